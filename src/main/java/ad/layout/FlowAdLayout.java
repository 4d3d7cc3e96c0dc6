/*
 * Inflates the feed ad layout, sets its tip label to fixed text, and returns the root with its
 * icon, title and description views in a string-keyed map.
 */
package ad.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallador.R;

import java.util.HashMap;

public class FlowAdLayout {
    /**
     * 广告的样式
     *
     * @param mContext 上下文
     */
    public static HashMap<String, View> inflateFlowAd(Context mContext) {
        // The cast holds only if the layout's root element is a RelativeLayout; with no parent
        // given, the caller attaches the root.
        RelativeLayout mFlowAd = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_flow_ad, null);
        ImageView mImage = mFlowAd.findViewById(R.id.layout_flow_ad_iv);
        TextView mTitle = mFlowAd.findViewById(R.id.layout_flow_ad_title);
        TextView mDesc = mFlowAd.findViewById(R.id.layout_flow_ad_desc);
        TextView mTips = mFlowAd.findViewById(R.id.layout_flow_ad_tip);
        mTips.setText("推广");
        // There is no content entry here, and the tip label is not in the map.
        HashMap<String, View> detailHash = new HashMap<>();
        detailHash.put("root", mFlowAd);
        detailHash.put("icon", mImage);
        detailHash.put("title", mTitle);
        detailHash.put("desc", mDesc);
        return detailHash;
    }
}
