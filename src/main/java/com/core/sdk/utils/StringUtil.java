/*
 * Null-tolerant string helpers for emptiness, lower-casing, stripping line breaks, file names
 * taken from paths or urls, URL decoding and a JSON validity check.
 */
package com.core.sdk.utils;

import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null, "" and blank strings count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String toLowerCase(String str) {
		// Null becomes "". The fixed locale keeps 'I' as 'i' even on a Turkish device.
		return str == null ? "" : str.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * 去掉回车换行及首尾空白
	 */
	public static String replaceTrim_R_N(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("\r", "").replace("\n", "").trim();
	}

	/**
	 * The last part of a path or url, e.g. "http://a/b/c.txt?x=1" gives "c.txt".
	 */
	public static String getFileName(String path) {
		if (isEmpty(path)) {
			return null;
		}
		String name = path.replace('\\', '/');
		// The query is cut off before the last slash is found, so a slash inside the query does
		// not count; a trailing slash gives "".
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * The file name without its suffix, e.g. "/a/b/c.txt" gives "c".
	 */
	public static String getBaseFileName(String path) {
		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps ".nomedia" whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * URL-decodes as UTF-8; text that is not validly encoded comes back as it is.
	 */
	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		try {
			// '+' becomes a space. A broken escape such as "%zz" throws, and the input is returned
			// unchanged.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	public static boolean isValidJsonStr(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			// Anything Gson's JsonParser accepts counts as valid; the parsed tree is discarded.
			new JsonParser().parse(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
