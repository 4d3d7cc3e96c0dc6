/*
 * Downloads the book passed in the task params under "data". It first fetches and encodes the
 * book's key, with retries, and picks a request URL: either a CDN address or an ApiClient
 * subdomain URL. It then writes a JSON snapshot of the book and downloads into a "_bak" temp file,
 * resuming with an HTTP Range header when the temp file already has bytes. The finished file is
 * moved to its final path, post-processed by book type and saved through SettingService. If the
 * first request fails, more attempts rotate through configured download prefixes, some picked by
 * weight. The fields lastSavePath, book and lastProgress are set during download() and read by
 * downloadToFile, unzipBook and updateProgress, so download() must run before those helpers.
 */
package com.pelverix.task;

import android.text.TextUtils;

import api2.ApiClient;
import api2.BookApi;

import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.ErrorDefinition;
import com.pelverix.exception.InvalidKeyException;
import com.pelverix.model.Book;
import com.pelverix.model.ConfigInfo;
import com.pelverix.model.NewKeyModel;
import com.pelverix.model.VipInfo;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import bookfile.BookFileConverter;
import crypto.CipherUtil;
import bookfile.TxtFileConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;

import org.apache.commons.io.FileUtils;

public class BookDownloadRoboTask extends Task {

    private static final String TAG = BookDownloadRoboTask.class.getSimpleName();

    /**
     * Final path that the completed temp file is moved to. It is set in download() before any
     * request, and downloadToFile rejects an empty value.
     */
    private String lastSavePath = null;

    /**
     * Set from the task params in download(). downloadToFile reads its ID for the incomplete-data
     * error message.
     */
    Book book = null;

    /**
     * Last whole percentage sent by updateProgress, so a progress update goes out only when the
     * percentage changes.
     */
    int lastProgress = 0;

    @Override
    protected Object doInBackground() throws Exception {
        return download();
    }

    /**
     * A blank URL yields an empty string, and an http or https URL (checked case-insensitively) is
     * returned trimmed but otherwise unchanged. Any other value is treated as a path under the CDN
     * base, whose host comes from the cached config prefix or "d1" when that is empty; "/a/b.zip"
     * and "a/b.zip" both become base + "/a/b.zip".
     */
    private static String resolveCdnUrl(String bookUrl) {
        if (bookUrl == null || bookUrl.trim().length() == 0) {
            return "";
        }
        String trimmedUrl = bookUrl.trim();
        String lowerUrl = StringUtil.toLowerCase(trimmedUrl);
        if (lowerUrl.startsWith("http:") || lowerUrl.startsWith("https:")) {
            return trimmedUrl;
        }
        String cdnPre = UmengConfigTask.getCachedUmengConfig().getCdnPre();
        String cdnHost = StringUtil.isEmpty(cdnPre) ? "d1" : cdnPre;
        String baseUrl = "http://" + cdnHost + ".bookcdn.example/GoodBooks";
        if (trimmedUrl.startsWith("/")) {
            return baseUrl + trimmedUrl.trim();
        }
        return baseUrl + "/" + trimmedUrl.trim();
    }

    /**
     * Runs in order: key, URL choice, format detection, snapshot, download with fallback,
     * post-processing, database save. Any thrown exception ends the task before the book is saved.
     */
    protected Book download() throws Exception {
        book = (Book) getParams().get("data");
        book.setBookFrom(1);
        String bookDownloadUrl = book.getBookURL();

        String key = null;
        publishLog("key下载开始");
        try {
            key = fetchKey(book);
        } catch (Exception e) {
            publishLog("key下载失败,errMsg=" + ExceptionUtil.getStackTrace(e));
            throw e;
        }
        // fetchKey can return normally with a blank key, so that case is turned into a failure
        // here.
        if (StringUtil.isEmpty(key)) {
            publishLog("key为空");
            throw new Exception("key为空");
        }
        // The same encoded key is stored in both key fields of the book.
        key = CipherUtil.encodeKey(key);
        book.setBookKey2(key);
        book.setBk3(key);
        publishLog("key下载完毕");

        String requestUrl = bookDownloadUrl;

        // A CDN flag of 1 in the cached config selects resolveCdnUrl; any other value uses the
        // subdomain URL instead.
        if (UmengConfigTask.getCachedUmengConfig().getCdnOpened() == 1) {
            requestUrl = resolveCdnUrl(requestUrl);
        } else {
            requestUrl = ApiClient.buildSubdomainUrl(requestUrl);
        }
        LogUtil.i(TAG, "(2)requestUrl=" + requestUrl);
        // The file name comes from the book's own URL rather than requestUrl, so the save path
        // does not depend on which host serves the file.
        String fileName = StringUtil.getFileName(bookDownloadUrl);
        if (TextUtils.isEmpty(fileName) || fileName.equalsIgnoreCase("null")) {
            throw new IllegalArgumentException("bookUrl:[" + bookDownloadUrl + "] invalid");
        }
        // The suffix is matched with contains after lowercasing and removing spaces, so "TXT "
        // counts as txt. A suffix that matches none of the three leaves the book's format
        // unchanged.
        String suffix = IOUtil.getFileSuffix(fileName);
        if (suffix != null) {
            suffix = suffix.toLowerCase();
            suffix = StringUtil.toLowerCase(suffix.trim());
            suffix = suffix.replace(" ", "");
            if (suffix.contains("txt")) {
                book.setBookFormat(Book.BookType.TXT.name());
            } else if (suffix.contains("epub")) {
                book.setBookFormat(Book.BookType.EPUB.name());
            } else if (suffix.contains("pdf")) {
                book.setBookFormat(Book.BookType.PDF.name());
            }
        }
        String appRootDir = PathUtil.getAppRootDir();
        IOUtil.mkDir(appRootDir);
        lastSavePath = appRootDir + fileName;
        LogUtil.i(TAG, "(3)lastSavePath=" + lastSavePath);
        // Keeping partial data in a separate "_bak" file lets downloadToFile resume from its size,
        // and the final path only receives a complete file.
        String tempSavePath = lastSavePath + "_bak";
        LogUtil.i(TAG, "(4)tempSavePath=" + tempSavePath);
        book.setDownloadTime(System.currentTimeMillis());
        book.setDownloadStatus(1);
        // The description is blanked only for the JSON snapshot and restored in finally, even when
        // serializing or writing fails; write errors are ignored.
        String bd = book.getBookDesc();
        try {
            book.setBookDesc("");
            String text = GsonUtil.getGson().toJson(book);
            IOUtil.saveFileForText(PathUtil.getKeyInfoPath(bookDownloadUrl), text);
        }
        catch (Exception e) {
        }
        finally {
            book.setBookDesc(bd);
        }
        // This throws when every attempt fails, so the post-processing and save below run only
        // once the file is in place.
        downloadWithRetry(requestUrl, null, bookDownloadUrl, tempSavePath);
        LogUtil.i(TAG, "(8)downloadFinished=true");
        publishLog("开始解压");
        String unzipPath = unzipBook(book);
        LogUtil.i(TAG, "(9)unzip finished,unzipPath=" + unzipPath);
        publishLog("保存至数据库");
        book.setGroupId(-1);
        book.setPrimaryCategory("1");
        SettingService.saveBook(book, getSender());
        LogUtil.i(TAG, "(10)书籍目录信息处理成功..");
        VipInfo vipInfo = AppPreferences.getVipInfo();
        // The VIP finish log is sent only for VIP books when stored VIP info exists with a
        // positive free time.
        if (book.isVip() && vipInfo != null && vipInfo.getVipFreeTime() > 0) {
             new BookApi().recordVipUserLog(book.getBookID(), vipInfo.getUserID(), "Finish", null);
        }

        return book;
    }

    /**
     * Makes one request, then retries up to five more times if it threw or returned a blank key,
     * for at most six calls. An InvalidKeyException is rethrown at once, with no further retries.
     * A retry that returns without throwing ends the loop whatever the key is, and the last
     * exception is rethrown if every retry failed.
     */
    public static String fetchKey(Book book) throws Exception {
        Exception ex = null;
        String key = null;
        try {
            key = requestKey(book);
        } catch (Exception e) {
            ex = e;
            e.printStackTrace();
        }
        if (ex != null || key == null || key.trim().length() <= 0) {
            if (ex instanceof InvalidKeyException) {
                throw ex;
            } else {
                int retryCnt = 0;
                do {
                    try {
                        ex = null;
                        key = requestKey(book);
                        break;
                    } catch (Exception e) {
                        ex = e;
                        e.printStackTrace();
                        if (ex instanceof InvalidKeyException) {
                            break;
                        }
                    }
                    retryCnt++;
                } while (retryCnt < 5);
                if (ex != null) {
                    throw ex;
                }
            }
        }
        return key;
    }

    /**
     * Cancellations are not reported. Other failures send an analytics event carrying network
     * availability, the stack trace and the URL, and are also published as a log message.
     */
    private void reportDownloadError(Exception e, String requestURL) {
        if (isCancellation(e)) {
            return;
        }
        boolean isAvailable = NetworkUtil.isAvailable(SupperApplication.getInstance());
        String errMsg = ExceptionUtil.getStackTrace(e);
        Map<String, String> map = new HashMap<String, String>();
        map.put("err_msg", "network:" + isAvailable + "," + errMsg);
        map.put("req_url", requestURL);
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "001_CDN_ERROR", map, 1);
        String logMsg = "书籍下载失败,time=" + currentTimeText() + ",url=" + requestURL + ",errMsg=" + errMsg;
        publishLog(logMsg);
    }

    /**
     * Key failures send an analytics event named after the ErrorDefinition entry, carrying network
     * availability and the error message.
     */
    private static void reportKeyError(Exception e) {
        boolean isAvailable = NetworkUtil.isAvailable(SupperApplication.getInstance());
        String errMsg = ExceptionUtil.getErrorMessage(e);
        Map<String, String> map = new HashMap<String, String>();
        map.put("err_msg", "network:" + isAvailable + "," + errMsg);
        MobclickAgent.onEventValue(SupperApplication.getInstance(), ErrorDefinition.ERR_BY_BOOK_DOWNLOAD_FOR_KEY
                .name(), map, 1);
    }

    /**
     * Every failed call is reported before being rethrown, so each retry in fetchKey produces its
     * own report.
     */
    public static String requestKey(Book book) throws Exception {
        try {
            String bookKey = new BookApi().fetchBookKey(book);
            return bookKey;
        } catch (Exception e) {
            reportKeyError(e);
            throw e;
        }
    }

    /**
     * Chooses the step by book type: PDF is extracted into the book directory and TXT is converted
     * in place. PDFV2, EPUB, EBK2 and UMD are left as downloaded, and any other type throws. The
     * directory path is returned in every non-throwing case.
     */
    private String unzipBook(Book book) throws Exception {
        String unzipToPath = PathUtil.getBookDirPath(book);
        ensureDir(unzipToPath);

        if (book.getBookType() == Book.BookType.PDF) {
            BookFileConverter.extract(lastSavePath, unzipToPath);
        } else if (book.getBookType() == Book.BookType.TXT) {
            processTxt(lastSavePath, book);
        } else if (book.getBookType() == Book.BookType.PDFV2
                || book.getBookType() == Book.BookType.EPUB
                || book.getBookType() == Book.BookType.EBK2
                || book.getBookType() == Book.BookType.UMD) {
            LogUtil.d(tag, "BookType=PDFV2,nothing to do");
        } else {
            throw new RuntimeException("未受支持的书籍格式-1");
        }
        return unzipToPath;
    }

    public static void processTxt(String txtFilePath, Book book) throws Exception {
        String outputPath = TxtFileConverter.convert(txtFilePath, book);
        LogUtil.i(TAG, "newTempTxtPath=" + outputPath);
    }

    /**
     * Creates the directory and any parents, wrapping an IOException in an Exception that names
     * the directory.
     */
    public static void ensureDir(String dir) throws Exception {
        try {
            FileUtils.forceMkdir(new File(dir));
        } catch (IOException e) {
            String errMsg = BaseAsyncTask.getErrorMessage(e);
            throw new Exception("解压目录" + dir + "创建失败!,ErrMsg=" + errMsg);
        }
    }

    /**
     * A null argument returns false, which downloadWithRetry relies on after a successful attempt.
     */
    private static boolean isCancellation(Exception e) {
        return e instanceof CancellationException;
    }

    /**
     * Makes the first attempt on requestUrl, where a failure is reported but not thrown. Then it
     * cycles through the configured prefixes until one attempt succeeds, the network is lost, a
     * cancellation occurs or the attempt limit is reached.
     */
    private void downloadWithRetry(String requestUrl, Map<String, String> form, String bookDownloadUrl,
                                   String tempSavePath) throws Exception {
        boolean downloadFinished = false;
        try {
            downloadFinished = downloadToFile(requestUrl, form, tempSavePath);
        } catch (Exception e) {
            e.printStackTrace();
            reportDownloadError(e, requestUrl);
        }
        if (downloadFinished) {
            return;
        }
        /*
         * 如果第一次下载没有成功,那么会尝试adtsDownloadUrls中配置的地址重新下载
         */
        ConfigInfo configInfo = ConfigTask.getConfigOrDefault();
        String adtsDownloadUrls = configInfo.getDownloadurlprefix();

        String domainBook = configInfo.getDomain();
        String domainBookCDNHz = configInfo.getDownloadingInfo();

        // Prefixes are separated by ";". Entries holding ":" are weighted "host:weight" pairs and
        // are also collected for the weighted draw.
        String[] listDomainBookPre = adtsDownloadUrls.split(";");
        List<String> domainsDialect = new ArrayList<String>();
        for (String s : listDomainBookPre) {
            if (s.contains(":")) {
                domainsDialect.add(s);
            }
        }
        // The limit is the number of prefixes times the third ":" field of the downloading info;
        // for example, 3 prefixes with a value of 2 allow 6 fallback attempts.
        int maxRetryCnt = listDomainBookPre.length
                * Integer.valueOf(domainBookCDNHz.split(":")[2]);
        int retryCnt = 0;
        while (true) {
            // The attempt count picks the prefix round-robin: with 3 prefixes, attempts 0, 1, 2
            // and 3 use entries 0, 1, 2 and 0.
            String domain = listDomainBookPre[retryCnt
                    % listDomainBookPre.length].toLowerCase();
            if (domain.contains(":")) {
                // 按"域名:权重"随机选出一个域名
                String weightedEntry = domain;
                Random random = new Random();
                // Draws 1 to 100 and walks the cumulative weights. With "a:30;b:70", a draw of 45
                // passes a (total 30) and stops at b (total 100). If the weights sum below the
                // draw, the host of the current round-robin entry is used.
                int randomNum = random.nextInt(100) + 1;
                int endNumber = 0;
                for (String s : domainsDialect) {
                    String[] parts = s.split(":");
                    domain = parts[0];
                    int pre = Integer.valueOf(parts[1]);
                    endNumber += pre;
                    if (randomNum <= endNumber) {
                        break;
                    }
                    domain = null;
                }
                if (domain == null) {
                    domain = weightedEntry.split(":")[0];
                }
            }
            // Losing the network ends the retries, and the failure is thrown below so download()
            // stops.
            if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
                break;
            }
            // Each fallback URL is built from the book's own URL, the chosen host and the
            // configured domain, not from the first request URL.
            String newRequestUrl = ApiClient.buildCustomUrl(bookDownloadUrl, domain, domainBook);
            LogUtil.i(TAG, "newRequestUrl=" + newRequestUrl);
            Exception ex2 = null;
            try {
                // The flag is reset before the call so that an exception leaves it false.
                downloadFinished = false;
                downloadFinished = downloadToFile(newRequestUrl, form, tempSavePath);
            } catch (Exception e) {
                ex2 = e;
                LogUtil.e(TAG, "第(" + (retryCnt + 1) + ")次重试失败!");
                reportDownloadError(e, newRequestUrl);
            }
            retryCnt++;
            // A cancellation is rethrown at once, so no more hosts are tried after the user stops
            // the task.
            if (isCancellation(ex2)) {
                LogUtil.w(TAG, "用户已取消当前任务");
                throw ex2;
            }
            if (downloadFinished) {
                LogUtil.i(TAG, "第(" + retryCnt + ")次重试成功!");
                return;
            }
            if (retryCnt >= maxRetryCnt) {
                break;
            }
        }
        String exMsg = "已经重试了(" + retryCnt + ")次，仍然失败。请稍候再试。";
        LogUtil.e(TAG, exMsg);
        throw new Exception(exMsg);
    }

    /**
     * Returns true only after the full body is written and moved to lastSavePath; every other
     * outcome throws.
     */
    private boolean downloadToFile(String requestUrl, Map<String, String> form,
                                   String tempSavePath) throws Exception {
        Map<String, String> requestHeader = new HashMap<String, String>();
        requestHeader.put("User-Agent", "ExampleReader by ExampleSoft");
        // Bytes already in the temp file become the resume offset, sent as "bytes=N-" when
        // positive.
        int startPos = Long.valueOf(IOUtil.getFileSize(tempSavePath)).intValue();
        if (startPos > 0) {
            String logMsg = "断点续传,Range=" + startPos;
            publishLog(logMsg);
            requestHeader.put("Range", "bytes=" + startPos + "-");
        }
        String logMsg = "书籍下载请求开始,time=" + currentTimeText() + ",url=" + requestUrl;
        publishLog(logMsg);
        Request request = OKHttpUtil.buildRequest(requestUrl, HttpUtil.Method.GET, form, requestHeader);
        Response response = (Response) OKHttpUtil.execute(request, null);
        if (response == null) {
            throw new Exception("http response is null");
        }
        int rCode = response.code();
        long recBytes = 0;
        FileOutputStream fos = null;
        // A 200 response replaces the temp file and a 206 appends to it, counting from startPos.
        // Any other code, 416 included, deletes the temp file so the next attempt starts from
        // zero, and the check below closes the body and throws.
        if (rCode == 200) {
            IOUtil.delete(tempSavePath);
            fos = new FileOutputStream(tempSavePath);
        } else if (rCode == 206) {
            fos = new FileOutputStream(tempSavePath, true);
            recBytes = startPos;
        } else if (rCode == 416) {
            IOUtil.delete(tempSavePath);
        } else {
            IOUtil.delete(tempSavePath);
        }
        logMsg = "书籍下载请求成功,time=" + currentTimeText() + ",code=" + rCode;
        publishLog(logMsg);
        if (fos == null) {
            response.body().close();
            throw new Exception("saveDataToFile() fos is null,responseCode=" + rCode
                    + ",requestUrl=" + request.urlString());
        }
        if (StringUtil.isEmpty(lastSavePath)) {
            throw new IllegalArgumentException("lastSavePath is empty");
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalArgumentException("saveDataToFile(),body is null");
        }
        InputStream inputStream = body.byteStream();
        if (inputStream == null) {
            throw new IllegalArgumentException("saveDataToFile(),body.getContent() is null");
        }
        byte[] b = new byte[1024 * 4];
        int length = 0;
        if (recBytes <= 0) {
            recBytes = 0;
        }
        // The length comes from the body, or the Content-Length header when that is not positive.
        // recBytes is then added so the total covers the whole file; resuming at 1000 with a
        // 4000-byte 206 body gives 5000.
        long allBytes = body.contentLength();
        if (allBytes <= 0) {
            String contentLength = response.header("Content-Length");
            if (StringUtil.isNotEmpty(contentLength)) {
                allBytes = Long.valueOf(contentLength.trim());
            }
        }
        allBytes += recBytes;
        boolean cancel = false;
        try {
            logMsg = "数据接收开始,rec=" + (recBytes) + ",total=" + allBytes;
            publishLog(logMsg);
            while ((length = inputStream.read(b, 0, b.length)) != -1) {
                // Status is checked before each chunk of up to 4 KB. On cancel or error-stop the
                // loop ends and a CancellationException is thrown after closing, leaving the temp
                // file for a later resume.
                if (getStatus() == Task.Status.CANCELED
                        || getStatus() == Task.Status.ERROR_STOPED) {
                    cancel = true;
                    break;
                }
                long t = recBytes + length;
                // Only the first chunk of this response is logged, while recBytes still equals the
                // resume offset.
                if (recBytes == startPos) {
                    logMsg = "数据接收中,收到" + length + "个字节";
                    publishLog(logMsg);
                }
                fos.write(b, 0, length);
                // Flushing each chunk keeps the temp file's size in step with the bytes received,
                // and that size is the resume offset for the next try.
                fos.flush();
                recBytes = t;
                updateProgress(recBytes, allBytes);
            }
            logMsg = "数据接收结束,rec=" + (recBytes) + ",total=" + allBytes;
            publishLog(logMsg);
            updateProgress(recBytes, allBytes);
            fos.close();
            fos = null;
            if (cancel) {
                logMsg = "用户手动取消了下载";
                publishLog(logMsg);
                throw new CancellationException("任务" + getName() + "已取消。");
            } else {
                // 如果total大于0，并且recBytes比total小，那么则说明是数据包不完整
                if (allBytes > 0 && recBytes < allBytes) {
                    // Both files are removed, so a later attempt downloads from the start instead
                    // of resuming bad data.
                    IOUtil.delete(lastSavePath);
                    IOUtil.delete(tempSavePath);
                    String bookId = "";
                    if (book != null) {
                        bookId = book.getBookID();
                    }
                    throw new Exception("Data packet is not complete,rec=[" + recBytes + "/"
                            + allBytes + "],bookID=" + bookId);
                } else {
                    // An unknown total (zero or less) is treated as complete. Any old final file
                    // is removed first, with errors ignored, and a failed move deletes both files
                    // and rethrows.
                    try {
                        IOUtil.deleteFileByRename(lastSavePath);
                        IOUtil.delete(lastSavePath);
                    } catch (Exception e) {
                    }
                    try {
                        FileUtils.moveFile(new File(tempSavePath), new File(lastSavePath));
                    } catch (Exception e) {
                        logMsg = "文件移动失败";
                        publishLog(logMsg);
                        FileUtils.forceDelete(new File(lastSavePath));
                        FileUtils.forceDelete(new File(tempSavePath));
                        throw e;
                    }
                    return true;
                }
            }
        } finally {
            // fos is null here after a normal close, so this only closes it on an early exit; the
            // body is always closed.
            HttpUtil.closeFileOutPutStream(fos);
            body.close();
        }
    }

    /**
     * The percentage is current*100/total truncated, so 2048 of 8192 gives 25. Only a change from
     * lastProgress reaches setProgress, which limits updates to at most one per percent.
     */
    private void updateProgress(long current, long total) {
        int cc = lastProgress;
        Progress progress = new Progress();
        progress.setCurrent((int) current);
        progress.setTotal((int) total);
        progress.setScale((int) ((progress.getCurrent() * 100.0) / progress.getTotal()));
        if (progress.getScale() != cc) {
            lastProgress = progress.getScale();
            setProgress(progress);
        }
    }

    /**
     * Log text travels in a Progress with values 0 of 100 and scale 0, through the same
     * setProgress channel as real progress.
     */
    private void publishLog(String logMsg) {
        Progress progress = new Progress();
        progress.setCurrent(0);
        progress.setTotal(100);
        progress.setScale(0);
        progress.setLogMsg(logMsg);
        setProgress(progress);
    }

    private static String currentTimeText() {
        return DateUtil.formatDate(System.currentTimeMillis(), "HH:mm:ss");
    }

    /**
     * Uses the same retry shape as fetchKey, for at most six calls, except that only a null model,
     * not a blank value, starts the retries.
     */
    public static NewKeyModel fetchNewKey(Book book, String fileName) throws Exception {
        Exception ex = null;
        NewKeyModel keyModel = null;
        try {
            keyModel = requestNewKey(book, fileName);
        } catch (Exception e) {
            ex = e;
            e.printStackTrace();
        }
        if (keyModel == null) {
            if (ex instanceof InvalidKeyException) {
                throw ex;
            } else {
                int retryCnt = 0;
                do {
                    try {
                        ex = null;
                        keyModel = requestNewKey(book, fileName);
                        break;
                    } catch (Exception e) {
                        ex = e;
                        e.printStackTrace();
                        if (ex instanceof InvalidKeyException) {
                            break;
                        }
                    }
                    retryCnt++;
                } while (retryCnt < 5);
                if (ex != null) {
                    throw ex;
                }
            }
        }
        return keyModel;
    }

    private static NewKeyModel requestNewKey(Book book, String fileName) throws Exception {
        return new BookApi().fetchKeyByFileName(book, fileName);
    }

    /**
     * Queues this task with the TaskService: keyed by book ID, created, started and watched, and
     * polled. The book is put under "data", which download() reads. The max retry count of 0
     * leaves all retrying to this class's own loops.
     */
    public static <T> void postDownloadEvent(MessageSendListener sender,
                                                           IWatcherCallback<T> callback, Book book) {
        TaskEvent e = new TaskEvent(TaskService.LOCATION);
        e.setTaskId(book.getBookID());
        e.setTaskName(book.getBookTitle());
        e.setClazz(BookDownloadRoboTask.class);
        e.setOperatorFlags(TaskService.OP_CREATE | TaskService.OP_START | TaskService.OP_WATCH);
        e.setTaskFlags(TaskService.FLAG_POLL);
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("data", book.clone());
        e.setParams(params);
        e.setMaxRetryCount(0);
        e.setWatcher(callback);
        sender.sendEvent(e);
    }

}
