/*
 * Builds the map of books with notes for the account. It starts from the local map from the
 * position record DAO and asks the server which book ids have notes and how many. It then fetches
 * those books' details in one request and adds one entry per returned book, replacing any local
 * entry with the same id. The task needs the HIGH login check.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.Book;
import com.pelverix.model.UserNotesALLBookInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.BookApi;
import api2.UserApi;

public class SampleBookListTask extends AccountAuthenticatedTask {

    public SampleBookListTask(Context context) {
        super(context);
    }

    @Inject
    PageInfoPositionRecordDao positionRecordDao;
    @Inject
    UserApi apiClient;
    @Inject
    BookApi bookApi;

    protected Map<String,PageInfoPositionRecordDao.TempSampleBook> loadSampleBooks(Account account) throws Exception{
        String userName=account.name;
        if(StringUtil.isEmpty(userName)){
            return null;
        }
        Map<String,PageInfoPositionRecordDao.TempSampleBook> localLastSampleBookMap = positionRecordDao.getSampleBookMap();

        // A null local map becomes empty so that server entries can still be added.
        if(localLastSampleBookMap==null){
            localLastSampleBookMap=new HashMap<>();
        }
        //得到serverlastmap
        List<UserNotesALLBookInfo> allBookIdList = apiClient.getUserNoteBookIds(userName);

        // With no server ids, the local map is returned as it is.
        if(allBookIdList==null||allBookIdList.size()==0) {
            return localLastSampleBookMap;
        }
        Map<String,Integer> bookNumMap=new HashMap<String, Integer>();
        StringBuilder sBuilder=new StringBuilder();
        // Ids are joined with ":::", so A, B and C give "A:::B:::C" for getBooksByIds. Each count
        // is parsed here, so a non-numeric count throws.
        for (int i=0;i<allBookIdList.size();i++){
            UserNotesALLBookInfo allBook= allBookIdList.get(i);
            sBuilder.append(allBook.getBookID());
            if(i<allBookIdList.size()-1){
                sBuilder.append(":::");
            }
            bookNumMap.put(allBook.getBookID(),Integer.parseInt(allBook.getNum()));
        }
        List<Book> serverBookList = bookApi.getBooksByIds(sBuilder.toString());
        for(Book book:serverBookList) {
            PageInfoPositionRecordDao.TempSampleBook localLastSampleBook = new PageInfoPositionRecordDao.TempSampleBook();
            localLastSampleBook.setBookId(book.getBookID());
            localLastSampleBook.setBookTitle(book.getBookTitle());
            localLastSampleBook.setBookCoverUrl(book.getBookCoverURL());
            localLastSampleBook.setBookAuthor(book.getBookAuthor());
            // The note count is the server's count for the same book id.
            localLastSampleBook.setNoteNum(bookNumMap.get(book.getBookID()));
            {//定义bookFrom，添加在线书籍的筛选逻辑
                // Source codes 0 and 1 both become "1". Any other code becomes "0", the value
                // PageInfoSyncTask2 reads as a local book.
                if(book.getBookFrom()==0||book.getBookFrom()==1){
                    localLastSampleBook.setBookFrom("1");
                }else {
                    localLastSampleBook.setBookFrom("0");//其他值处理为本地书籍
                }
            }
            localLastSampleBookMap.put(book.getBookID(),localLastSampleBook);
        }
        return localLastSampleBookMap;
    }


    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadSampleBooks(account);
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }
}
