/*
 * Returns the local page-position records for one book. When sync is enabled and a non-temporary
 * user is logged in, it first merges in the server's note progress. Server notes are converted by
 * PageInfoSyncTask2.convertToRecords, and each record is inserted or updated depending on whether
 * its rid is already known locally. Any failure during the merge is logged and ignored, so the
 * result always comes from the local DAO.
 */
package com.pelverix.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.UpdateUserNotesInfo;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import api2.UserApi;

import java.util.List;
import java.util.Map;

public class PageInfoSyncTask extends BaseAsyncTask {

    @Inject
    PageInfoPositionRecordDao positionRecordDao;

    @Inject
    UserApi noteService;

    private boolean syncEnabled = false;

    String bookId = null;

    @Override
    public Object doWork() throws Exception {
        return loadPositions();
    }

    public PageInfoSyncTask(Context context, String bookId, boolean syncEnabled) {
        super(context);
        this.bookId = bookId;
        this.syncEnabled = syncEnabled;
    }

    public List<PageInfoPositionRecord> loadPositions() throws Exception {
        if (syncEnabled) {
            try {
                User loginUser = AppPreferences.getUser();
                if (loginUser != null && !loginUser.isTempUser()) {
                    String userId = loginUser.getUserID();
                    List<UpdateUserNotesInfo> notesInfo = noteService.getUserNoteProgress(userId, bookId);
                    Map<String, String> ridMap = positionRecordDao.getRidMap();
                    List<PageInfoPositionRecord> positionRecords = PageInfoSyncTask2.convertToRecords(notesInfo);
                    if (positionRecords != null && positionRecords.size() > 0) {
                        for (PageInfoPositionRecord positionRecord : positionRecords) {
                            // A null rid map is treated as having no known records, so every
                            // converted record is inserted. A record whose rid is already known
                            // updates the existing record instead of adding a duplicate.
                            if (ridMap == null || (!ridMap.containsKey(positionRecord.getRid()))) {
                                positionRecordDao.insertRecord(positionRecord);
                            } else {
                                positionRecordDao.updateRecord(positionRecord);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read after the merge, so the returned list includes the records that were just synced.
        return positionRecordDao.getRecordsByBookId(bookId);
    }

}
