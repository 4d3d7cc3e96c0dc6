/*
 * Loads a downloaded book's saved store data from its JSON info file and exposes it read-only.
 * getFromSDCard clears the fields, resolves the info path through PathUtil, parses the file with
 * the shared Gson instance into a separate object, and copies its fields across; the getters then
 * return whatever that last call left.
 */
package com.pelverix.oldinfo;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.pelverix.util.PathUtil;

import java.io.Serializable;

/**
 * The store's data of a downloaded book file, read back from the info file saved beside the
 * book's key when it was downloaded (PathUtil.getKeyInfoPath). A file without one leaves every
 * field empty.
 */
public class NetBookInfo implements Serializable {

    /**
     * A fixed value keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String bookID;
    private String bookTitle;
    private String bookAuthor;
    private String bookCoverURL;
    private float bookAverageRating;

    /**
     * Fills this object from the info file of the book at path; the fields are cleared first, so a
     * reused object never keeps the last book's data.
     */
    public void getFromSDCard(String path) {
        bookID = null;
        bookTitle = null;
        bookAuthor = null;
        bookCoverURL = null;
        bookAverageRating = 0;
        String infoPath = PathUtil.getKeyInfoPath(path);
        if (infoPath == null || !IOUtil.fileExist(infoPath)) {
            return;
        }
        try {
            // Parsing into a separate instance means a bad file throws before any field is copied,
            // so the catch leaves this object fully cleared rather than half-filled.
            NetBookInfo info = GsonUtil.getGson().fromJson(IOUtil.getFileForText(infoPath), NetBookInfo.class);
            if (info != null) {
                bookID = info.bookID;
                bookTitle = info.bookTitle;
                bookAuthor = info.bookAuthor;
                bookCoverURL = info.bookCoverURL;
                bookAverageRating = info.bookAverageRating;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBookID() {
        return bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCoverURL() {
        return bookCoverURL;
    }

    public float getBookAverageRating() {
        return bookAverageRating;
    }
}
