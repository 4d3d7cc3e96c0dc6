// Stand-in for the GDT native ad SDK: no ad is served, so every load reports "no ad" to the listener on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ref);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String positionId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * count is ignored here, while the SDK fetches up to that many ads.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(-1);
            }
        });
    }
}
