/*
 * Collects what is parsed from an EPUB package file: metadata in a map, plus two chapter lists in
 * which each chapter is a map of string keys to string values. extraMap starts as an empty map,
 * while both chapter lists stay null until they are set.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What an EPUB's opf gives: its metadata (extraMap: title, creator, ...), the chapters of its table of
 * contents and those of its spine.
 */
public class EpubInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created together with the object, so getExtraMap never returns null and parsers can put
     * entries straight into it.
     */
    private Map<String, Object> extraMap = new HashMap<String, Object>();
    private ArrayList<HashMap<String, String>> bookChapter;
    private ArrayList<HashMap<String, String>> spineCharpterList;

    public ArrayList<HashMap<String, String>> getBookChapter() {
        return bookChapter;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list show here
     * too; the same holds for the spine list.
     */
    public void setBookChapter(ArrayList<HashMap<String, String>> bookChapter) {
        this.bookChapter = bookChapter;
    }

    public ArrayList<HashMap<String, String>> getSpineCharpterList() {
        return spineCharpterList;
    }

    public void setSpineCharpterList(ArrayList<HashMap<String, String>> spineCharpterList) {
        this.spineCharpterList = spineCharpterList;
    }

    /**
     * Raw, so that parsers can read it as Map<String, String> or Map<String, Object>.
     */
    @SuppressWarnings("rawtypes")
    public Map getExtraMap() {
        return extraMap;
    }
}
