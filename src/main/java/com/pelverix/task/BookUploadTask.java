/*
 * Uploads a local book file with its title, author and description for the logged-in account,
 * reporting progress through the listener. The account-authenticated base task supplies the
 * account to runWithAccount.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.Result;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import api2.BookApi;
import upload.UploadProgressListener;

public class BookUploadTask extends AccountAuthenticatedTask {

    File file;

    UploadProgressListener listener;

    String bookTitle;

    String author;

    String description;

    public BookUploadTask(Context context, File file, UploadProgressListener listener, String bookTitle,
                          String author, String description) {
        super(context);

        this.file = file;
        this.listener = listener;
        this.bookTitle = bookTitle;
        this.author = author;
        this.description = description;

    }

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return uploadBook(account);
    }

    public Boolean uploadBook(Account account) throws Exception {
        BookApi bookApi = new BookApi();
        Type type = new TypeToken<Result<String>>() {
        }.getType();
        String uri = BookApi.buildUrl("BookUpLoad");
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookTitle", bookTitle);
        params.put("bookDesc", description);
        params.put("bookAuthor", author);
        // The account name is sent as the uploader id.
        params.put("bookUploadedUserID", account.name);
        // The file's MD5 is computed here, before the upload starts.
        params.put("md5", MD5Util.toMd5(this.file));
        Result<String> res = bookApi.uploadFile(this.file, uri, params, type, this.listener);
        if (res == null) {
            throw new Exception("文件上传失败");
        }
        // Only a status equal to "1" after replaceTrim_R_N counts as success. A null result or any
        // other status throws, so the method either returns true or throws.
        if (!"1".equals(StringUtil.replaceTrim_R_N(res.getStatus()))) {
            throw new Exception("上传失败,errMsg=" + res.getMessage());
        }
        return true;
    }

    @Override
    public AccountAuthenticatedTask.CHECK_LOGIN_LEVEL getCheckLevel() {
        return AccountAuthenticatedTask.CHECK_LOGIN_LEVEL.NORMAL;
    }

}
