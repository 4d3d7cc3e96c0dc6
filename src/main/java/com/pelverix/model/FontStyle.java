/*
 * Pairs a display label with a font value and turns that value into an Android Typeface.
 * getStyleMap fills one shared, insertion-ordered map of five built-in styles keyed by value, but
 * only on first use. getTypeface maps a value to an asset font, the system default, a named system
 * family, or a file path marked by the custom tag. A caught exception or an unknown value falls
 * back to Typeface.DEFAULT.
 */
package com.pelverix.model;

import android.content.Context;
import android.graphics.Typeface;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FontStyle implements AdapterEntity, Serializable
{

    /**
     * Prefix marking a value as a font file path. getTypeface strips it to get the path.
     */
    public static final String FONT_STYLE_CUSTOM_TAG="[custom]";

    private static final long serialVersionUID = 1L;

    private String label;

    private String value;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public FontStyle(String label, String value)
    {
        this.label = label;
        this.value = value;
    }

    /**
     * Shared by all callers and handed out directly, so any change a caller makes stays in the map
     * for later calls.
     */
    private static final LinkedHashMap<String, FontStyle> styleMap = new LinkedHashMap<String, FontStyle>();

    /**
     * Fills the map only while it is empty, so an emptied map is rebuilt on the next call. Entries
     * are keyed by value, and insertion order gives the listing order, with "AXHFont.ttc" first.
     */
    public static LinkedHashMap<String, FontStyle> getStyleMap()
    {
        if (styleMap.size() != 0)
            return styleMap;
        FontStyle fontStyle1 = new FontStyle("默认(新版)", "AXHFont.ttc");
        FontStyle fontStyle2 = new FontStyle("默认(旧版)", "default");
        FontStyle fontStyle3 = new FontStyle("Arial", "Arial");
        FontStyle fontStyle4 = new FontStyle("Courier New", "Courier New");
        FontStyle fontStyle5 = new FontStyle("Time New Roman", "Time New Roman");
        styleMap.put(fontStyle1.getValue(), fontStyle1);
        styleMap.put(fontStyle2.getValue(), fontStyle2);
        styleMap.put(fontStyle3.getValue(), fontStyle3);
        styleMap.put(fontStyle4.getValue(), fontStyle4);
        styleMap.put(fontStyle5.getValue(), fontStyle5);
        return styleMap;
    }

    /**
     * A null value gives the default without touching context. context is used only to load the
     * asset font.
     */
    public static Typeface getTypeface(String value, Context context)
    {
        Typeface typeface = null;
        if (value == null)
        {
            typeface = Typeface.DEFAULT;
        } else
        {
            try
            {
                if (value.equals("AXHFont.ttc"))
                {
                    typeface = Typeface.createFromAsset(context.getAssets(), value);
                } else if (value.equals("default"))
                {
                    typeface = Typeface.DEFAULT;
                } else if (value.equals("Arial")||value.equals("Courier New")||value.equals("Time New Roman"))
                {
                    typeface = Typeface.create(value, Typeface.NORMAL);
                }else if(value.startsWith(FONT_STYLE_CUSTOM_TAG)){
                    // replace removes every occurrence of the tag, not just the prefix. For
                    // example, "[custom]/fonts/a.ttf" becomes "/fonts/a.ttf".
                    typeface = Typeface.createFromFile(value.replace(FONT_STYLE_CUSTOM_TAG,""));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Covers both a caught exception and a value that matches no branch, so a non-null
            // value never yields null.
            if (typeface == null)
            {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
