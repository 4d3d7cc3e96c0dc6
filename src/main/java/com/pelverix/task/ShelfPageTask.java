/*
 * Pages through the user's whole cloud shelf, 25 books per page, numbered from 1. The full
 * progress list is fetched once into a static cache shared by every instance, and each task only
 * slices its page out of it. The slice's ids go to BookApi, and the returned books are merged
 * case-insensitively and paired with percent and last-read time. clearCache or forceRefresh makes
 * the next load fetch the list again.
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
 * 获取用户云书架的一页书籍
 * 
 */
public class ShelfPageTask extends AccountAuthenticatedTask {

    @Inject
    UserApi server;
    @Inject
    BookApi bookService;
    @Inject
    BookDao bookDao;
    int page;
    boolean forceRefresh;
    private Map<String, String> bookStates;
    private int totalCount = 0;
    /**
     * Filled by buildBookIds for the current page's ids and read when items are built; entries
     * pile up if one instance loads more than once.
     */
    private Map<String, Float> percentMap = new HashMap<String, Float>();
    private Map<String, String> dateMap = new HashMap<String, String>();

    @Override
    protected Object runWithAccount(Account account) throws Exception
    {
        return loadShelfItems(account);
    }

    public ShelfPageTask(Context context, int page, boolean forceRefresh)
    {
        super(context);
        this.page = page;
        this.forceRefresh = forceRefresh;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Static and unsynchronized: every instance reads and replaces this same list, so a refresh by
     * one task changes what other pages slice.
     */
    static List<UpdateProgressParam> progressCache;

    /**
     * Empties the list in place instead of nulling it, so the next loadShelfItems sees size 0 and
     * fetches again.
     */
    public static void clearCache()
    {
        if (progressCache != null && progressCache.size() != 0)
            progressCache.clear();
    }

    protected List<UserCloudBookShelfItem> loadShelfItems(Account account) throws Exception {
        // The network is hit only when the cache is empty or the caller forces it; otherwise pages
        // are served from the cached list.
        if (progressCache == null || progressCache.size() == 0 || this.forceRefresh){
            progressCache = server.getProgressBooks(account.name,getToken());
        }
        if (progressCache == null || progressCache.size() == 0)
            return null;
        // Book states are read only for page 1; other pages leave getBookStates null.
        if (page == 1) {
            bookStates = bookDao.getBookStateMap();
        }
        // The total is the size of the whole cached list, not the page, so callers can work out
        // the page count from it.
        this.totalCount = progressCache.size();
        String bookIds = buildBookIds();
        List<UserCloudBookShelfItem> result = new ArrayList<UserCloudBookShelfItem>();
        List<Book> bookList = bookService.getBooksByIds(bookIds);
        Map<String, String> bookIds2Mapping = new HashMap<String, String>();
        // As in the category task, books whose ids differ only in case are merged, keeping the
        // first one returned.
        for (Book b : bookList) {
            String lowerCaseBookId = StringUtil.toLowerCase(b.getBookID());
            if (bookIds2Mapping.containsKey(lowerCaseBookId))
                continue;
            UserCloudBookShelfItem item = new UserCloudBookShelfItem();
            item.setBook(b);
            String bookId = b.getBookID();
            item.setTotalPercent(percentMap.get(bookId));
            item.setLastReadTime(dateMap.get(bookId));
            result.add(item);
            bookIds2Mapping.put(lowerCaseBookId, "");
        }
        return result;
    }

    // 每页25本
    private String buildBookIds()
    {
        // The end index is min(size, page*25), and the start is then set to (page-1)*25. Example:
        // 60 cached entries and page 3 gives start 50 and end 60, so 10 books; page 4 gives start
        // 75 and end 60, so the loop runs zero times.
        int startIndex = page * 25;
        int endIndex = progressCache.size() <= startIndex ? progressCache.size() : startIndex;
        startIndex = (page - 1) * 25;
        StringBuilder bookIds = new StringBuilder();
        for (int i = startIndex; i < endIndex; i++)
        {
            UpdateProgressParam param = progressCache.get(i);
            String bId = param.getBookid();
            percentMap.put(bId, param.getTotalPercent());
            dateMap.put(bId, param.getLastReadDate());
            bookIds.append(bId);
            if (i < progressCache.size() - 1)
                bookIds.append(":::");
        }
        return bookIds.toString();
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
