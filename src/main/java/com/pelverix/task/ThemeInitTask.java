/*
 * Builds the reading themes; the task itself does no work. The static initThemes clears this
 * class's list and ThemeManager's list and map. It then refills them with the fixed themes and
 * adds the night theme and a custom theme to the map only.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.pelverix.R;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.ThemeManager;
import com.pelverix.model.FontTheme;
import com.pelverix.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化阅读主题列表
 */
public class ThemeInitTask extends BaseAsyncTask {

    private static final String COLOR_DARK_BROWN = "#331500";
    private static final String COLOR_OLIVE = "#737554";
    private static final String COLOR_MAROON = "#4D2F2E";

    /**
     * This list is static, so every initThemes call rebuilds the same list that ThemeManager's
     * list is filled from.
     */
    private static final List<FontTheme> themes = new ArrayList<FontTheme>();

    public ThemeInitTask(Context context) {
        super(context);
    }

    @Override
    public Object doWork() throws Exception {
        return prepare();
    }

    /**
     * Returns true and does nothing else; theme setup happens only through initThemes.
     */
    public Boolean prepare() throws Exception {

        return true;
    }

    private static final String COLOR_GRAY = "#444444";

    public final static void initThemes() {
        themes.clear();
        ThemeManager.getThemeList().clear();
        ThemeManager.getThemeMap().clear();
        // The arguments are an id, a name, a color string, a background drawable and a second
        // color string; the id is the map key used below.
        themes.add(new FontTheme("1", "标准", COLOR_DARK_BROWN, R.drawable.themebg_white, "#f5f5f5"));

        themes.add(new FontTheme("54", "黄色", COLOR_DARK_BROWN, R.drawable.themebg_yellow, "#F6EFD5"));
        themes.add(new FontTheme("8", "黄色", COLOR_MAROON, R.drawable.themebg_lightyellow, "#dfdbc3"));
        themes.add(new FontTheme("51", "huyan1", "#414c41", R.drawable.themebg_huyan1, "#B5EECD"));
        themes.add(new FontTheme("52", "huyan2", "#000000", R.drawable.themebg_huyan2, "#A6BAA8"));
        themes.add(new FontTheme("53", "huyan3", "#331500", R.drawable.themebg_huyan3, "#DED2BC"));

        themes.add(new FontTheme("2", "柔和", COLOR_OLIVE, R.drawable.themebg_lightyellow, "#dfdbc3"));
        themes.add(new FontTheme("3", "怀旧", COLOR_DARK_BROWN, R.drawable.themebg_old, "#efe2b6"));

        themes.add(new FontTheme("10", "清新1", COLOR_DARK_BROWN, R.drawable.themebg_d_1, "#fff8e5"));
        themes.add(new FontTheme("11", "复古", COLOR_DARK_BROWN, R.drawable.themebg_d_3, "#c1ad78"));
        themes.add(new FontTheme("12", "复古2", COLOR_DARK_BROWN, R.drawable.themebg_d_2, "#D5C09F"));

        themes.add(new FontTheme("4", "N-4", COLOR_DARK_BROWN, R.drawable.themebg_dn_1, "#dfdbc3"));
        themes.add(new FontTheme("5", "N-5", COLOR_DARK_BROWN, R.drawable.themebg_dn_2, "#efe2b6"));

        themes.add(new FontTheme("7", "N-7", COLOR_GRAY, R.drawable.themebg_stars_2, "#efe2b6"));

        // The list receives the themes in the order they were added, and the map stores each theme
        // under its id.
        ThemeManager.getThemeList().addAll(themes);

        for (FontTheme item  : themes){
            ThemeManager.getThemeMap().put(item.getId(),item);
        }

        // The night theme, with id "0", goes into the map only, so it can be looked up by id but
        // does not appear in the list.
        ThemeManager.getThemeMap().put("0", new FontTheme("0", "夜间模式", COLOR_GRAY, R.drawable.themebg_dark, "#1b447a"));

        if(!ThemeManager.getThemeMap().containsKey("1000")) {
            FontTheme currentTheme = createCustomTheme();
            ThemeManager.getThemeMap().put(currentTheme.getId(), currentTheme);
        }
    }

    private static FontTheme createCustomTheme() {
        FontTheme customTheme = new FontTheme("1000", "自定义", COLOR_OLIVE, R.drawable.themebg_lightyellow, "#dfdbc3");

        // Saved preferences override the defaults: the background path is applied only if its file
        // exists, and the text color only when it is nonzero.
        String bgPath = AppPreferences.getBgLocalPath();
        int textColor = AppPreferences.getBgTextColor();
        if (bgPath != null && IOUtil.fileExist(bgPath)) {
            customTheme.setBgLocalPath(bgPath);
        }
        if (textColor != 0) {
            customTheme.setTextColor(textColor);
        }
        return customTheme;
    }

}
