package com.pelverix.common;

/**
 * 列表项的排列方向
 */
public enum Orientation {
    vertical, horizontal
}
