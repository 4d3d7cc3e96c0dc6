/*
 * Decides whether the device is outside China from the last network-provider location,
 * reverse-geocoded to country names and codes. isOverseas computes this once through isInChina and
 * keeps it as the string "true" or "false" for later calls. Missing data or any failure counts as
 * in China.
 */
package com.pelverix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.core.sdk.utils.StringUtil;

import java.util.List;
import java.util.Locale;

public class LocationUtil {
	
	private static String cachedOverseas=null;
	
	public static boolean isOverseas(Context ctx){
		// The unbraced if governs the whole try, so a cached value returns at once and only an
		// empty cache falls through to isInChina.
		if(StringUtil.isNotEmpty(cachedOverseas))
		try {
			return Boolean.valueOf(cachedOverseas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean result=!isInChina(ctx);
		cachedOverseas=(result+"").toLowerCase();
		return result;
	}
	
    
    /**
	 * 根据最近一次网络定位判断用户当前是否在中国，无法判断时返回 true
	 */
	public static boolean isInChina(Context context) {
		boolean result =true;
	
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null)
				return result;
			Location location = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null)
				return result;
			double latitude = location.getLatitude(); // 纬度
			double longitude = location.getLongitude(); // 经度
			// 根据经纬度获取国家信息
			Geocoder geocoder;
			List<Address> addList = null;
			geocoder = new Geocoder(context, Locale.US);

			// Up to two addresses are requested; one matching address is enough for true.
			addList = geocoder.getFromLocation(latitude, longitude, 2);
			if (addList != null && addList.size() != 0) {
				int countInEnCN = 0;
				for (Address ad : addList) {
					String countryEn = StringUtil.toLowerCase(ad.getCountryName());
					String countryAlp2Code = StringUtil.toLowerCase(ad.getCountryCode());
					if (StringUtil.isNotEmpty(countryEn)
							&& (countryEn.contains("中国") || countryEn
									.contains("china"))) {
						countInEnCN++;
					} else if (StringUtil.isNotEmpty(countryAlp2Code)
							&& ("132".equals(countryAlp2Code) || "cn"
									.equals(countryAlp2Code))) {
						countInEnCN++;
					} else if (StringUtil.isEmpty(countryEn)
							&& StringUtil.isEmpty(countryAlp2Code)) {
						// An address with neither country name nor code also counts, keeping
						// unknown results on the in-China side.
						countInEnCN++;
					}
				}
				return countInEnCN > 0 ? true : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
