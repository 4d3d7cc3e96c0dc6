/*
 * Callback contract for saving, clearing and restoring page position records and marking chapters
 * read, either for the current book or a given book ID.
 */
package app.reader.page;

import com.pelverix.model.PageInfoPositionRecord;

/**
 * Callbacks for page position records.
 */
public interface PageRecordListener {
    void savePageRecord(PageInfoPositionRecord record);

    void clearPageRecords(String bookId);

    void savePageRecordFor(String bookId, PageInfoPositionRecord record);

    void restorePosition(String currentChapterId);

    void restorePositionFor(String bookId, PageInfoPositionRecord record);

    void markRecordRead(String currentChapterId);
}
