/*
 * Account-bound task, run at the HIGH login check level, that turns the reading progress rows
 * stored under the account's name into Book objects marked for server upload. A null account gives
 * an empty list.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.UpdateProgressDao;
import com.pelverix.model.Book;
import com.pelverix.model.UpdateProgressParam;

import java.util.ArrayList;
import java.util.List;

public class ProgressToBookTask extends AccountAuthenticatedTask {

    /*保存阅读进度的dao*/
    @Inject
    UpdateProgressDao progressDao;

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return buildBooks(account);
    }

    public ProgressToBookTask(Context context) {
        super(context);
    }

    public List<Book> buildBooks(Account currentAccount) throws Exception {
        List<Book> bs = new ArrayList<>();
        if (currentAccount == null) return bs;
        // Rows are looked up by account name, the same user id that ReadProgressSyncTask stores
        // them under.
        List<UpdateProgressParam> ps = progressDao.getByUserId(currentAccount.name);
        if (ps != null && ps.size() > 0) {
            for (UpdateProgressParam p : ps) {
                // Each row is converted on its own. A row whose book type comes out UNKNOW throws,
                // is logged and is skipped, so one bad row doesn't drop the rest.
                try {
                    Book book = new Book();
                    book.setUploadToServer(true);
                    book.setBookID(p.getBookid());
                    book.setBookTitle(p.getBookTitle());
                    book.setBookAuthor(p.getBookAuthor());
                    book.setBookCoverURL(p.getBookCoverURL());
                    book.setBookURL(p.getEbookURL());
                    // The cast truncates the size to an int.
                    book.setBookSize((int) p.getBookSize());
                    book.setBookScore(p.getBookScore());
                    if (book.getBookType() == Book.BookType.UNKNOW) {
                        throw new RuntimeException("未知书籍类型,id=" + book.getBookID()
                                + ",title=" + book.getBookTitle());
                    }
                    // The format string is the name of the book's type constant.
                    book.setBookFormat(book.getBookType().name());
                    bs.add(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bs;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }
}
