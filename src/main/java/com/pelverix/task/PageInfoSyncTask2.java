/*
 * For one book, returns its stored position records, and can first merge the user's server notes
 * into the database. loadPageRecords chooses the path by the book's source and the syncRemote
 * flag. convertToRecords turns server notes into PageInfoPositionRecord objects by splitting their
 * raw position string. The task needs an account that passes the HIGH login check and is declared
 * single-instance.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.UpdateUserNotesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api2.UserApi;

public class PageInfoSyncTask2 extends AccountAuthenticatedTask {

    public PageInfoSyncTask2(Context context, PageInfoPositionRecordDao.TempSampleBook sampleBook,boolean syncRemote) {
        super(context);
        this.sampleBook = sampleBook;
        this.syncRemote=syncRemote;
    }

    @Override
    public boolean isSingleInstance() {
        return true;
    }

    @Inject
    PageInfoPositionRecordDao positionRecordDao;

    private PageInfoPositionRecordDao.TempSampleBook sampleBook =null;

    /**
     * When false, loadPageRecords reads only the database, even for online books.
     */
    private boolean syncRemote=false;

    @Inject
    UserApi apiClient;

    /**
     * Returns the book's records. Local books, or calls without syncRemote, read only the
     * database; otherwise server notes are upserted first. Returns null when name or book is
     * missing.
     */
    protected List<PageInfoPositionRecord> loadPageRecords(Account account) throws Exception{
        String userName=account.name;
        if(StringUtil.isEmpty(userName)||this.sampleBook ==null){//没有书籍或者用户名
            return null;
        }
        if(this.sampleBook.getBookFrom().equals("0"))//本地书籍只读取本地记录
        {
            return positionRecordDao.getRecordsByBookId(this.sampleBook.getBookId());
        }
        if(!syncRemote){
            return positionRecordDao.getRecordsByBookId(this.sampleBook.getBookId());
        }
        // A null or empty server response falls back to the database contents unchanged.
        List<UpdateUserNotesInfo> serverNotesList = apiClient.getUserNoteProgress(userName,this.sampleBook.getBookId());
        if(serverNotesList==null||serverNotesList.size()==0) {
            return positionRecordDao.getRecordsByBookId(this.sampleBook.getBookId());
        }
        List<PageInfoPositionRecord> needProcessRecords =convertToRecords(serverNotesList);
        // Upserts are keyed by rid: a record whose rid is already among the local keys is updated,
        // and any other record is inserted.
        Map<String, String> localRecordsRID = positionRecordDao.getRecordIdMap();
        for (PageInfoPositionRecord record:needProcessRecords) {
            if (!localRecordsRID.containsKey(record.getRid())) {
                positionRecordDao.insertRecord(record);
            } else {
                positionRecordDao.updateRecord(record);
            }
        }
        return positionRecordDao.getRecordsByBookId(this.sampleBook.getBookId());
    }


    /**
     * Returns null for null or empty input, and an empty list when every note is skipped.
     */
    public static List<PageInfoPositionRecord> convertToRecords( List<UpdateUserNotesInfo> updateUserNotesInfoList) throws Exception{
        if(updateUserNotesInfoList==null||updateUserNotesInfoList.size()==0) {
            return null;
        }
        List<PageInfoPositionRecord> pageInfoPositionRecords=new ArrayList<>();
        for (UpdateUserNotesInfo updateUserNotesInfo:updateUserNotesInfoList) {
            String rawPosition=updateUserNotesInfo.getRawPosition();
            // Notes without an underscore-separated position are skipped.
            if(StringUtil.isEmpty(rawPosition)||!rawPosition.contains("_")){
                continue;
            }
            // The first six fields fill start showable index, startIndexOfShowable, end showable
            // index, endIndexOfShowable and the page start pair. For example, "3_10_4_2_3_0" gives
            // start (3,10), end (4,2) and page start (3,0). Extra fields are ignored.
            String[] rawPositionArray=rawPosition.split("_");
            if(rawPositionArray.length<6){
                continue;
            }
            PageInfoPositionRecord localRecord=new PageInfoPositionRecord();
            localRecord.setRid(updateUserNotesInfo.getRawID());
            localRecord.setChapterIndex(updateUserNotesInfo.getChapterIndex());
            localRecord.setBookId(updateUserNotesInfo.getBookID());
            // A non-numeric type or position field, or an unparsable create date, throws and
            // aborts the whole conversion.
            localRecord.setActionType(Integer.parseInt(updateUserNotesInfo.getRawType()));
            localRecord.setRemarksText(updateUserNotesInfo.getRemark());
            localRecord.setCreateTime(DateUtil.getMillonsByDateStr(updateUserNotesInfo.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
            localRecord.setStartShowableIndex(Integer.parseInt(rawPositionArray[0]));
            localRecord.setStartIndexOfShowable(Integer.parseInt(rawPositionArray[1]));
            localRecord.setEndShowableIndex(Integer.parseInt(rawPositionArray[2]));
            localRecord.setEndIndexOfShowable(Integer.parseInt(rawPositionArray[3]));
            localRecord.setPageStartShowableIndex(Integer.parseInt(rawPositionArray[4]));
            localRecord.setPageStartIndexOfShowable(Integer.parseInt(rawPositionArray[5]));
            localRecord.setBookTitle(updateUserNotesInfo.getBookName());
            localRecord.setChapterTitle(updateUserNotesInfo.getChapterName());
            localRecord.setOriginalText(updateUserNotesInfo.getOrigText());
            localRecord.setBookFrom("1");//目前都是在线书籍
            long lastUpdateTime;
            // Unlike the create date, an unparsable update date is printed and becomes 0 instead
            // of failing.
            try {
                lastUpdateTime = DateUtil.getMillonsByDateStr(updateUserNotesInfo.getLastupdateDate(),"yyyy-MM-dd HH:mm:ss");
            }catch (Exception e){
                e.printStackTrace();
                lastUpdateTime=0;
            }
            // Sync time and modify time are both set from the server's update date, so they start
            // equal.
            localRecord.setLastSyncTime(lastUpdateTime);
            localRecord.setLastModifyTime(lastUpdateTime);
            pageInfoPositionRecords.add(localRecord);
        }

        return pageInfoPositionRecords;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadPageRecords(account);
    }

    public boolean isSyncRemote() {
        return syncRemote;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }

}
