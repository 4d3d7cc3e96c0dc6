/*
 * Uploads a local book file as a multipart POST from a task run by TaskService, and reports byte
 * progress while it sends. enqueueUpload runs on the caller's side: it picks the file and fills a
 * Serializable map with form fields, the Book under "my_book" and the absolute path under
 * "file_path". It then sends a TaskEvent that creates, starts and watches the task. When the
 * service runs the task, uploadBook reads that map back and sends every other entry, the common
 * API parameters and the file's MD5 as form parts. It converts the response to Result<String>.
 */
package com.pelverix.task;

import com.core.sdk.core.MessageSendListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import api2.ApiClient;
import com.pelverix.base.SupperApplication;
import converter.DefaultResponseConverter;
import upload.ProgressRequestBody;
import upload.UploadProgressListener;
import com.pelverix.model.Book;
import com.pelverix.model.Result;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传本地书籍到书城 后台任务
 */
public class BookUploadRoboTask extends Task {

    /**
     * Volatile because uploadBook may set it on the worker thread while getExtraInfo reads it on
     * another thread; it is filled lazily from the params map.
     */
    private volatile Book book;

    /**
     * The last percent passed to setProgress, so progress is published only when the whole percent
     * changes.
     */
    int lastPercent = 0;

    @Override
    protected Object doInBackground() throws Exception {
        return this.uploadBook();
    }

    @Override
    public Object getExtraInfo() {
        return this.getBook();
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.upload;
    }

    public Book getBook() {
        // The lazy read lets callers see the book before uploadBook has run, as long as the params
        // map is set.
        if (book==null&&this.getParams()!=null){
            book=(Book)this.getParams().get("my_book");
        }
        return book;
    }

    @SuppressWarnings("unchecked")
    protected Result<String> uploadBook() throws Exception {
        Map<String, String> params = ApiClient.getCommonParams();
        Map<String, String> extraParams = new HashMap<>();
        HashMap<String,Serializable> serializableHashMap = getParams();
        if (serializableHashMap!=null){
            this.book=(Book)serializableHashMap.get("my_book");
        }
        if (serializableHashMap != null && serializableHashMap.size() > 0) {
            for (String key : serializableHashMap.keySet()) {
                // These two keys carry the file path and the Book object rather than form values;
                // every other entry is cast to String, so a value of another type throws
                // ClassCastException.
                if (key.equals("file_path") || key.equals("my_book")) {
                    continue;
                }
                extraParams.put(key, (String) serializableHashMap.get(key));
            }
        }
        String file_path = (String) this.getParams().get("file_path");
        File file = new File(file_path);
        params.put("md5", MD5Util.toMd5(file));
        // Extra params are added after md5 and the common params, so a key of the same name from
        // the event overrides them.
        params.putAll(extraParams);

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM).addFormDataPart("fileData", file.getName(), fileBody);
        for (String key : params.keySet()) {
            String value = (String) params.get(key);
            // A null value is sent as an empty string.
            multipartBuilder.addFormDataPart(key, value == null ? "" : value);
        }
        Request.Builder request_builder = new Request.Builder()
                .url("http://books.example/GoodBooks/iOSServices/BookUpLoad.aspx")
                .post(new ProgressRequestBody(multipartBuilder.build(), new UploadProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long contentLength, File file) {
                        // Called from the request body as bytes are written, so progress updates
                        // run on the upload thread.
                        BookUploadRoboTask.this.updateProgress(currentBytes,contentLength);
                    }
                },file));
        Map<String, String> buildHeaders = ApiClient.buildHeaders(null);
        for (String k : buildHeaders.keySet()) {
            request_builder.addHeader(k, buildHeaders.get(k));
        }
        Request okHttpRequest = request_builder.build();
        Response response;
        response = OKHttpUtil.execute(okHttpRequest, null);
        Type type = new TypeToken<Result<String>>() {
        }.getType();
        Result<String> result;
        // Any network exception from OKHttpUtil propagates and fails the task before conversion.
        result = DefaultResponseConverter.getInstance().convert(response, type);
        return result;
    }

    private void updateProgress(long currentBytes , long contentLength){
        Progress progress = new Progress();
        progress.setTaskId(this.getId());
        progress.setTaskType(this.getTaskType());
        // Byte counts are narrowed to int and the percent is computed in double, e.g. 512 of 2048
        // bytes gives 25.
        int c = Long.valueOf(currentBytes).intValue();
        int t = Long.valueOf(contentLength).intValue();
        progress.setCurrent(c);
        progress.setTotal(t);
        int scale = (int) (progress.getCurrent() * 100.0 / progress.getTotal());
        progress.setScale(scale);
        if (scale != lastPercent) {
            lastPercent = scale;
            this.setProgress(progress);
        }
    }

    public static <T> void enqueueUpload(final MessageSendListener messageSendListener,
            final IWatcherCallback<T> callback, Book book) {
        HashMap<String, Serializable> params = new HashMap<>();
        File file = null;
        String localPath = PathUtil.getNamedBookPath(book);
        String tmpPath = book.getTmpImportFilePath();
        // The named book path is preferred over the temporary import path; if neither exists, a
        // toast is shown and nothing is queued.
        if (IOUtil.fileExist(localPath)) {
            file = new File(localPath);
        } else if (IOUtil.fileExist(tmpPath)) {
            file = new File(tmpPath);
        }
        if (file == null) {
            ToastUtil.show(SupperApplication.getInstance(),"文件不存在");
            return;
        }
        // The title sent is the file's name, not the book's title.
        params.put("bookTitle", file.getName());
        params.put("bookDesc", book.getBookDesc());
        params.put("bookAuthor", book.getBookAuthor());

        params.put("my_book", book);

        User user = AppPreferences.getUser();
        if (user != null) {
            params.put("bookUploadedUserID", user.getUserID());
        }
        params.put("file_path", file.getAbsolutePath());

        TaskEvent event = new TaskEvent(TaskService.LOCATION);
        // The book id serves as the task id, and a retry count of 0 means a failed upload is not
        // run again.
        event.setTaskId(book.getBookID());
        event.setTaskName("上传-" + book.getBookTitle());
        event.setClazz(BookUploadRoboTask.class);
        event.setOperatorFlags(TaskService.OP_CREATE | TaskService.OP_START | TaskService.OP_WATCH);
        event.setTaskFlags(TaskService.FLAG_POLL);
        event.setParams(params);
        event.setMaxRetryCount(0);
        event.setWatcher(callback);
        messageSendListener.sendEvent(event);
    }

}
