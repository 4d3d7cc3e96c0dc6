/*
 * Static registry of font themes kept in a map keyed by id, with a separate list. Both collections
 * are returned directly, so callers fill and change them. Lookups return null for unregistered
 * ids, and getDefaultTheme looks up DEFAULT_THEME_ID.
 */
package com.pelverix.core;

import com.pelverix.model.FontTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {

	public static final String DEFAULT_THEME_ID = "1000";
	public static final String DEFAULT_TEXT_COLOR = "#7b7979";

	public static final String ROOT_THEME_ID = "0";
	public static final String ALT_THEME_ID = "53";

	private final static Map<String, FontTheme> map = new HashMap<String, FontTheme>();
	private final static List<FontTheme> list = new ArrayList<FontTheme>();

	public static Map<String, FontTheme> getThemeMap() {
		return map;
	}

	public static List<FontTheme> getThemeList() {
		return list;
	}

	public static FontTheme getDefaultTheme() {
		return map.get(DEFAULT_THEME_ID);
	}

	public static FontTheme getTheme(String themeId) {
		return map.get(themeId);
	}

}
