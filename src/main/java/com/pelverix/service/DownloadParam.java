/*
 * Mutable, serializable holder for the details of one book download: book id and URL, target file
 * path, cover URL, user id, token and file size, filled either through the six-argument
 * constructor or through setters.
 */
package com.pelverix.service;

import java.io.Serializable;

public class DownloadParam implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String bookUrl;
    private String filePath;
    private String coverUrl;
    private String uid;
    /**
     * Not set by the six-argument constructor, so it stays 0 unless setFileSize is called.
     */
    private long fileSize;
    private String token;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Static and reads no instance state: it always returns 1, whatever any DownloadParam holds.
     */
    public static long getDefaultValue() {
        return 1;
    }

    public DownloadParam() {
    }

    /**
     * Sets every field except fileSize; null arguments are stored as given.
     */
    public DownloadParam(String bookId, String bookUrl, String filePath, String coverUrl, String uid, String token) {
        this.bookId = bookId;
        this.bookUrl = bookUrl;
        this.filePath = filePath;
        this.coverUrl = coverUrl;
        this.uid = uid;
        this.token = token;
    }
}
