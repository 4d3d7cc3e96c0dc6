/*
 * Compares the default locale's language with Chinese, ignoring case; if reading the locale
 * throws, both methods fall back to Chinese, so isChineseLocale then returns true.
 */
package com.pelverix.util;

import java.util.Locale;

public class LocaleUtil {

    /**
     * 判断是否为中文区域下
     */
    public static boolean isChineseLocale() {
    	boolean result = true;
		try {
			result = Locale.CHINA.getLanguage().trim().equalsIgnoreCase(getDefaultLanguage());
		} catch (Exception e) {

		}
		return result;
	}

    /**
     * 获取系统默认语言
     */
    public static String getDefaultLanguage() {
		String result = Locale.CHINA.getLanguage().trim();
		try {
			result = Locale.getDefault().getLanguage().trim();
		} catch (Exception e) {

		}
		return result;
	}
}
