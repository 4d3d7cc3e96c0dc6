/*
 * Creates Book records for files picked from local storage and derives the id that later import
 * runs use to recognise the same file. LocalBookImportTask calls createBookFromFile first, then
 * applyFileInfo on the result. buildBookId feeds both record creation and isAlreadyImported, so
 * both use the same path normalisation.
 */
package com.pelverix.task;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.model.Book;
import com.pelverix.model.Ebk2Info;

import bookfile.BookFileUtil;

import java.io.File;
import java.util.Map;

/**
 * 本地书导入
 * 公共文件信息设置
 */
public class BookImportHelper {
    /**
     * Picks the format from the extension after lowercasing and removing spaces, e.g. "My
     * Book.TXT" becomes "mybook.txt" and gives "txt". An unmatched extension leaves format and
     * author as they were, and epub keeps the existing author.
     */
    public static void applyFileInfo(String name, String title, Book book) {
        book.setDownloadStatus(1);
        book.setBookTitle(title);
        book.setBookFrom(2);
        String lowerName = name.toLowerCase().replace(" ", "");
        if (lowerName.endsWith(".txt")) {
            book.setBookFormat("txt");
            book.setBookAuthor("匿名");
        } else if (lowerName.endsWith(".epub")) {
            book.setBookFormat("epub");
        } else if (lowerName.endsWith(".pdf")) {
            book.setBookFormat("pdf");
            book.setBookAuthor("匿名");
        } else if (lowerName.endsWith(".ebk2")) {
            book.setBookFormat("ebk2");
            book.setBookAuthor("匿名");
            // Here name must be a readable path, because the title read from that file replaces
            // title whenever it is not empty.
            String bookTitleFromEBK2 = Ebk2Info.loadFileName(new File(name));
            if (StringUtil.isNotEmpty(bookTitleFromEBK2)) {
                book.setBookTitle(bookTitleFromEBK2);
            }
        } else if (lowerName.endsWith(".umd")) {
            book.setBookFormat("umd");
            book.setBookAuthor("匿名");
        }
    }

    public static Book createBookFromFile(File file) {
        String ebookId = buildBookId(file);
        Book book = new Book();
        book.setBookID(ebookId);
        String bookURL = file.getAbsolutePath();
        book.setBookURL(bookURL);
        // intValue keeps only the low 32 bits of the long length.
        book.setBookSize(Long.valueOf(file.length()).intValue());
        book.setBookFrom(2);
        book.setTmpImportFilePath(bookURL);
        book.setBookTitle(file.getName());
        book.setBookAuthor("匿名");
        return book;
    }

    public static String buildBookId(File file) {
        String bookURL = file.getAbsolutePath();
        // Paths that differ only in case or spaces, such as "/sd/My Book.txt" and
        // "/sd/mybook.txt", give the same id.
        bookURL = bookURL.toLowerCase().replace(" ", "");
        return BookFileUtil.generateId(bookURL);
    }

    public static boolean isAlreadyImported(File file, Map<String, String> bookIdAndMD5) {
        String bookID = buildBookId(file);
        String bookName = IOUtil.getFileNameNoSuffix(file);
        // A match on either the id or the file name without its suffix counts as already imported.
        return bookIdAndMD5.containsKey(bookID) || bookIdAndMD5.containsKey(bookName);
    }
}
