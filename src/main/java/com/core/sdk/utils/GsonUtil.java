/*
 * Holds one Gson instance with default settings, shared by every caller; Gson instances can be
 * reused across threads.
 */
package com.core.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	private static final Gson gson = new GsonBuilder().create();

	public static Gson getGson() {
		return gson;
	}
}
