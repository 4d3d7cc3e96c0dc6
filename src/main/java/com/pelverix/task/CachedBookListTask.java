/*
 * Fetches a book list for one list key from the server and keeps the last server JSON in a per-key
 * file under the config directory. Both public methods first read and parse that file to get its
 * version string. They then send the key and that version to BookApi.getStrongBooks, using "0"
 * when no usable cache exists. loadBookList falls back to the cached list when the reply is empty,
 * "0" or "1". It also saves each parsed reply back to the file and drops books whose lower-cased
 * ids already appear in the BookDao id map. fetchBookListOnly does none of the fallback, saving or
 * filtering.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.Result;
import com.pelverix.util.PathUtil;

import api2.BookApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表示BookList缓存及加载任务
 * */
public class CachedBookListTask extends BaseAsyncTask {

    /**
     * Supplies the id map that loadBookList uses to drop books that are already known locally.
     */
    @Inject
    BookDao bookDao;

    /**
     * Forms part of the cache file name and is sent as the list key; it stays null unless the
     * constructor is given one.
     */
    String listKey=null;

    @Override
    public Object doWork() throws Exception {
        return loadBookList();
    }

    public CachedBookListTask(Context context, String listKey) {
        super(context);
        this.listKey = listKey;
    }

    public List<Book> fetchBookListOnly() throws Exception {
        // Same path as in loadBookList, so both methods read the same cached version.
        String cachedFilePath=PathUtil.getConfDir()+"pfbook_"+listKey+"_lst.data";
        Type listType=new TypeToken<Result<List<Book>>>(){}.getType();
        Result<List<Book>> cachedBookListResult=null;
        try {
            String cachedText=FileUtil.getTextByFilePath(cachedFilePath);
            if(StringUtil.isNotEmpty(cachedText)) {
                cachedBookListResult = GsonUtil.getGson().fromJson(cachedText, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Version "0" is sent when the cache file is missing, empty or can't be parsed.
        String ver="0";
        if(cachedBookListResult!=null){
            ver=cachedBookListResult.getVer();
        }

        BookApi bookApi = new BookApi();
        String tmpStr = bookApi.getStrongBooks(listKey,ver);
        // Replies shorter than 10 characters, such as the bare "0" or "1" status codes, give null
        // instead of a list; the cached list is never returned by this method.
        if( StringUtil.isEmpty(tmpStr) || tmpStr.length()<10 ){
            return null;
        }
        Result<List<Book>> tmpResult=null;
        try {
            tmpResult = GsonUtil.getGson().fromJson(tmpStr, listType);
        } catch (Exception e2) {}
         // A reply that fails to parse also gives null.
         return tmpResult==null?null:tmpResult.getReturnJSON();
    }

    public List<Book> loadBookList() throws Exception {
        String cachedFilePath=PathUtil.getConfDir()+"pfbook_"+listKey+"_lst.data";
        Type listType=new TypeToken<Result<List<Book>>>(){}.getType();
        Result<List<Book>> cachedBookListResult=null;
        try {
            String cachedText=FileUtil.getTextByFilePath(cachedFilePath);
            if(StringUtil.isNotEmpty(cachedText)) {
                cachedBookListResult = GsonUtil.getGson().fromJson(cachedText, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ver="0";
        if(cachedBookListResult!=null){
            ver=cachedBookListResult.getVer();
        }
        BookApi bookApi = new BookApi();
        String tmpStr = bookApi.getStrongBooks(listKey,ver);
        // Each of the three non-list replies (empty, "0", "1") falls back to the cached list and
        // only throws when no cache was read; the numbered messages tell the three cases apart.
        if( StringUtil.isEmpty(tmpStr) ){
            if(cachedBookListResult==null) {
                throw new Exception("获取书籍信息失败[01]");
            }
            return cachedBookListResult.getReturnJSON();
        }
        // Trimmed first so that status codes with surrounding whitespace still match "0" or "1".
        tmpStr = tmpStr.trim();
        if("0".equals(tmpStr)){
            if(cachedBookListResult==null) {
                throw new Exception("获取书籍信息失败[02]");
            }
            return cachedBookListResult.getReturnJSON();
        }
        if("1".equals(tmpStr)){
            if(cachedBookListResult==null) {
                throw new Exception("获取书籍信息失败[03]");
            }
            return cachedBookListResult.getReturnJSON();
        }
        Result<List<Book>> tmpResult=null;
        try {
            tmpResult = GsonUtil.getGson().fromJson(tmpStr, listType);
        } catch (Exception e2) {}
        if(tmpResult==null){
            throw new Exception("获取书籍信息失败[04]");
        }
        // The raw reply is written only after it has parsed, so the next call sends its version; a
        // failed write is ignored and the list is still returned.
        try {
            FileUtil.saveTextToFilePath(cachedFilePath, tmpStr);
        } catch (Exception e2) {
        }
        List<Book> result=tmpResult.getReturnJSON();
        // An empty list gives null rather than an empty list, but the reply has already been
        // cached by this point.
        if(result==null || result.size()<=0){
            return null;
        }
//        去掉重复数据
        Map<String,String> bookIdsMap=null;
        // If the id map can't be loaded, nothing is filtered and every book is returned.
        try{
            bookIdsMap=bookDao.getBookIdMap();
        }catch (Exception e){}
        List<Book> newBooks=new ArrayList<>();
        for(Book book:result){
            // The lookup matches only lower-case map keys; for example, a book id "AB12" is looked
            // up as "ab12".
            String tmpBookId=StringUtil.toLowerCase(book.getBookID());
            if(bookIdsMap!=null && bookIdsMap.containsKey(tmpBookId)){
                continue;
            }
            newBooks.add(book);
        }
        return newBooks;
    }
}
