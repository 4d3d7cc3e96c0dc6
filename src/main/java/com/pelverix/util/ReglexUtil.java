/*
 * Searches a plain-text book for a keyword one chapter at a time. search detects the file's
 * charset once, then reads each chapter's byte range through one RandomAccessFile, decodes it and
 * hands the text to findAll. findAll appends one SearchResult per match, with up to 20 characters
 * of text on each side. Results come out in chapter order, and within a chapter in text order.
 */
package com.pelverix.util;

import android.os.Handler;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.pelverix.core.ChapterInfo;
import com.pelverix.model.Book;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import pdb.CharsetDetector;

/**
 * 书内全文查找: 逐章读出文字, 记下每处关键字及其前后的文字
 */
public class ReglexUtil {

    /**
     * 每查完一章发给handler的消息, arg1为已查完的章数, arg2为总章数
     */
    public static final int WHAT_SEARCH_PROGRESS = 0x5e01;

    /** 关键字前后各取的字数 */
    private static final int CONTEXT_LENGTH = 20;

    /**
     * 只查文本书: 它的章节是书文件里的字节区间
     */
    public static List<SearchResult> search(String keyword, Book book, List<ChapterInfo> chapters, Handler handler) throws Exception {
        List<SearchResult> results = new ArrayList<SearchResult>();
        // An empty or null keyword, a null chapter list or a non-TXT book returns an empty list
        // without opening the file or sending progress.
        if (keyword == null || keyword.length() == 0 || chapters == null || book.getBookType() != Book.BookType.TXT) {
            return results;
        }
        String path = PathUtil.getBookFilePath(book);
        CharsetDetector detector = new CharsetDetector();
        detector.setSource(path);
        String charset = detector.getCharsetName();
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        try {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterInfo chapter = chapters.get(i);
                long start = chapter.getStartIndex();
                // Clamping to the file length keeps readFully from hitting end of file when a
                // chapter's end index points past it.
                long end = Math.min(chapter.getEndIndex(), raf.length());
                // Empty or inverted ranges are skipped, but progress is still reported for that
                // chapter.
                if (end > start) {
                    byte[] bytes = new byte[(int) (end - start)];
                    raf.seek(start);
                    raf.readFully(bytes);
                    findAll(new String(bytes, charset), keyword, chapter, i, results);
                }
                if (handler != null) {
                    handler.obtainMessage(WHAT_SEARCH_PROGRESS, i + 1, chapters.size()).sendToTarget();
                }
            }
        } finally {
            raf.close();
        }
        return results;
    }

    /**
     * Offsets are character positions in the decoded chapter text, not byte positions in the file.
     */
    private static void findAll(String text, String keyword, ChapterInfo chapter, int chapterIndex, List<SearchResult> results) {
        int index = text.indexOf(keyword);
        while (index >= 0) {
            int from = Math.max(0, index - CONTEXT_LENGTH);
            // Example: a keyword of length 2 found at index 5 in a 100-character text gives from 0
            // and to 27.
            int to = Math.min(text.length(), index + keyword.length() + CONTEXT_LENGTH);
            String content = text.substring(from, to).replaceAll("\\s+", " ");
            results.add(new SearchResult(keyword, content, chapter.getTitle(), chapterIndex, index));
            // The next search starts after the whole match, so matches never overlap: keyword "aa"
            // in "aaa" is found once, at 0.
            index = text.indexOf(keyword, index + keyword.length());
        }
    }

    public static class SearchResult implements AdapterEntity {

        private final String keyword;
        private final String content;
        private final String title;
        private final int chapterIndex;
        private final int position;

        public SearchResult(String keyword, String content, String title, int chapterIndex, int position) {
            this.keyword = keyword;
            this.content = content;
            this.title = title;
            this.chapterIndex = chapterIndex;
            this.position = position;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        /** 所在章的序号 */
        public int getChapterIndex() {
            return chapterIndex;
        }

        /** 在该章文字中的位置 */
        public int getPosition() {
            return position;
        }
    }
}
