package com.pelverix.adapter;

/**
 * 列表项的数据类别
 */
public enum ItemDataType {
    BOOK, ADVERT
}
