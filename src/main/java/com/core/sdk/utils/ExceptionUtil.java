/*
 * Turns a Throwable into text; both methods return an empty string for null.
 */
package com.core.sdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

	/**
	 * The message of the exception, or its class name when it has none.
	 */
	public static String getErrorMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		String msg = e.getMessage();
		return msg != null ? msg : e.getClass().getName();
	}

	public static String getStackTrace(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Writes the whole trace, causes included, into the StringWriter; flush pushes all of it
		// through before the text is read.
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
