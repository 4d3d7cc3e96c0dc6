/*
 * Declares two constants, exists and unexists, with no fields or methods.
 */
package com.pelverix.enums;

/**
 * 书籍是否已存在于书架数据库中
 */
public enum BookDBStatus {
    exists, unexists
}
