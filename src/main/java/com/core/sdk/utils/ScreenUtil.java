/*
 * Converts dip to pixels and reads the display, status bar and title bar sizes. The title bar
 * height is derived from the status bar height and the content view's top.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 15 dip give
		// 22.5 + 0.5, so 23 px.
		return (int) (dip * scale + 0.5f);
	}

	public static Display getDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/**
	 * Height of the status bar; 0 before the window is laid out.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		// When the visible frame has no top offset yet, the system status_bar_height dimension is
		// used; the result is 0 only when that resource is absent.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Height of the title bar between the status bar and the content view.
	 */
	public static int getTitleBarHeight(Activity activity) {
		int contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int statusBarHeight = getStatusBarHeight(activity);
		// A content top of 0, or one not below the status bar, means there is no title bar and
		// gives 0.
		return contentTop > statusBarHeight ? contentTop - statusBarHeight : 0;
	}
}
