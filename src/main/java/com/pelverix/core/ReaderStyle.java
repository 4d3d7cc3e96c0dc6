/*
 * Holds the reader's display settings (font, paddings, line spacing, theme, page flip, sound
 * control and screen-on time) as a row of the _reader_style table whose id defaults to 1. Several
 * getters repair out-of-range values: font size is raised to a minimum and line spacing is reset
 * to medium, and both are stored back. Zero or negative left and right paddings read as 10 without
 * being stored. createDefault builds the initial style from application-provided sizes, and
 * switchTheme toggles between the dark theme id and the previous one. isSameStyle and
 * isStyleChanged compare two styles over different sets of fields.
 */
package com.pelverix.core;

import com.pelverix.base.SupperApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 阅读器样式
 */
@DatabaseTable(tableName = "_reader_style")
public class ReaderStyle implements Serializable, Cloneable {

    public static int DEFAULT_FLIP_EFFECT = 2;

    public static int CACHE_SIZE = 128;

    private static final long serialVersionUID = 1L;

    private static final String TAG = ReaderStyle.class.getSimpleName();

    /**
     * Multipliers for line spacing; getLineSpaceRate and setLineSpaceRate accept only rates from
     * 1.0 to 2.0 and fall back to the medium one otherwise.
     */
    public static class LineSpaceRates {
        public static final float LINE_SPACE_SMALL = 1.4f;
        public static final float LINE_SPACE_MEDIUM = 1.6f;
        public static final float LINE_SPACE_LARGE = 1.8f;
    }

    public static final int MIN_FONT_SIZE = 12;

    /**
     * Primary key; it defaults to 1 and only setStyleId changes it here.
     */
    @DatabaseField(columnName = "_id", id = true)
    private int styleId = 1;

    @DatabaseField(columnName = "font_size")
    private int fontSize;

    @DatabaseField(columnName = "bolded")
    private boolean bold;

    @DatabaseField(columnName = "padding_left")
    private int paddingLeft;

    @DatabaseField(columnName = "padding_top")
    private int paddingTop;

    @DatabaseField(columnName = "padding_right")
    private int paddingRight;

    @DatabaseField(columnName = "padding_bottom")
    private int paddingBottom;

    @DatabaseField(columnName = "line_space_rate")
    private float lineSpaceRate = ReaderStyle.LineSpaceRates.LINE_SPACE_MEDIUM;

    @DatabaseField(columnName = "language_simple")
    private boolean simpleLanguage = true;

    /**
     * 2 is the value isSimpleFlip tests for.
     */
    @DatabaseField(columnName = "simple_flip_effect")
    private int flipEffect = 2;

    @DatabaseField(columnName = "theme_id")
    private String themeId; // 主题ID

    /**
     * Filled by switchTheme when entering the dark theme and read back when leaving it.
     */
    @DatabaseField(columnName = "theme_last_id")
    private String themeLastId; // 上一个主题ID

    @DatabaseField(columnName = "use_sound_control")
    private int useSoundControl = 1;

    @DatabaseField(columnName = "font_style")
    private String fontStyle = "default";

    @DatabaseField(columnName = "screen_open_time")
    private int screenOpenTime = 2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyStyle();
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * Values at or below MIN_FONT_SIZE are replaced by it and written back; for example, 10
     * becomes 12.
     */
    public int getFontSize() {
        if (fontSize <= MIN_FONT_SIZE) {
            fontSize = MIN_FONT_SIZE;
        }
        return fontSize;
    }

    /**
     * Stores the value as given; the lower bound is applied only when the size is read through
     * getFontSize.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        if (fontSize <= MIN_FONT_SIZE) {
            this.fontSize = fontSize;
        }
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Zero or negative padding reads as 10 without changing the stored field; getPaddingRight
     * works the same way.
     */
    public int getPaddingLeft() {
        if (paddingLeft <= 0) {
            return 10;
        }
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        if (paddingRight <= 0) {
            return 10;
        }
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public boolean isSimpleLanguage() {
        return simpleLanguage;
    }

    /**
     * Rates below 1.0 or above 2.0 are reset to 1.6 and stored, so 2.5 reads back as 1.6. The
     * setter applies the same check.
     */
    public float getLineSpaceRate() {
        if (lineSpaceRate < 1.0f || lineSpaceRate > 2.0f) {
            lineSpaceRate = LineSpaceRates.LINE_SPACE_MEDIUM;
        }
        return lineSpaceRate;
    }

    public void setLineSpaceRate(float lineSpaceRate) {
        this.lineSpaceRate = lineSpaceRate;
        if (lineSpaceRate < 1.0f || lineSpaceRate > 2.0f) {
            this.lineSpaceRate = LineSpaceRates.LINE_SPACE_MEDIUM;
        }
    }

    public void setSimpleLanguage(boolean simpleLanguage) {
        this.simpleLanguage = simpleLanguage;
    }

    public int getFlipEffect() {
        return flipEffect;
    }

    public void setFlipEffect(int flipEffect) {
        this.flipEffect = flipEffect;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeLastId() {
        return themeLastId;
    }

    public void setThemeLastId(String themeLastId) {
        this.themeLastId = themeLastId;
    }

    /**
     * True only for flip effect 2, the field's initial value.
     */
    public boolean isSimpleFlip() {
        return flipEffect == 2;
    }

    public int getUseSoundControl() {
        return useSoundControl;
    }

    public void setUseSoundControl(int useSoundControl) {
        this.useSoundControl = useSoundControl;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getScreenOpenTime() {
        return screenOpenTime;
    }

    public void setScreenOpenTime(int screenOpenTime) {
        this.screenOpenTime = screenOpenTime;
    }

    /**
     * Compares the theme id with "0", the id switchTheme sets for the dark theme.
     */
    public boolean isDarkTheme() {
        return this.getThemeId().equals("0");
    }

    /**
     * Entering dark saves the current theme id as the last one, overwriting it on each such call,
     * and then sets "0". Leaving dark restores the last id, or "53" when none was saved.
     */
    public void switchTheme(boolean dark) {
        if (dark) {
            this.setThemeLastId(this.getThemeId());
            this.setThemeId("0");
        } else {
            if (this.getThemeLastId() == null) this.setThemeId("53");
            else this.setThemeId(this.getThemeLastId());
        }
    }

    /**
     * Font size and paddings come from SupperApplication's size getters. The flip effect and
     * screen-on time keep their field initial values of 2.
     */
    public static ReaderStyle createDefault() {
        ReaderStyle style = new ReaderStyle();
        style.setFontSize(SupperApplication.getTitleTextSize());
        int padding = SupperApplication.getSubtitleSize();

        style.setBold(false);
        style.setLineSpaceRate(ReaderStyle.LineSpaceRates.LINE_SPACE_MEDIUM);
        style.setPaddingLeft(padding);
        style.setPaddingRight(padding);
        style.setPaddingTop(padding);
        style.setPaddingBottom(SupperApplication.getMinHeight());
        style.setSimpleLanguage(true);

        style.setThemeId("53");
        style.setFontStyle("AXHFont.ttc");
        style.setUseSoundControl(1);
        return style;
    }

    /**
     * Field-by-field copy through Object.clone; the fields are primitives and strings, so changing
     * the copy does not affect this style.
     */
    public ReaderStyle copyStyle() {
        ReaderStyle theValue = null;
        try {
            theValue = (ReaderStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return theValue;

    }

    /**
     * True only when all fourteen settings match; the style id is not compared. This style's
     * fields are read directly, while the other style is read through its getters. Its font size,
     * left and right paddings and line rate are therefore taken after their defaults are applied.
     * The last theme ids count as equal when either is null, and a null argument gives false.
     */
    public boolean isSameStyle(ReaderStyle style) {
        boolean result = false;
        if (style == null) return result;

        boolean eqFontSize = fontSize == style.getFontSize();
        boolean eqBold = bold == style.isBold();
        boolean eqPadLeft = paddingLeft == style.getPaddingLeft();
        boolean eqPadRight = paddingRight == style.getPaddingRight();
        boolean eqPadTop = paddingTop == style.getPaddingTop();
        boolean eqPadBottom = paddingBottom == style.getPaddingBottom();

        boolean eqLineSpaceRate = lineSpaceRate == style.getLineSpaceRate();
        boolean eqSimpLang = simpleLanguage == style.isSimpleLanguage();

        boolean eqThemeId = themeId.equals(style.getThemeId());
        boolean eqThemeLastId = themeLastId != null && style.getThemeLastId() != null ? themeLastId.equals(style.getThemeLastId()) : true;
        boolean eqUseSoundControl = useSoundControl == style.getUseSoundControl();
        boolean eqFontStyle = fontStyle.equals(style.getFontStyle());

        boolean eqFlipEffect = flipEffect == style.getFlipEffect();
        boolean eqScreenOpenTime = screenOpenTime == style.getScreenOpenTime();

        result = eqFontSize
                &&
                eqBold
                && eqPadLeft
                && eqPadRight
                && eqPadTop
                && eqPadBottom
                && eqLineSpaceRate
                && eqSimpLang
                && eqThemeId
                && eqThemeLastId
                && eqUseSoundControl
                && eqFontStyle
                && eqFlipEffect
                && eqScreenOpenTime;

        return result;
    }

    /**
     * Reports a change when any of eleven display settings differ. Unlike isSameStyle, it ignores
     * the last theme id, sound control and screen-on time. A null argument gives false.
     */
    public boolean isStyleChanged(ReaderStyle style)
    {
        boolean result=false;
        if(style==null) return result;

        boolean eqFontSize = fontSize == style.getFontSize();
        boolean eqBold = bold == style.isBold();
        boolean eqPadLeft = paddingLeft == style.getPaddingLeft();
        boolean eqPadRight = paddingRight == style.getPaddingRight();
        boolean eqPadTop = paddingTop == style.getPaddingTop();
        boolean eqPadBottom = paddingBottom == style.getPaddingBottom();

        boolean eqLineSpaceRate = lineSpaceRate == style.getLineSpaceRate();
        boolean eqSimpLang = simpleLanguage == style.isSimpleLanguage();

        boolean eqThemeId = themeId.equals(style.getThemeId());

        boolean eqFontStyle = fontStyle.equals(style.getFontStyle());

        boolean eqFlipEffect = flipEffect == style.getFlipEffect();

        if(!eqFontSize||!eqBold||!eqPadLeft||!eqPadRight||!eqPadTop
                ||!eqPadBottom
                ||!eqLineSpaceRate
                ||!eqSimpLang
                ||!eqThemeId

                ||!eqFontStyle
                ||!eqFlipEffect)
        {
            result=true;
        }

        // A theme id of "1000" counts as changed on every call, whatever the other style holds.
        if(themeId!=null&&themeId.equals("1000"))
        {
            result=true;
        }

        return result;
    }
}
