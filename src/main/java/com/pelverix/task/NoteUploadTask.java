/*
 * Uploads locally stored reading position records, notes and other action types, for the signed-in
 * account. uploadNotes loads every record from the DAO and keeps those never synced or modified
 * since their last sync. It converts each kept record to an UpdateUserNotesInfo and posts the
 * whole list as one JSON array through syncUserNoteProgress. Only when the server accepts it are
 * the sent records stamped with a shared sync time and the records in op state 2 removed from the
 * local table, so a failed upload leaves everything pending for the next run.
 */
package com.pelverix.task;

import android.accounts.Account;
import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.UpdateUserNotesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.UserApi;

public class NoteUploadTask extends AccountAuthenticatedTask<Boolean> {

    @Inject
    UserApi noteService;

    @Inject
    PageInfoPositionRecordDao pageInfoDao;

    @Override
    protected Boolean runWithAccount(Account account) throws Exception {
        return uploadNotes(account);
    }

    public NoteUploadTask(Context context) {
        super(context);
    }

    @Override
    public boolean isSingleInstance() {
        return true;
    }

    /**
     * Returns false without any remote call when the account name is empty, the table is empty, or
     * no record needs syncing.
     */
    protected Boolean uploadNotes(Account account) throws Exception {
        String userID = account.name;
        if (StringUtil.isEmpty(userID)) {
            return false;
        }
        List<PageInfoPositionRecord> pageInfoPositionRecords = pageInfoDao.findAll();
        if (pageInfoPositionRecords == null || pageInfoPositionRecords.size() == 0) {
            return false;
        }

        List<PageInfoPositionRecord> waitSubmitPageInfoPositionRecords = new ArrayList<PageInfoPositionRecord>();

        for (PageInfoPositionRecord r : pageInfoPositionRecords) {
            long lastModifyTime = r.getLastModifyTime();
            long lastSyncTime = r.getLastSyncTime();
            // A zero sync time means the record was never uploaded; otherwise it goes only if
            // edited after the last sync, e.g. modified at 5000 and synced at 4000 is sent, while
            // equal times are skipped.
            if (lastSyncTime == 0) {
                waitSubmitPageInfoPositionRecords.add(r);
            } else {
                if (lastModifyTime > lastSyncTime) {
                    waitSubmitPageInfoPositionRecords.add(r);
                }
            }
        }

        if (waitSubmitPageInfoPositionRecords.size() == 0) {
            LogUtil.d(tag, "本次无上传的笔记!");
            return false;
        }

        List<UpdateUserNotesInfo> updateUserNotesInfos = new ArrayList<UpdateUserNotesInfo>();

        // Used as a set of rids to delete, so repeated rids collapse into one entry.
        Map<String, String> deleteRecordRids = new HashMap<String, String>();

        for (PageInfoPositionRecord r : waitSubmitPageInfoPositionRecords) {
            UpdateUserNotesInfo notesInfo = new UpdateUserNotesInfo();
            notesInfo.setBookID(r.getBookId());
            notesInfo.setRawID(r.getRid());
            notesInfo.setRawType(r.getActionType() + "");
            notesInfo.setRawPosition(buildPositionKey(r));
            notesInfo.setChapterID("");
            // Records in op state 2 are sent with chapter index -1 and queued for local deletion
            // after a successful upload.
            if (r.getOpState() == 2) {
                notesInfo.setChapterIndex(-1);
                deleteRecordRids.put(r.getRid(), "");
            } else {
                notesInfo.setChapterIndex(r.getChapterIndex());
            }

            // Only notes carry remark text; every other type sends an empty remark.
            if (r.getActionType() == PageInfoPositionRecord.ACTION_TYPE_NOTES) {
                notesInfo.setRemark(r.getRemarksText());
            } else {
                notesInfo.setRemark("");
            }
            // Both timestamps are sent as text in the pattern year-month-day hour:minute:second.
            notesInfo.setLastupdateDate(DateUtil.formatDate(r.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss"));
            notesInfo.setCreateDate(DateUtil.formatDate(r.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            notesInfo.setBookName(r.getBookTitle());
            notesInfo.setChapterName(r.getChapterTitle());
            notesInfo.setOrigText(r.getOriginalText());
            notesInfo.setPersent(0.00f);
            notesInfo.setFileName("");
            updateUserNotesInfos.add(notesInfo);
        }
        String updateUserNoteResultJson = GsonUtil.getGson().toJson(updateUserNotesInfos);
        boolean isOK = noteService.syncUserNoteProgress(userID, updateUserNoteResultJson);
        if (isOK) {
            // One timestamp for the whole batch, so every sent record shares the same sync time
            // and counts as synced unless modified later.
            long lastSyncTime = System.currentTimeMillis();
            for (PageInfoPositionRecord item : waitSubmitPageInfoPositionRecords) {
                item.setLastSyncTime(lastSyncTime);
                pageInfoDao.update(item);
            }
        }
        //删除: only once the server has taken the deletions, else they are sent again next time
        if (isOK) {
            deleteRecordsByRid(deleteRecordRids);
        }
        return isOK;
    }

    private void deleteRecordsByRid(Map<String, String> deleteRecordRids) {
        if (deleteRecordRids == null || deleteRecordRids.size() == 0) {
            return;
        }
        for (String rid : deleteRecordRids.keySet()) {
            pageInfoDao.deleteByRid(rid);
        }
    }


    /**
     * Joins six index values with underscores in fixed order, e.g. start 3/10, end 3/42, page
     * start 2/0 gives "3_10_3_42_2_0"; a null record gives an empty string.
     */
    private String buildPositionKey(PageInfoPositionRecord d) throws Exception {
        if (d == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(d.getStartShowableIndex()).append("_")
                .append(d.getStartIndexOfShowable()).append("_")
                .append(d.getEndShowableIndex()).append("_")
                .append(d.getEndIndexOfShowable()).append("_")
                .append(d.getPageStartShowableIndex()).append("_")
                .append(d.getPageStartIndexOfShowable());
        return sb.toString();
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return false;
    }

    @Override
    public CHECK_LOGIN_LEVEL getCheckLevel() {
        return CHECK_LOGIN_LEVEL.HIGH;
    }
}
