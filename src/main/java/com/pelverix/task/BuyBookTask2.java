/*
 * Confirms that the signed-in account owns a book, checking a local buy record before asking the
 * server. A positive server answer is saved as a new record, so later runs for the same book and
 * account return true without a network call. Errors are not shown as a dialog.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BookExtraInfoBuyRecordDao;
import com.pelverix.model.BookExtraInfoBuyRecord;

import api2.BookApi;

/**
 * 购买图书任务
 */
public class BuyBookTask2 extends AccountAuthenticatedTask<Boolean> {

    @Inject
    BookApi bookService;

    @Inject
    BookExtraInfoBuyRecordDao buyDao;

    String bookId = null;

    @Override
    public Boolean runWithAccount(Account account) throws Exception {
        return buyBook(account);
    }

    public BuyBookTask2(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    public Boolean buyBook(Account account) throws Exception {
        // Records are keyed by book ID and the raw account name, the same pair saved below.
        if (buyDao.isBought(bookId, account.name)) {
            return true;
        }
        boolean success = bookService.isBookBought(account.name, bookId);
        if (success) {
            BookExtraInfoBuyRecord record = new BookExtraInfoBuyRecord();
            record.setBookId(bookId);
            record.setUserId(account.name);
            buyDao.saveRecord(record);
        }

        return success;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }


    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
