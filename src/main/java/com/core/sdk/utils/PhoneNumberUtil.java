/*
 * Checks mainland mobile numbers and names their carrier from the first three digits, looked up in
 * three fixed prefix tables. Also masks numbers for display.
 */
package com.core.sdk.utils;

/**
 * 手机号码工具类: 校验号码并按号段识别运营商
 */
public class PhoneNumberUtil {

	public enum Phone_Type {
		/** 不是11位手机号码 */
		invalid,
		/** 号段未识别 */
		unknow,
		/** 中国移动 */
		yidong,
		/** 中国联通 */
		liantong,
		/** 中国电信 */
		dianxin
	}

	/**
	 * The three tables share no prefix, so the order in which they are checked does not change the
	 * result.
	 */
	private static final String[] YIDONG = { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152",
			"157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "198" };
	private static final String[] LIANTONG = { "130", "131", "132", "145", "155", "156", "166", "171", "175", "176",
			"185", "186" };
	private static final String[] DIANXIN = { "133", "149", "153", "173", "174", "177", "180", "181", "189", "191",
			"199" };

	/**
	 * The carrier of an 11 digit mainland mobile number, e.g. "13800138000" gives yidong; invalid
	 * for anything that is not such a number.
	 */
	public static Phone_Type isValidPhoneNumber(String phone) {
		// The number is trimmed before matching, so " 13800138000 " is valid. Any 11 digits
		// starting with 1 pass this check, even with a prefix that is in no table.
		if (phone == null || !phone.trim().matches("1\\d{10}")) {
			return Phone_Type.invalid;
		}
		String prefix = phone.trim().substring(0, 3);
		if (contains(YIDONG, prefix)) {
			return Phone_Type.yidong;
		}
		if (contains(LIANTONG, prefix)) {
			return Phone_Type.liantong;
		}
		if (contains(DIANXIN, prefix)) {
			return Phone_Type.dianxin;
		}
		// For example, a number starting with 190 has the valid form but appears in no table.
		return Phone_Type.unknow;
	}

	/**
	 * Hides the middle four digits: "13800138000" gives "138****8000". Shorter text is returned as
	 * it is.
	 */
	public static String getAnonymousPhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// There is no trimming and no digit check. Any text of 11 or more characters keeps its
		// first three characters and everything from index 7, so a 12-character text keeps five at
		// the end.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	private static boolean contains(String[] prefixes, String prefix) {
		for (String p : prefixes) {
			if (p.equals(prefix)) {
				return true;
			}
		}
		return false;
	}
}
