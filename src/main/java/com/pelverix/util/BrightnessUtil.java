/*
 * Reads and changes screen brightness through the system settings and the current window.
 * setScreenBrightness turns the system's automatic mode off first and then sets the level for the
 * activity's window only. writeBrightness instead changes the system-wide level.
 */
package com.pelverix.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil
{
	private static final String SCREEN_BRIGHTNESS = "screen_brightness";
	private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	/**
	 * Returns false both when the mode setting cannot be read and on releases before FROYO, so
	 * false does not prove manual mode.
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver)
	{
		boolean automicBrightness = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			try
			{
				automicBrightness = Settings.System.getInt(aContentResolver, SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} catch (Settings.SettingNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return automicBrightness;
	}

	/**
	 * 获取屏幕的亮度
	 *
	 * @param activity
	 * @return
	 */
	public static int getScreenBrightness(Activity activity)
	{
		// Any read failure is only printed and yields 0.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try
		{
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, SCREEN_BRIGHTNESS);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * 设置当前窗口的亮度，自动亮度开启时先关闭自动亮度
	 */
	public static void setScreenBrightness(Activity activity, int brightness)
	{
		ContentResolver aContentResolver=activity.getContentResolver();
		boolean isAutoBrightness= isAutoBrightness(aContentResolver);
		if(isAutoBrightness)
			disableAutoBrightness(activity);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The 0–255 level is scaled to the window's 0.0–1.0 range, e.g. 255 gives 1.0 and 128
		// gives about 0.502.
		float f = Float.valueOf(brightness) * (1.0f / 255.0f);
		lp.screenBrightness = f;
		activity.getWindow().setAttributes(lp);
	}

	public static void disableAutoBrightness(Activity activity)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			Settings.System.putInt(activity.getContentResolver(),SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	public static void enableAutoBrightness(Activity activity)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			Settings.System.putInt(activity.getContentResolver(),SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

    /**
     * Writes the system-wide level rather than the window's, then notifies observers of that
     * setting's URI.
     */
    public static void writeBrightness(ContentResolver contentResolver,int brightness) {
        Uri uri = Settings.System.getUriFor(SCREEN_BRIGHTNESS);
        Settings.System.putInt(contentResolver, SCREEN_BRIGHTNESS, brightness);
        // Let the system know it's been changed.
        contentResolver.notifyChange(uri, null);
    }
}
