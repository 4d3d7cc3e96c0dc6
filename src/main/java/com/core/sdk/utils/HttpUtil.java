/*
 * Holds the GET/POST choice that OKHttpUtil.buildRequest uses to decide where request params go,
 * plus a close helper that never throws.
 */
package com.core.sdk.utils;

import java.io.OutputStream;

public class HttpUtil {

	public enum Method {
		GET, POST
	}

	/**
	 * Flushes and closes the stream, ignoring a null stream and any error.
	 */
	public static void closeFileOutPutStream(OutputStream out) {
		if (out == null) {
			return;
		}
		// Flush and close sit in separate tries, so a failed flush still lets the stream be
		// closed.
		try {
			out.flush();
		} catch (Exception e) {
		}
		try {
			out.close();
		} catch (Exception e) {
		}
	}
}
