/*
 * Declares three plain constants with no fields, constructor or methods.
 */
package com.pelverix.enums;

/**
 * 已购章节列表的加载方式: from the cached file, from the server, or chosen automatically.
 */
public enum Request_Type_For_Buyed_List {
    load_by_file, load_by_server, load_by_auto
}
