/*
 * Loads one page of books in a user's cloud category and turns them into shelf items. Progress
 * entries for the category and page come from UserApi. Their ids are joined and passed to BookApi
 * for full book data, and each Book is paired with its entry's total percent and last-read time.
 * On page 1 the local book-state map is also loaded for the caller to read through getBookStates.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.UserCloudBookShelfItem;

import api2.BookApi;
import api2.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：分页获取用户分类中的书籍<br/>
 * 
 */
public class ShelfCategoryTask extends AccountAuthenticatedTask
{

    @Inject
    UserApi server;
    @Inject
    BookApi bookService;
    @Inject
    BookDao bookDao;
    int page;
    String categoryId;
    private Map<String, String> bookStates;

    @Override
    protected Object runWithAccount(Account account) throws Exception
    {
        return loadShelfItems(account);
    }

    public ShelfCategoryTask(Context context, int page, String categoryId)
    {
        super(context);
        this.page = page;
        this.categoryId = categoryId;
    }

    protected List<UserCloudBookShelfItem> loadShelfItems(Account account) throws Exception {
        // The page number goes to the server as a string, e.g. page 2 becomes "2"; an empty or
        // null reply makes the task return null.
        List<UpdateProgressParam> books = server.getProgressBooksByCategory(account.name,getToken(), this.categoryId, page + "");
        if (books == null || books.size() == 0)
            return null;
        // Book states are loaded only for the first page, so tasks for later pages return null
        // from getBookStates.
        if (this.page == 1) {
            bookStates = bookDao.getBookStateMap();
        }
        Map<String, Float> totalPerMaps = new HashMap<String, Float>();
        Map<String, String> dateTimeMaps = new HashMap<String, String>();
        StringBuilder bookIds = new StringBuilder();
        // Builds the id list for BookApi by joining ids with ":::", e.g. ids a, b, c become
        // "a:::b:::c". Two maps by id keep percent and read time for the match below; a repeated
        // id keeps its last entry.
        for (int i = 0; i < books.size(); i++)
        {
            UpdateProgressParam param = books.get(i);
            String bId = param.getBookid();
            totalPerMaps.put(bId, param.getTotalPercent());
            dateTimeMaps.put(bId, param.getLastReadDate());
            bookIds.append(bId);
            if (i < books.size() - 1)
                bookIds.append(":::");
        }
        List<UserCloudBookShelfItem> result = new ArrayList<UserCloudBookShelfItem>();
        List<Book> bookList = bookService.getBooksByIds(bookIds.toString());

        Map<String, String> bookIds2Mapping = new HashMap<String, String>();

        // Books whose ids differ only in case are merged: the first one returned wins and later
        // ones are skipped.
        for (Book b : bookList) {
            String lowerCaseBookId = StringUtil.toLowerCase(b.getBookID());
            if (bookIds2Mapping.containsKey(lowerCaseBookId))
                continue;
            UserCloudBookShelfItem item = new UserCloudBookShelfItem();
            item.setBook(b);
            String bookId = b.getBookID();
            // Percent and time are looked up by the exact book id, so if BookApi returns an id in
            // a different case than the progress entry, both values come back null.
            item.setTotalPercent(totalPerMaps.get(bookId));
            item.setLastReadTime(dateTimeMaps.get(bookId));
            result.add(item);
            bookIds2Mapping.put(lowerCaseBookId, "");
        }
        return result;
    }

    public Map<String, String> getBookStates()
    {
        return bookStates;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel()
    {
        return CHECK_LOGIN_LEVEL.NORMAL;
    }
}
