/*
 * Names the load types for special book lists; the constants carry no values.
 */
package com.pelverix.enums;

/**
 * 专题书籍加载类型
 */
public enum Special_Book_Load_Type {
    all, hot, favourited, create, exceptional, favouritedNum
}
