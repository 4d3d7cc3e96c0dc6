/*
 * Computes MD5 digests as 32-character hex strings, either from a string's UTF-8 bytes or by
 * streaming a file in 8 KB chunks. Both paths share the same hex encoder.
 */
package com.core.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String toMd5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// Checked errors, and a null text, surface as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Upper-case form of toMd5.
	 */
	public static String toMd5_2(String text) {
		return toMd5(text).toUpperCase();
	}

	/**
	 * Lower-case hex MD5 of the file's contents; null when it cannot be read.
	 */
	public static String toMd5(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble first. forDigit yields lower-case letters and the masks
			// handle negative bytes, so byte 0xFF becomes "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
