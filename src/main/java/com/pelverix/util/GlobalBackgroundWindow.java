/*
 * Holds one app-wide, full-screen, translucent overlay in static state, which show adds to the
 * WindowManager and hide removes. The shown flag prevents adding it twice. The two timestamps let
 * getShownDuration report how long the last show lasted.
 */
package com.pelverix.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.core.sdk.core.LogUtil;
import com.pelverix.R;

public class GlobalBackgroundWindow {
    private static final String TAG = "WindowUtils";
    private static View view = null;
    private static WindowManager windowManager = null;
    private static Context context = null;
    /**
     * Set before addView so that a second show returns early, and reset if addView throws.
     */
    private static volatile Boolean shown = false;
    private static volatile long showTime = 0;
    private static volatile long hideTime = 0;

    public static void show(Context context) {
        if (shown) {
            LogUtil.i(TAG, "return cause already shown");
            return;
        }
        shown = true;
        // Keeps the application context rather than the caller's, while the view itself is
        // inflated with the caller's context.
        GlobalBackgroundWindow.context = context.getApplicationContext();
        windowManager = (WindowManager) GlobalBackgroundWindow.context.getSystemService(
                Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.layout_global_bg, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system-alert window that never takes touch or focus, so input passes through to
        // whatever lies underneath.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            shown = false;
            throw e;
        }
        showTime = System.currentTimeMillis();
    }

    public static void hide() {
        LogUtil.i(TAG, "hide " + shown + ", " + view);
        if (shown && view != null) {
            LogUtil.i(TAG, "hidePopupWindow");
            windowManager.removeView(view);
            shown = false;
        }
        // Recorded even when nothing was being shown.
        hideTime = System.currentTimeMillis();
    }

    public static boolean isShown() {
        return shown;
    }

    public static long getShownDuration() {
        // Clamped to 0 when a show came after the last hide: show at 5000 and hide at 3000 gives 0
        // instead of -2000.
        long duration = hideTime - showTime;
        return duration >= 0 ? duration : 0;
    }
}
