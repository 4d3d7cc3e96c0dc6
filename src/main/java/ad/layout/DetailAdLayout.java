/*
 * Inflates the detail-page ad layout and returns its root and key child views in a map, so callers
 * can fill in the ad without knowing resource ids.
 */
package ad.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallador.R;

import java.util.HashMap;

public class DetailAdLayout {
    /**
     * 广告的样式
     *
     * @param mContext 上下文
     */
    public static HashMap<String, View> inflateDetailAd(Context mContext) {
        // Inflated without a parent, so the root is detached and the caller must add it to a
        // container.
        LinearLayout mDetailAd = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_detail_ad, null);
        RelativeLayout mContainerOut = mDetailAd.findViewById(R.id.layout_detail_rl);
        ImageView mImage = mDetailAd.findViewById(R.id.layout_detail_image);
        TextView mTitle = mDetailAd.findViewById(R.id.layout_detail_title);
        TextView mDesc = mDetailAd.findViewById(R.id.layout_detail_desc);
        // Keys are root, content, icon, title and desc; a lookup with any other key returns null.
        HashMap<String, View> detailHash = new HashMap<>();
        detailHash.put("root", mDetailAd);
        detailHash.put("content", mContainerOut);
        detailHash.put("icon", mImage);
        detailHash.put("title", mTitle);
        detailHash.put("desc", mDesc);
        return detailHash;
    }
}
