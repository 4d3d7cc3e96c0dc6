/*
 * Works out which locally stored books still need uploading. Each book's file is hashed with MD5,
 * the list of hashes is sent as JSON to SeriesApi.checkBookExistsByMd5, and books whose hash comes
 * back with a non-empty book ID are dropped. The rest are returned in the order the DAO listed
 * them. The task runs as a single instance, shows no error dialog and needs the HIGH login check.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import api2.SeriesApi;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍上传检测任务
 */
public class BookUploadCheckTask extends AccountAuthenticatedTask<List<Book>> {

    @Inject
    BookDao bookDao;

    @Inject
    SeriesApi bookSyncService;

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    @Override
    protected List<Book> runWithAccount(Account account) throws Exception {
        return loadBooks(account);
    }

    @Override
    public boolean isSingleInstance() {
        return true;
    }

    public BookUploadCheckTask(Context context) {
        super(context);
    }

    protected List<Book> loadBooks(Account account) throws Exception {
        List<Book> books = bookDao.listBooks();
        LinkedHashMap<String, Book> map = new LinkedHashMap();
        for (Book book : books) {
            String bookPath = PathUtil.getNamedBookPath(book);
            // The named book path is tried first and the temporary import path second. A book with
            // neither file present is skipped and never returned.
            File bookFile = null;
            if (IOUtil.fileExist(bookPath)) {
                bookFile = new File(bookPath);
            } else if (IOUtil.fileExist(book.getTmpImportFilePath())) {
                bookFile = new File(book.getTmpImportFilePath());
            }
            if (bookFile == null) {
                continue;
            }
            String md5 = MD5Util.toMd5(bookFile);
            // Entries are keyed by content hash, so two books with identical files collapse to one
            // entry: the later book replaces the earlier one but keeps its position in the order.
            map.put(md5, book);
        }
        List<String> md5s = new ArrayList<String>(map.keySet());
        String md5sDataVO = GsonUtil.getGson().toJson(md5s);
        Map<String, String> md5Map = bookSyncService.checkBookExistsByMd5(md5sDataVO, account.name);
        for (String md5Key : md5Map.keySet()) {
            String bookId = md5Map.get(md5Key);
            // An empty or null ID in the reply means the server has no book with that hash, so the
            // local book stays in the result.
            if (StringUtil.isNotEmpty(bookId)) {
                map.remove(md5Key);
            }
        }
        return new ArrayList(map.values());
    }

    @Override
    public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
        return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.HIGH;
    }

}
