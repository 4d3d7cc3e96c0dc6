/*
 * Static helpers that build the reader's text Paint from a style and its registered theme, read
 * font metrics with a fallback when a Paint reports all zeros, and convert simplified Chinese text
 * to traditional through a converter created on first use.
 */
package com.pelverix.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;

import com.pelverix.base.SupperApplication;
import com.pelverix.model.FontStyle;
import com.pelverix.model.FontTheme;

import taobe.tec.jcc.JChineseConvertor;

public class PaintUtil {
    
    private static final String TAG = PaintUtil.class.getSimpleName();
    
    /**
     * Throws when the style is null or its theme id has no ThemeManager entry; text color comes
     * from the theme, while size, typeface and fake bold come from the style.
     */
    public static Paint createPaint(ReaderStyle readerStyle, Context context){
        if(readerStyle == null){
            throw new RuntimeException("readerStyle is null");
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // setFlags replaces all flags with anti-alias plus bitmap filtering.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setTextAlign(Align.LEFT);
        final FontTheme theme = (FontTheme) ThemeManager.getTheme(readerStyle.getThemeId());
        if(theme == null){
            throw new RuntimeException("ThemeManager.map can't contanis key:"+readerStyle.getThemeId());
        }
        paint.setColor(theme.getTextColor());
        paint.setTextSize(readerStyle.getFontSize());
        Typeface typeface = FontStyle.getTypeface(readerStyle.getFontStyle(), context);
        paint.setTypeface(typeface);
        if(readerStyle.isBold()){
            paint.setFakeBoldText(true);
        }else{
            paint.setFakeBoldText(false);
        }
        return paint;
    }
    
    /**
     * Ascent is negative, so descent minus ascent is the full height from the top of the glyphs to
     * their bottom.
     */
    public static float getLineHeight(Paint.FontMetrics metrics){
        return metrics.descent - metrics.ascent;
    }

    public static float getAscent(FontMetrics metrics){
        return Math.abs(metrics.ascent);
    }

    public static float getDescent(FontMetrics metrics){
        return Math.abs(metrics.descent);
    }
    
    /**
     * A Paint that reports zero for all five metrics is treated as unusable and replaced by the
     * metrics of a default-typeface Paint at the application's title text size.
     */
    public static Paint.FontMetrics getSafeFontMetrics(Paint paint){
        FontMetrics fontMetrics = paint.getFontMetrics();
        if(fontMetrics.ascent == 0 && fontMetrics.bottom ==0 
                && fontMetrics.descent ==0 && fontMetrics.leading ==0
                 && fontMetrics.top == 0){
            fontMetrics = defaultFontMetrics();
        }
        return fontMetrics;
    }
    
    private static FontMetrics defaultFontMetrics(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize( SupperApplication.getTitleTextSize());
        paint.setFakeBoldText(false);
        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        return paint.getFontMetrics();
    }

    public static float getScaledLineHeight(Paint.FontMetrics metrics,float spaceRate){
        return getLineHeight(metrics) * spaceRate;
    }
    
    private static JChineseConvertor converter = null;

    /**
     * The converter is created on first use; on any exception the input is returned unchanged.
     */
    public static String toTraditional(String s) {
        try {
            if(converter == null){
                converter = JChineseConvertor.getInstance();
            }
            s = converter.s2t(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    
    
}
