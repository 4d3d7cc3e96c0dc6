/*
 * Runs once per app type to repoint local book files at their current location and normalise
 * stored books. A preference flag for the app type marks the work done. Three package suffixes are
 * skipped outright and an empty book list returns false; neither case sets the flag, so both are
 * checked again on the next run. Local books without a file suffix are skipped, and every other
 * book gets group 0 and is saved, with the flag set afterwards even if single saves failed.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.List;

/**
 * Description : 将数据库中图书的文件路径更新到新的路径
 * <p/>
 */
public class MigrateBookFilesTask extends BaseAsyncTask {

    @Inject
    BookDao bookDao;

    @Override
    public Object doWork() throws Exception {
        return migrateBooks();
    }

    public MigrateBookFilesTask(Context context) {
        super(context);
    }

    public Boolean migrateBooks() throws Exception {
        PathUtil.AppType appType = PathUtil.getAppType();
        Boolean fetchFlag = AppPreferences.getAppTypeFlag(appType);
        if (fetchFlag) {
            return true;
        }
        String packageSuffix = PathUtil.getPackageSuffix();
        packageSuffix = StringUtil.toLowerCase(packageSuffix);
        //这些包名不做迁移
        if (packageSuffix.equals("com.pelverix.b5") || packageSuffix.equals("com.pelverix.m2") ||
                packageSuffix.equals("com.pelverix.b6")) {
            return true;
        }
        List<Book> bookList = BookLoadTask.getBookList();
        if (bookList == null || bookList.size() == 0) {
            return false;
        }
        for (Book book : bookList) {
            if (book.getBookType() != Book.BookType.ONLINE && !book.getBookID().equals(book.getBookURL())) {
                //本地数据
                String suffix = IOUtil.getFileSuffix(book.getBookURL());
                if (suffix == null || suffix.length() <= 0) {
                    continue;
                }
                String old = book.getOldBookFileName();
                // Only stored old names longer than 10 characters are tried. The candidate path is
                // app root + old name + suffix, and the URL changes only if that file exists and
                // is non-empty.
                if (old != null && old.length() > 10) {
                    File f = new File(PathUtil.getAppRootDir() + old + suffix);
                    if (f.exists() && f.length() > 0) {
                        book.setBookURL(f.getAbsolutePath());
                    }
                }
            } else {
                // Books of ONLINE type, and books whose URL equals their ID, get the ONLINE format
                // name.
                book.setBookFormat(Book.BookType.ONLINE.name());
            }
            try {
                book.setGroupId(0);
                bookDao.saveBook(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppPreferences.setAppTypeFlag(appType, true);
        return true;
    }
}
