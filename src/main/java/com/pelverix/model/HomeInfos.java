/*
 * Holds the picks page as parsed. orderList gives the card keys in display order, and each key
 * looks up its title in keyNameMap and its books in bookListMap. The caller sets createTime, so a
 * cache can compare it with the current time to judge freshness.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选页的内容 (GetHomeInfos): the card ids in order, each card's name and books. createTime is when it
 * was fetched, for the cache.
 */
public class HomeInfos implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, List<Book>> bookListMap;
    private Map<String, String> keyNameMap;
    /**
     * A key missing from either map gets null from that map's get, so order entries and map keys
     * have to stay in step.
     */
    private List<String> orderList;
    private long createTime;

    public HashMap<String, List<Book>> getBookListMap() {
        return bookListMap;
    }

    public void setBookListMap(HashMap<String, List<Book>> bookListMap) {
        this.bookListMap = bookListMap;
    }

    public Map<String, String> getKeyNameMap() {
        return keyNameMap;
    }

    public void setKeyNameMap(Map<String, String> keyNameMap) {
        this.keyNameMap = keyNameMap;
    }

    public List<String> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<String> orderList) {
        this.orderList = orderList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
