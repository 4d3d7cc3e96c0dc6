/*
 * Decides which file names the book scan skips, e.g. " " and .nomedia both return true.
 */
package com.pelverix.task;

/**
 * 扫描书籍目录时跳过的文件名
 */
public class FileNameFilter {

    /**
     * 空文件名和隐藏文件(以"."开头)不作为书籍导入
     */
    public static boolean isFiltered(String fileName) {
        return fileName == null || fileName.trim().length() == 0 || fileName.startsWith(".");
    }
}
