/*
 * Sends a praise for a comment or seek-book entry through BookCommunityApi and keeps a local file
 * that maps user id to praised ids. checkPraiseStatus must run before markRunning, because it
 * stores the user id that markRunning reads from the field. hasLocalPraise is static and reads the
 * same file with Gson. markRunning appends to the stored map, or falls back to unmarkRunning,
 * which rewrites the file with just the current entry.
 */
package com.pelverix.task.bookclub;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;

import api2.BookCommunityApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PraiseStatusTask extends BaseAsyncTask {
    /**
     * Built once when the class loads, from PathUtil.getAppDir() plus a fixed relative path.
     */
    private static String praiseCachePath= PathUtil.getAppDir() +"praise/praise.txt";
    @Inject
    BookCommunityApi bookClubApi;

    private RequestType requestType= RequestType.Comment;

    private String targetId;

    /**
     * Set only by checkPraiseStatus; markRunning does nothing while it is null or empty.
     */
    private String userId;

    @Override
    protected Object doWork() throws Exception {
        return checkPraiseStatus();
    }

    public PraiseStatusTask(Context context, String targetId, RequestType requestType) {
        super(context);
        this.targetId = targetId;
        this.requestType = requestType;
    }

    protected Boolean checkPraiseStatus() throws Exception {

        String userId= AppPreferences.getUser().getUserID();
        this.userId=userId;
        boolean b=false;
        // The user id is saved to the field before this check, so even an unusable id is stored.
        if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(targetId)){
            return false;
        }

        // Comment calls praiseComment and Seek calls praiseSeekBook. A null requestType makes no
        // call and returns false.
        if(requestType== RequestType.Comment){
            b= bookClubApi.praiseComment(userId, targetId);
        }else if(requestType==RequestType.Seek){
            b=bookClubApi.praiseSeekBook(userId, targetId);
        }

        return b;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    public String getTargetId() {
        return targetId==null?null:targetId;
    }

    /**
     * Reads the file as JSON shaped as user id to id list. A read error, empty text, empty map or
     * a user with no entries each give false; otherwise the result is whether commentId is in that
     * user's list.
     */
    public static boolean hasLocalPraise(String userId, String commentId){
        if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(commentId)){
            return false;
        }
        String txt=null;
        try {
            txt= FileUtil.getTextByFilePath(praiseCachePath);
        } catch (Exception e) {
        }
        if(StringUtil.isEmpty(txt)){
            return false;
        }

        Type type=new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();

        HashMap<String,ArrayList<String>> praiseMap= GsonUtil.getGson().fromJson(txt,type);

        if(praiseMap==null || praiseMap.size()==0){
            return false;
        }

        ArrayList<String> praises= praiseMap.get(userId);

        if(praises==null || praises.size()==0){
            return false;
        }

        return praises.contains(commentId);
    }

    public void markRunning(String commentId){

        if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(commentId)){
            return;
        }

        String txt=null;
        try {
            txt= FileUtil.getTextByFilePath(praiseCachePath);
        } catch (Exception e) {
        }

        // With no readable text, the file is rewritten to hold only this user and id.
        if(StringUtil.isEmpty(txt)){
            try {
                unmarkRunning(commentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try{
            Type type=new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();

            HashMap<String,ArrayList<String>> praiseMap= GsonUtil.getGson().fromJson(txt,type);

            if(praiseMap==null || praiseMap.size()==0){
                unmarkRunning(commentId);
                return;
            }

            // The id is appended without a duplicate check, so marking the same id twice stores it
            // twice.
            ArrayList<String> praises=null;
            if(praiseMap.containsKey(userId)){
                praises= praiseMap.get(userId);
            }else{
                praises=new ArrayList<>();
            }
            praises.add(commentId);
            praiseMap.put(userId,praises);


            // One failed write is retried once with the same text. A second failure leaves this
            // inner block and is handled by the outer catch.
            try {
                FileUtil.saveTextToFilePath(praiseCachePath,praiseMap.toString());
            } catch (Exception e) {
                FileUtil.saveTextToFilePath(praiseCachePath,praiseMap.toString());
            }

        }catch (Exception e){
            // Any parse or write failure ends by rewriting the file to hold only this user and id.
            try {
                unmarkRunning(commentId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Replaces the whole file, so entries of other users and earlier ids are dropped. The retry
     * pattern matches markRunning, and a second failure is thrown to the caller.
     */
    private void unmarkRunning(String commentId) throws Exception {
        HashMap<String,ArrayList<String>> praiseMap=new HashMap<>();
        ArrayList<String> praises=new ArrayList<>();
        praises.add(commentId);
        praiseMap.put(userId,praises);
        try {
            FileUtil.saveTextToFilePath(praiseCachePath,praiseMap.toString());
        } catch (Exception e) {
            FileUtil.saveTextToFilePath(praiseCachePath,praiseMap.toString());
        }
    }
}
