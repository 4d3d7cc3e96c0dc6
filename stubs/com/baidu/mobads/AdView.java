// Stand-in for the Baidu mobile ads SDK: an empty banner view; no ad is served, so its listener is told the load failed.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Loads no ad, unlike Baidu's SDK; listener always hears failure.
     */
    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
