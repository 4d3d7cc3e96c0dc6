/*
 * Downloads a URL to a local path as a background task, resuming from a partial temp file named by
 * appending "_bak" to the save path. createTask packs the URL and path into a TaskEvent and sends
 * it through a MessageSendListener; doInBackground later reads those same two params, adds a Range
 * header when the temp file already holds bytes, runs the request and passes the response to
 * saveDataToFile. saveDataToFile streams the body into the temp file and moves it onto the save
 * path once the byte count equals the expected total. Progress goes through sendProgress, which
 * shares the lastScale field across calls so that only changes in the whole percentage are
 * published. Cancellation is checked between buffer reads through getStatus.
 */
package com.core.sdk.extra.task;

import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.OKHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.commons.io.FileUtils;

public class DownloadFileTask extends Task<String, Object> {


    /**
     * Last whole percentage published; sendProgress compares against it so setProgress fires once
     * per percent step, and the cancellation message reports it.
     */
    int lastScale = 0;

    /**
     * Returns the save path on success and ends every other case in an exception; the response
     * body is closed in the finally block even when saving throws.
     */
    @Override
    protected String doInBackground() throws Exception {

        String urlStr = (String) getParams().get("download_url");
        String savePath = (String) getParams().get("save_path");

        File file = new File(savePath);
        File parentFile = file.getParentFile();
        // Throws only when the parent directory is missing and mkdirs could not create it.
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            throw new IOException("File created failed,Path=" + parentFile.getAbsolutePath());
        }

        //获取临时文件存储目录和文件名
        String bakdataFile = getTmpDataFileName(savePath);

        Map<String,String> headerParams = new HashMap<>();
        headerParams.put("User-Agent","Android_User_Agent");
        // The temp file's current size is the resume offset; for example 1000 bytes gives "Range:
        // bytes=1000-", asking for everything from offset 1000 on.
        long length = IOUtil.getFileSize(bakdataFile);
        //断点续传
        if(length > 0){
            headerParams.put("Range", "bytes=" + length + "-");
        }

        Request request = OKHttpUtil.buildRequest(urlStr,HttpUtil.Method.GET,null,headerParams);

        Response response = (Response) OKHttpUtil.execute(request, null);
        if (response == null) {
            throw new Exception("response is null");
        }
        try {
            if(saveDataToFile(response,bakdataFile,savePath)){

            }else{
                throw new RuntimeException("Download the unfinished");
            }
        } finally {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }

        return savePath;
    }

    /**
     * Writes the body into tmpDataPath and moves it to dataPath when complete, returning true; an
     * incomplete, cancelled or failed transfer throws instead.
     */
    private boolean saveDataToFile(Response response,String tmpDataPath,String dataPath) throws Exception{

        ResponseBody httpBody = response.body();
        if (httpBody == null){
            throw new IOException("saveDataToFile() HTTP body is null");
        }

        InputStream inputStream = httpBody.byteStream();
        if (inputStream == null) {
            throw new IOException("saveDataToFile() HTTP InputStream may not be null");
        }

        long hasloadLengh = 0;
        long currentPosition = IOUtil.getFileSize(tmpDataPath);
        long loadLength = 0;
        long length = 0;

        int responseCode = response.code();
        // Only 200 and 206 are accepted; any other code deletes the temp file so the next attempt
        // starts from zero.
        if ((responseCode != HttpURLConnection.HTTP_OK) && (responseCode != HttpURLConnection.HTTP_PARTIAL) ) {
            IOUtil.delete(tmpDataPath);
            throw new IOException("Invalid ResponseCode for " + responseCode);
        }
        // A 206 means the server honoured the Range header, so bytes already in the temp file
        // count toward the total; on a 200 the whole file is resent, hasloadLengh stays 0 and the
        // temp file is overwritten below.
        if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
            hasloadLengh = currentPosition;
        }

        if (currentPosition > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
            LogUtil.e(tag, "任务:[" + getName() + "]不支持断点续传!");
        }

        // contentLength() may be -1 when unknown; the header is then tried, and if that is missing
        // the total is taken as the bytes received once the body ends.
        loadLength += httpBody.contentLength();
        if (loadLength <= 0) {
            String strLength = response.header("Content-Length");
            if (strLength != null && strLength.trim().length() > 0) {
                loadLength = Long.valueOf(strLength.trim());
            }
        }
        // Expected total is the bytes already held plus this response's length; for example 1000
        // held and a 206 with length 3000 gives 4000.
        length = hasloadLengh + loadLength;

        File localFile = new File(dataPath);
        boolean hasFinished = false;
        // A finished file of exactly the expected size ends the task without reading the body; one
        // of any other size is deleted so it can be replaced.
        if(localFile != null && localFile.exists()){
            long localfileSize = localFile.length();
            if(localfileSize == length){
                hasFinished = true;
                return hasFinished;
            }else{
                //删除老旧的文件，下载新的版本
                hasloadLengh = 0;
                localFile = null;
                IOUtil.delete(dataPath);
            }
        }

        boolean canceled = false;
        BufferedOutputStream outputStream = null;
        // Appends when resuming a partial download, otherwise truncates the temp file.
        if (hasloadLengh > 0) {
            outputStream = new BufferedOutputStream(new FileOutputStream(tmpDataPath,true));
        } else {
            outputStream = new BufferedOutputStream(new FileOutputStream(tmpDataPath));
        }

        byte[] dataCache = new byte[4096];
        int tempLen = 0;
        try {
            while ((tempLen = inputStream.read(dataCache, 0, dataCache.length)) != -1) {

                // Status is checked before each write, so on cancellation the chunk just read is
                // dropped.
                if (getStatus() == Status.CANCELED || getStatus() == Status.ERROR_STOPED) {
                    canceled = true;
                    break;
                }

                outputStream.write(dataCache, 0, tempLen);
                // Flushing every chunk keeps the temp file's size in step with hasloadLengh, which
                // later becomes the Range offset.
                outputStream.flush();

                hasloadLengh += tempLen;
                sendProgress(hasloadLengh, length);
            }

            // Publishes the final position after the loop ends.
            sendProgress(hasloadLengh, length);


            //关闭文件输出流
            outputStream.close();
            outputStream = null;

            // A cancel that arrives after every byte was received still counts as success.
            if(canceled  && hasloadLengh != length){
                throw new CancellationException("任务" + getName() + "已取消。已下载:" + lastScale + "%");
            }
            // In that case the received count equals length, so the move below always runs.
            if (loadLength < 0) {
                length = hasloadLengh;
            }

            if (hasloadLengh == length) {
                try {
                    // On a failed move both files are deleted, so a retry downloads from scratch.
                    FileUtils.moveFile(new File(tmpDataPath),new File(dataPath));
                    hasFinished = true;
                } catch (IOException e) {
                    IOUtil.delete(dataPath);
                    IOUtil.delete(tmpDataPath);
                    throw e;
                }
            }else{
                // A short body discards the temp file, so a retry starts from zero rather than
                // resuming the partial data.
                IOUtil.delete(tmpDataPath);
                throw new Exception("下载失败,数据包不完整。receivedLength=" + hasloadLengh +",total=" + length);
            }

        } finally {
            // Closes the stream only when an exception skipped the explicit close, since it is
            // nulled after that close.
            HttpUtil.closeFileOutPutStream(outputStream);
        }

        return hasFinished;
    }

    /**
     * Percentage is current * 100 / total, truncated; for example 512 of 2048 gives 25, and
     * nothing is published until it reaches 26.
     */
    private void sendProgress(long receivedLength,long total){

        Progress progress = new Progress();
        progress.setCurrent((int)receivedLength);
        progress.setTotal((int)total);

        int scale = (int) (progress.getCurrent() * 100.0 / progress.getTotal());
        progress.setScale(scale);

        if (scale != lastScale) {
            lastScale = scale;
            setProgress(progress);
        }
     }

    /**
     * Does nothing when the listener is null or the URL or path is blank. The task id is the MD5
     * of the URL, so one URL always maps to the same id, and the name is the file-name part of
     * savePath. The watch flag and watcher are added only when a callback is given, and the event
     * allows up to 5 retries.
     */
    public static <T> void createTask(MessageSendListener messageSendListener, IWatcherCallback<T> watcherCallback, String downloadUrl, String savePath) {
        if(messageSendListener != null
                && downloadUrl != null && downloadUrl.trim().length() != 0
                && savePath != null && savePath.trim().length() != 0){

            TaskEvent event = new TaskEvent(TaskService.LOCATION);
            event.setTaskId(MD5Util.toMd5(downloadUrl));
            event.setTaskName(getFileName(savePath));
            event.setClazz(DownloadFileTask.class);
            event.setOperatorFlags(TaskService.OP_CREATE | TaskService.OP_START);
            if(watcherCallback != null){
                event.setOperatorFlags(event.getOperatorFlags() | TaskService.OP_WATCH);
                event.setWatcher(watcherCallback);
            }
            event.setTaskFlags(4);

            HashMap<String,Serializable> params = new HashMap<>();
            params.put("download_url",downloadUrl);
            params.put("save_path",savePath);
            event.setParams(params);
            event.setMaxRetryCount(5);
            messageSendListener.sendEvent(event);
        }
     }

    /**
     * Turns backslashes into slashes and keeps the part after the last one; for example
     * "C:\\dl\\a.apk" gives "a.apk", and a null or blank path gives "null".
     */
    private static String getFileName(String filePath){
        String decodeFilePath = filePath;

        if(decodeFilePath != null && decodeFilePath.trim().length() != 0){
            decodeFilePath = filePath.replaceAll("\\\\","/");
            int index = decodeFilePath.lastIndexOf("/");
            if(index >= 0) {
                decodeFilePath = decodeFilePath.substring(index + 1);
            }
        }else{
            decodeFilePath = "null";
        }

        return decodeFilePath;
    }

    /**
     * Also creates the parent directory if it is missing, then returns savePath plus "_bak"; for
     * example "/sdcard/a.apk" gives "/sdcard/a.apk_bak", and because of String.valueOf a null path
     * gives "null_bak".
     */
    private String getTmpDataFileName(String savePath) throws Exception{
        //创建目录
        if(savePath != null){
            File file = new File(savePath);
            File parentFile = file.getParentFile();
            if(parentFile != null && !parentFile.exists() ){
                boolean result = parentFile.mkdirs();
                if(!result){
                    throw new Exception(parentFile.getAbsolutePath() + " can't created!");
                }
            }
        }

        //备份文件名称
        StringBuffer tmpDataPath = new StringBuffer(String.valueOf(savePath));
        tmpDataPath.append("_bak");
        return tmpDataPath.toString();
    }
}
