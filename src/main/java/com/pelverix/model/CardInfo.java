/*
 * Groups books under a named card. Cards compare by their ID text, and getHobbyIdByName maps a
 * card's name to a hobby id.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.List;

/**
 * VIP 专区的卡片 (GetViPTags): a named group of books. Cards sort by ID.
 */
public class CardInfo implements AdapterEntity, Serializable, Comparable<CardInfo> {

    private static final long serialVersionUID = 1L;

    private String ID;
    private String name;
    private String showType;
    private List<Book> bookList;

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getShowType() {
        return showType;
    }

    public List<Book> getBookList() {
        return bookList;
    }

    /**
     * The hobby id the card's name stands for: 1 男频, 2 女频, 22 出版; -999 for any other name.
     */
    public int getHobbyIdByName() {
        int id = -999;
        if (name == null) {
            return id;
        }
        // The checks run in order and the first match wins, so a name containing both 男 and 女
        // gives 1, and one containing 女 and 出版 gives 2.
        if (name.contains("男")) {
            id = 1;
        } else if (name.contains("女")) {
            id = 2;
        } else if (name.contains("出版")) {
            id = 22;
        }
        return id;
    }

    @Override
    public int compareTo(CardInfo another) {
        // String.valueOf turns a null ID into "null", so this comparison does not throw on a null
        // ID. The order is by characters, so "10" sorts before "9".
        return String.valueOf(ID).compareTo(String.valueOf(another.ID));
    }
}
