/*
 * Plain holder for a book row, with getters and setters for its metadata, file path, status,
 * format, reading position and progress. isPending compares the status with STATUS_PENDING. isTXT,
 * isEPUB and isPDF all go through isFormat, which prefers the stored type and falls back on the
 * path's extension. The chapter list, rating, score, original file name and published date have
 * getters but no setters, so they stay null unless filled by other means. Summary, subject, store
 * URL and created date can be set but not read back through this class.
 */
package com.pelverix.oldinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A book of the old version's database (table book), as BookOperator reads it. bookType is the
 * format (txt, epub, pdf); bookStatus STATUS_PENDING marks a book whose download never finished.
 */
public class Book {

    /**
     * isPending treats only status 1 as pending; any other status, including the default 0, is not
     * pending.
     */
    public static final int STATUS_PENDING = 1;

    private String book_id;
    private String bookPath;
    private String bookTitle;
    private String bookSummary;
    private String bookAuthor;
    private String bookPublisher;
    private String bookCover;
    private String bookSubject;
    private String bookLanguage;
    private int bookStatus;
    private String bookType;
    private String lastReadingDate;
    private int lastReadingChapter;
    private String store_bookid;
    private String store_bookurl;
    private String createdDate;
    private int txt_chapter_size;
    private float progress;
    /**
     * Size is kept as a string, unlike the numeric progress, so its unit and format are whatever
     * was stored.
     */
    private String bookSize;
    /**
     * Each chapter is a map from string keys to string values; the list stays null unless filled
     * elsewhere, since no setter exists.
     */
    private ArrayList<HashMap<String, String>> bookChapter;
    private String bookAverageRating;
    private String bookScore;
    private String bookOriginalFileName;
    private String bookPublishedDate;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookPublisher() {
        return bookPublisher;
    }

    public void setBookPublisher(String bookPublisher) {
        this.bookPublisher = bookPublisher;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookSubject(String bookSubject) {
        this.bookSubject = bookSubject;
    }

    public String getBookLanguage() {
        return bookLanguage;
    }

    public void setBookLanguage(String bookLanguage) {
        this.bookLanguage = bookLanguage;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getLastReadingDate() {
        return lastReadingDate;
    }

    public void setLastReadingDate(String lastReadingDate) {
        this.lastReadingDate = lastReadingDate;
    }

    public int getLastReadingChapter() {
        return lastReadingChapter;
    }

    public void setLastReadingChapter(int lastReadingChapter) {
        this.lastReadingChapter = lastReadingChapter;
    }

    public String getStore_bookid() {
        return store_bookid;
    }

    public void setStore_bookid(String store_bookid) {
        this.store_bookid = store_bookid;
    }

    public void setStore_bookurl(String store_bookurl) {
        this.store_bookurl = store_bookurl;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getTxt_chapter_size() {
        return txt_chapter_size;
    }

    public void setTxt_chapter_size(int txt_chapter_size) {
        this.txt_chapter_size = txt_chapter_size;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public ArrayList<HashMap<String, String>> getBookChapter() {
        return bookChapter;
    }

    public String getBookAverageRating() {
        return bookAverageRating;
    }

    public String getBookScore() {
        return bookScore;
    }

    public String getBookOriginalFileName() {
        return bookOriginalFileName;
    }

    public String getBookPublishedDate() {
        return bookPublishedDate;
    }

    public boolean isPending() {
        return bookStatus == STATUS_PENDING;
    }

    public boolean isTXT() {
        return isFormat("txt");
    }

    public boolean isEPUB() {
        return isFormat("epub");
    }

    public boolean isPDF() {
        return isFormat("pdf");
    }

    /**
     * The type column names the format; an empty one falls back on the file's extension.
     */
    private boolean isFormat(String format) {
        // The type wins whenever it has non-blank text. It is matched with contains, so a type of
        // "application/epub+zip" counts as EPUB. A type naming none of the formats returns false
        // even when the path ends in ".txt".
        if (bookType != null && bookType.trim().length() > 0) {
            // Matching is case-insensitive, because the type is lower-cased and the format
            // arguments passed in are already lower case.
            return bookType.trim().toLowerCase().contains(format);
        }
        // Used only when the type is null or blank. The check is case-insensitive and needs the
        // dot, so "/books/A.TXT" is TXT but "/books/mytxt" is not, and a null path returns false.
        return bookPath != null && bookPath.trim().toLowerCase().endsWith("." + format);
    }
}
