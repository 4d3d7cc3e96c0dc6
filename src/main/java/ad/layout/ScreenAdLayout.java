/*
 * Builds the full-screen ad view. It inflates the layout, randomly picks one of two skins, sizes
 * the main image from the screen width, and returns the views a caller fills or wires up in a map.
 */
package ad.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallador.R;

import java.util.HashMap;
import java.util.Random;

public class ScreenAdLayout {
    /**
     * 广告的样式
     *
     * @param mContext 上下文
     */
    public static HashMap<String, View> inflateScreenAd(Context mContext) {
        LinearLayout mScreenAd = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_screen_ad, null);
        TextView mTitle = mScreenAd.findViewById(R.id.layout_txkp_ad_title);
        ImageView mImage = mScreenAd.findViewById(R.id.layout_txkp_ad_image);
        TextView mBtn = mScreenAd.findViewById(R.id.layout_txkp_ad_btn);
        ImageView mTopImage = mScreenAd.findViewById(R.id.layout_txkp_ad_header);
        View mJumpContainer = mScreenAd.findViewById(R.id.layout_txkp_ad_jump);
        //随机替换皮
        int nextInt = randomInt(2);
        // randomInt(2) yields 0 or 1, so the second skin is applied about half the time; on 0 the
        // layout's own drawables stay.
        if (nextInt == 1) {
            LinearLayout mImageContainer = mScreenAd.findViewById(R.id.layout_txkp_ad_img_container);
            mScreenAd.setBackgroundResource(R.drawable.ad_bg2);
            mImageContainer.setBackgroundResource(R.drawable.ad_frame2);
            mTopImage.setImageResource(R.drawable.ad_header2);
            mBtn.setBackgroundResource(R.drawable.ad_button2);
            mBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Width is 80% of the screen width in pixels and height is 0.565 of that, e.g. a 1080 px
        // screen gives 864 by 488 (488.16 truncated).
        double v = screenWidth(mContext) * 0.8d;
        // The cast needs the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage.getLayoutParams();
        params.width = (int) v;
        params.height = (int) (v * 0.565);
        mImage.setLayoutParams(params);
        HashMap<String, View> detailHash = new HashMap<>();
        detailHash.put("root", mScreenAd);
        detailHash.put("title", mTitle);
        detailHash.put("icon", mImage);
        // The button is stored under status and the skip area under jump.
        detailHash.put("status", mBtn);
        detailHash.put("jump", mJumpContainer);
        return detailHash;
    }

    /**
     * 随机数
     */
    private static int randomInt(int max) {
        // Returns 0 to max-1; max must be positive or nextInt throws.
        return new Random().nextInt(max);
    }

    private static int screenWidth(Context mContext) {
        // Width comes from the default display's metrics, in pixels.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
}
