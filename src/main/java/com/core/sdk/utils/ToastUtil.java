/*
 * Shows toasts through overloads that all end in show(Context, String, int). Without a Handler
 * from init, each call makes a new toast. After init, one shared toast is reused with its text
 * replaced, and a posted Runnable cancels it after a delay.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 消息通知工具类
 *
 */
public class ToastUtil {
	private static Toast mToast = null;
	private static Handler mHandler = null;
	private static Runnable mRunnable = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public final static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public final static void show(Context context, int strId, int duration) {
		show(context, context.getResources().getString(strId), duration);
	}

	public final static void show(Context context, int strId) {
		show(context, strId, Toast.LENGTH_SHORT);
	}

	public final static void show(Context context, String text, int duration) {
		if (mHandler != null) {
			showToast(context, text, duration);
		} else {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void init(Handler handle) {
		mHandler = handle;
	}

	private static void showToast(Context context, String text, int duration) {
		// Removing the pending cancel first stops an earlier timer from hiding the new text early.
		mHandler.removeCallbacks(mRunnable);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		// LENGTH_LONG gives a 2000 ms cancel delay, and any other duration gives 3500 ms.
		int toastDuration = 3500;
		if (duration == Toast.LENGTH_LONG) {
			toastDuration = 2000;
		}
		mHandler.postDelayed(mRunnable, toastDuration);
		mToast.show();
	}
}
