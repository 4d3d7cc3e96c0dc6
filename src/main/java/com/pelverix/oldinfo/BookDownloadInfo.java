/*
 * Serializable record of one book download: book metadata, store id and full URL, local absolute
 * path, progress as total and downloaded byte counts, a status code, a step counter, an optional
 * NetBookInfo and the last operation time. It only holds data; each field has a plain getter and
 * setter, and none checks or derives anything.
 */
package com.pelverix.oldinfo;

import java.io.Serializable;

/**
 * Description : 用户下载图书信息
 */
public class BookDownloadInfo implements Serializable{



    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -6327822380039719122L;


    private long lastOperationTime;//最后操作时间
    private int status;
    /**
     * Unlike the other strings, which start as null, Type starts as an empty string.
     */
    private String Type = "";//存储状态
    private String bookAuthor;
    private String bookTitle;
    private String bookDesc;

    private String storebookid;
    private String book_full_url;
    private int current_step;
    private String local_abs_path;
    /**
     * Both counts are in bytes and kept as long, so sizes above 2 GiB fit.
     */
    private long totle_size;// 文件大小bytes
    private long downloaded_size;// 当前下载大小bytes
    /**
     * Serialized together with this record, so a non-null value must itself be serializable or
     * writing the record fails.
     */
    private NetBookInfo netBookInfo;



    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getStorebookid() {
        return storebookid;
    }

    public void setStorebookid(String storebookid) {
        this.storebookid = storebookid;
    }

    public String getBook_full_url() {
        return book_full_url;
    }

    public void setBook_full_url(String book_full_url) {
        this.book_full_url = book_full_url;
    }

    public int getCurrent_step() {
        return current_step;
    }

    public void setCurrent_step(int current_step) {
        this.current_step = current_step;
    }

    public String getLocal_abs_path() {
        return local_abs_path;
    }

    public void setLocal_abs_path(String local_abs_path) {
        this.local_abs_path = local_abs_path;
    }

    public long getTotle_size() {
        return totle_size;
    }

    public void setTotle_size(long totle_size) {
        this.totle_size = totle_size;
    }

    public long getDownloaded_size() {
        return downloaded_size;
    }

    public void setDownloaded_size(long downloaded_size) {
        this.downloaded_size = downloaded_size;
    }

    public NetBookInfo getNetBookInfo() {
        return netBookInfo;
    }

    public void setNetBookInfo(NetBookInfo netBookInfo) {
        this.netBookInfo = netBookInfo;
    }


}
