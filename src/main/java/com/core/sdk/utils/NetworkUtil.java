/*
 * Answers connectivity questions from ConnectivityManager's active NetworkInfo; every check
 * fetches it first, and null means no network. Also reads MAC addresses from the wifi and
 * bluetooth services and finds an IPv4 address. These lookups return null rather than throw when a
 * service or permission is unavailable.
 */
package com.core.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Same as isAvailable; kept for the update checker's callers.
	 */
	public static boolean checkNetwork(Context context) {
		return isAvailable(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isGPRS(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Any cellular data connection counts, whatever its generation.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * "WIFI", "MOBILE" (the NetworkInfo type name) or "" when there is no connection.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Upper-cased so callers can compare against fixed strings however the type name is cased.
		return info.getTypeName().toUpperCase();
	}

	public static String getLocalMacAddressFromWifi(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocalMacAddressFromBluetooth() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter == null ? null : adapter.getAddress();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * The device's IPv4 address on the wifi network, or the first non-loopback IPv4 address.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// getIpAddress packs the address into an int with the first octet in the low byte. 0
			// means wifi has no address, and the interface scan below is used instead.
			int ip = wm.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				// Shifting and masking one byte at a time from the low end prints the octets in
				// order.
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
		} catch (Exception e) {
		}
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					// A 4-byte raw address is IPv4, so IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// Null when neither source yields an address.
		return null;
	}
}
