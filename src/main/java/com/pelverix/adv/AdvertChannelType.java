/*
 * Holds two string constants for advert channel names: a fixed value and a prefix for wall
 * channels.
 */
package com.pelverix.adv;

import java.io.Serializable;

public class AdvertChannelType implements Serializable {

    public static final String HUODONG = "huodong";

    public static final String WALL_PREFIX = "wall_";

    private static final long serialVersionUID = 1L;
}
