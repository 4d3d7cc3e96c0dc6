/*
 * Saves the user's chosen hobby: it fetches the books recommended for that hobby, stores them,
 * then records the choice in preferences and analytics. The remote part can be turned off with
 * setFetchRemote(false) before the task runs, in which case only the preference and analytics
 * steps happen. An empty or unreadable server answer throws, failing the task before any
 * preference is written. The task gives its base a retry count of 1 and shows no error dialog.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.Result;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import api2.BookApi;

/**
 * 保存偏好书籍的任务
 */
public class SaveHobbyBooksTask extends BaseAsyncTask {

    @Inject
    BookDao bookDao;

    @Inject
    BookApi bookService;

    private boolean fetchRemote = true;

    final int hobbyId;

    @Override
    public Object doWork() throws Exception {
        return loadHobbyBooks();
    }

    public SaveHobbyBooksTask(Context context, int hobbyId) {
        super(context);
        this.hobbyId = hobbyId;
    }

    public Boolean loadHobbyBooks() throws Exception {
        List<Book> bookList = null;
        if (fetchRemote) {
            try {
                String bookListJSON = bookService.getStrongBooks(String.valueOf(hobbyId), "0");
                // Answers that are empty or 10 characters or fewer are not parsed. A JSON parse
                // error leaves the result null, which the check below turns into an exception.
                if (StringUtil.isNotEmpty(bookListJSON) && bookListJSON.length() > 10) {
                    Type type = new TypeToken<Result<List<Book>>>() {
                    }.getType();
                    Result<List<Book>> bookListResult = null;
                    try {
                        bookListResult = GsonUtil.getGson().fromJson(bookListJSON, type);
                    } catch (Exception e) {
                    }
                    if (bookListResult != null) {
                        bookList = bookListResult.getReturnJSON();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bookList == null || bookList.size() == 0) {
                throw new Exception("根据偏好ID获取书籍列表失败");
            }
            // Each book is saved separately, so one failed save does not stop the rest.
            for (Book book : bookList) {
                try {
                    bookDao.saveBook(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Preferences are written only after the fetch succeeded or was skipped.
        AppPreferences.setHobbyLastSendTagId(hobbyId);
        AppPreferences.setHobbySelected(true);
        try {
            SupperApplication application = SupperApplication.getInstance();
            HashMap<String, String> mapObject = new HashMap<String, String>();
            String hobbyStr = AppPreferences.getHobbyTagName(hobbyId);
            MobclickAgent.onEventValue(application, hobbyStr, mapObject, 1);
            // The hobby_id entry is added after the first event, which is named by the hobby's tag
            // name and sent with the map still empty; the second event is the fixed user_hobby.
            // Analytics errors are printed and do not change the true result.
            mapObject.put("hobby_id", String.valueOf(hobbyId));
            MobclickAgent.onEventValue(application, "user_hobby", mapObject, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected int getRetryCount() {
        return 1;
    }

    public void setFetchRemote(boolean fetchRemote) {
        this.fetchRemote = fetchRemote;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;

    }
}
