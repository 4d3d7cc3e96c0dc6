/*
 * Reads device details: model and OS release from Build, and telephony values from the
 * TelephonyManager system service. getDeviceId builds one identifier by trying sources in order
 * and keeping the first non-null one. The order is Wi-Fi MAC when the network is available,
 * Bluetooth MAC, the telephony device ID, and the android_id secure setting. After those come a
 * concatenation of IMEI, model, SIM serial and release, and finally an MD5 of model plus release.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	/**
	 * 得到手机机型
	 * @return
	 */
	public static String getModel(){
		return Build.MODEL;
	}
	
	/**
	 * 得到手机的IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * 得到手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getLine1Number(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	/**
	 * 得到Sim卡序列号
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimSerialNumber(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}

	/**
	 * 得到电话识别码
	 * 
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	/**
	 * 得到设备软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceSoftwareVersion(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion();
	}

	/**
	 * 得到手机的版本
	 * 
	 * @return
	 */
	public static String getReleaseVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 得到设备唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public final static String getDeviceId(Context context) {
		String deviceId = null;
		// 网络可用的情况下得到wifi的mac地址
		if(NetworkUtil.isAvailable(context)) {
			deviceId = NetworkUtil.getLocalMacAddressFromWifi(context);
		}
		// 否则取蓝牙的mac地址
		if (null == deviceId) {
			deviceId = NetworkUtil.getLocalMacAddressFromBluetooth();
		}
		// Each later step runs only while deviceId is still null, so an empty string counts as a
		// result and ends the chain.
		if (null == deviceId) {
			try {
				deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Throwable e) {
			}
		}

		if (null == deviceId) {
			try {
				deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
			} catch (Throwable e) {
			}
		}

		if (null == deviceId) {
			try {
				// String concatenation turns null parts into the text "null", so this step yields
				// a non-null value unless one of the getters throws.
				deviceId = PhoneUtil.getIMEI(context) + PhoneUtil.getModel() + PhoneUtil.getSimSerialNumber(context) + PhoneUtil.getReleaseVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(null == deviceId)
		{
			// This last fallback reads only Build fields and so needs no system service.
			deviceId=MD5Util.toMd5(PhoneUtil.getModel()+PhoneUtil.getReleaseVersion());
		}

		return deviceId;
	}
}
