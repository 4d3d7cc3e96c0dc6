/*
 * Fetches the signed-in user's cloud categories and the upload and progress counts. The account
 * comes from AccountAuthenticatedTask, which calls runWithAccount. The server reply is a JSON
 * string parsed into a Result wrapper: its list is the task result, and two counts from its
 * extend-info map are kept in fields for the caller to read once the task has run.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.model.Result;
import com.pelverix.model.UserCloudBFCategory;

import api2.UserApi;

import java.util.List;

/**
 * 功能：获取用户分类列表，及上传数和阅读数<br/>
 * 
 */
public class CategoryListTask2 extends AccountAuthenticatedTask {

    @Inject
    UserApi server;
    /**
     * These stay 0 unless a reply carrying extend info has been parsed, so reading them before the
     * task finishes gives 0.
     */
    private int uploadBookNum = 0;
    private int progressBookNum = 0;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadCategories(account);
    }

    public CategoryListTask2(Context context) {
        super(context);
    }

    protected List<UserCloudBFCategory> loadCategories(Account account) throws Exception {
        String json = server.getAllCategoryByUserId(account.name);
        Result<List<UserCloudBFCategory>> result = null;
        // A parse error is swallowed on purpose so that it reaches the null check below, where it
        // becomes one clear exception instead of a Gson error.
        try {
            Gson gson = GsonUtil.getGson();
            result = gson.fromJson(json, new TypeToken<Result<List<UserCloudBFCategory>>>() {
            }.getType());
        } catch (Exception e) {

        }
        if (result == null) {
            throw new Exception("获取用户分类失败!--server");
        }
        // Both keys are expected whenever the map exists: Integer.parseInt throws
        // NumberFormatException on a missing (null) or non-numeric value, which fails the whole
        // task.
        if (result.getExtendInfo() != null) {
            uploadBookNum = Integer.parseInt(result.getExtendInfo().get("uploadBookNum"));
            progressBookNum = Integer.parseInt(result.getExtendInfo().get("bookprogressNum"));
        }
        return result.getReturnJSON();
    }

    public int getUploadBookNum() {
        return uploadBookNum;
    }

    public int getProgressBookNum() {
        return progressBookNum;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }
}
