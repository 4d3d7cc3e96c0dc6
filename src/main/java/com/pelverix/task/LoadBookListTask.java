/*
 * Loads the list of books other users are reading for a given book, unless remote config turns the
 * feature off.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import api2.BookApi;

/**
 * Description :加载多条在线数据 大家在读
 */
public class LoadBookListTask extends BaseAsyncTask<List<Book>> {

    @Inject
    BookApi bookService;

    private String bookId;

    private Context context;

    @Override
    public List<Book> doWork() throws Exception {
        return loadBooks();
    }

    public LoadBookListTask(Context context, String bookId) {
        super(context);
        this.context=context;
        this.bookId = bookId;
    }

    public List<Book> loadBooks() throws Exception {
        // The remote param defaults to "1", and a failed lookup keeps that default. Only an exact
        // "0" returns null, so a missing (null) value still loads the list.
        String configName="everybody_is_watching";
        String configValue="1";
        try{
            configValue= MobclickAgent.getConfigParams(this.context,configName);
        }catch(Exception e){}
        if("0".equals(configValue)){
            return null;
        }
        return bookService.getAllUserReadBooks(bookId);
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }
}
