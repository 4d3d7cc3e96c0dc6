/*
 * Fetches the book list for a key string from the remote book API on a background task, and falls
 * back to the book stored locally when the remote call fails or returns nothing. doWork hands off
 * to loadBooks, which uses the keyword given at construction together with the injected BookApi
 * and BookDao.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * 按书籍ID任务类，比如查询某本书的最新信息
 */

public class BookByKeyTask extends BaseAsyncTask<List<Book>> {

    @Inject
    BookApi bookApi;

    @Inject
    BookDao bookDao;

    String keyword = null;

    @Override
    public List<Book> doWork() throws Exception {
        return this.loadBooks();
    }

    public BookByKeyTask(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public List<Book> loadBooks() throws Exception {
        List<Book> result = null;
        try {
            // Remote errors are printed and swallowed, so a failed call leaves result null and
            // moves on to the local lookup.
            result = bookApi.getBooksByIds(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || result.size() <= 0) {
            // The local fallback runs only for a non-empty keyword that does not contain ":::"; in
            // that case split(":::")[0] is the whole keyword, e.g. "abc" looks up book id "abc".
            if(StringUtil.isNotEmpty(keyword)&&!keyword.contains(":::")){

                Book book=null;
                try{
                    book = bookDao.getBookById(keyword.split(":::")[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (book!=null){
                    result=new ArrayList<>();
                    result.add(book);
                }
            }
        }
        // Returns null when both the remote call and the local lookup find nothing, or when the
        // keyword is empty or contains ":::".
        return result;
    }

    public String getKeyword() {
        return keyword;
    }
}
