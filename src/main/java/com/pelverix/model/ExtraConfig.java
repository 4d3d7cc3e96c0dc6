/*
 * Stores string settings in one HashMap keyed by the three KEY_ constants. Typed getters convert
 * the stored text and fall back to fixed defaults when the map is null or lacks the key. Setters
 * go through setKeyValue, which recreates the map if setExtra left it null.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 键值对
 *
 */
public class ExtraConfig implements Serializable
{

    public static final String KEY_SPEED = "key_speed";
    public static final String KEY_SPEAKER = "key_speaker";
    public static final String KEY_PUSH_ENABLE = "key_push_enable";


    private static final long serialVersionUID = 1L;


    private HashMap<String, String> extra = new HashMap<String, String>();

    public ExtraConfig()
    {
    }

    public HashMap<String, String> getExtra()
    {
        return extra;
    }

    public void setExtra(HashMap<String, String> extra)
    {
        this.extra = extra;
    }

    /**
     * Rebuilds the map on demand, so a null passed to setExtra does not break later writes. A key
     * that is already present is overwritten.
     */
    public void setKeyValue(String key, String value)
    {
        if (this.extra == null)
        {
            this.extra = new HashMap<String, String>();
        }
        this.extra.put(key, value);
    }

    /**
     * Parses the stored text with Integer.valueOf, so non-numeric or null text throws
     * NumberFormatException. For example, "70" gives 70, and a missing key gives 50.
     */
    public int getSpeed()
    {
        if (this.extra != null && this.extra.containsKey(KEY_SPEED))
            return Integer.valueOf(this.extra.get(KEY_SPEED));
        return 50;
    }

    public String getSpeaker()
    {
        if (this.extra != null && this.extra.containsKey(KEY_SPEAKER))
            return this.extra.get(KEY_SPEAKER);
        return "xiaoyan";
    }

    public void setSpeed(int speed)
    {
        setKeyValue(KEY_SPEED, String.valueOf(speed));
    }

    /**
     * Boolean.valueOf is true only for "true" in any case, so any other stored text, including
     * null, reads as false. Only a missing key gives the default true.
     */
    public boolean getPushEnable()
    {
        boolean defValue=true;
        if (this.extra != null && this.extra.containsKey(KEY_PUSH_ENABLE))
		{
			String dv =this.extra.get(KEY_PUSH_ENABLE);

			defValue=Boolean.valueOf(dv);
		}
        return defValue;
    }

    public void setPushEnable(boolean pushEnable)
	{
		setKeyValue(KEY_PUSH_ENABLE, String.valueOf(pushEnable));
	}
    /**
     * A null speaker is stored as a present key, so getSpeaker then returns null rather than the
     * default.
     */
    public void setSpeaker(String speaker)
    {
        setKeyValue(KEY_SPEAKER, speaker);
    }

}
