/*
 * Downloads the text of one online chapter to its local file, from a task run by TaskService.
 * enqueueChapterDownload packs the credentials, chapter info and cache key into the task params
 * and sends a create-and-start event. downloadChapter reads them back and skips the network when a
 * file larger than 10 bytes already exists; otherwise it fetches the content and saves it.
 */
package com.pelverix.task;

import com.core.sdk.core.MessageSendListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import api2.BookApi;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.online.FreeType;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class ChapterDownloadTask extends Task {

    @Override
    protected Object doInBackground() throws Exception {
        return this.downloadChapter();
    }

    protected OnLineChapterInfo downloadChapter() throws Exception {
        // Every param is cast straight from the map filled by enqueueChapterDownload, so the task
        // must be created with those same keys.
        String uid = (String) this.getParams().get("uid"), pwd = (String) this.getParams().get("pwd");
        String cid = (String) this.getParams().get("cid");
        String book_id = (String) this.getParams().get("book_id");
        String cacheKey = (String) this.getParams().get("cache_key");

        OnLineChapterInfo oci = (OnLineChapterInfo) this.getParams().get("oci");

        String existsFilePath = PathUtil.getOnlineFilePath(book_id, oci.getId());

        OnLineChapterContent result = null;

        File file = new File(existsFilePath);
        // A file of 10 bytes or fewer counts as missing and is downloaded again.
        if(!file.exists()||!file.isFile()||file.length()<=10L){
            BookApi bookApi = new BookApi();
            try {
                // With a cache key the content comes from downloadChapterContent; without one it
                // comes from getChapterContent as a normal free chapter.
                if (StringUtil.isNotEmpty(cacheKey)) {
                    result = bookApi.downloadChapterContent(uid, cid, pwd, book_id, cacheKey);
                } else {
                    result = bookApi.getChapterContent(uid, cid, pwd, FreeType.free_by_normal, book_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // API errors are swallowed above, so both a thrown error and empty content end here as
            // a single exception that names the chapter and fails the task.
            if (result == null || StringUtil.isEmpty(result.getContent())) {
                throw new Exception("章节" + oci.getName() + "下载失败");
            } else {
                try {
                    String filePath = PathUtil.getOnlineFilePath(book_id, result.getID());
                    IOUtil.saveFileForText(filePath, result.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return oci;
    }

    public static <T> void enqueueChapterDownload(final MessageSendListener messageSendListener,
            final IWatcherCallback<T> callback, OnLineChapterInfo oci, String uid, String pwd, String cacheKey,
            String book_id) {

        TaskEvent event = new TaskEvent(TaskService.LOCATION);
        // The task id joins the book id and the chapter id, e.g. book "b1" and chapter "7" give
        // "b1_7".
        event.setTaskId(book_id + "_" + oci.getId());
        event.setTaskName(oci.getName());
        event.setClazz(ChapterDownloadTask.class);
        event.setOperatorFlags(TaskService.OP_CREATE | TaskService.OP_START);
        // OP_WATCH is added only when a watcher exists, on top of OP_CREATE and OP_START.
        if (callback != null) {
            event.setOperatorFlags(event.getOperatorFlags() | TaskService.OP_WATCH);
        }
        event.setTaskFlags(TaskService.FLAG_POLL);
        HashMap<String, Serializable> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        params.put("cid", oci.getId());
        params.put("price", oci.getCoin() + "");
        params.put("book_id", book_id);
        params.put("cache_key", cacheKey);

        params.put("oci", oci);
        event.setParams(params);
        // With zero retries, a failed chapter is not run again by the service.
        event.setMaxRetryCount(0);
        event.setWatcher(callback);
        messageSendListener.sendEvent(event);

    }
}
