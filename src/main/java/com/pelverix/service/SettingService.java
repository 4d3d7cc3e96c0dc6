/*
 * Runs a background service that saves books, read records and reader styles, clears records,
 * marks books for the advert loader and refreshes cached book ids after login, each in response to
 * an event id handled in doExecuteEvent. The static helpers below build those events and hand them
 * to a MessageSendListener, so callers never touch the injected DAOs or BookApi directly. On
 * creation the service caches device identifiers, version info and matching installed package
 * names in static fields read by static getters. It then submits a DoWhat whose handler finds
 * local books lacking a cover file or a usable key and, on Wi-Fi, fetches their details and
 * downloads covers on a pool of four threads.
 */
package com.pelverix.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseService;
import com.core.sdk.core.DoWhat;
import com.core.sdk.core.Location;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.db.ReaderStyleDao;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.ErrorDeviceIdsTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.squareup.okhttp.Response;

import advert.AdvertLoader;
import api2.BookApi;
import stats.ClientStatisticsReporter;
import bookfile.BookFileUtil;
import common.DeviceIdUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingService extends BaseService {

    /**
     * Static caches shared by the static getters; doCreate fills them and sets appContext to this
     * service, and until then each getter loads lazily or falls back.
     */
    private static String deviceUuid = null;
    private static String clientId = null;
    private static String versionName = null;
    private static int versionCode = 0;
    private static Context appContext = null;

    // -------------------------------------------------------
    // 生成事件ID
    // -------------------------------------------------------
    private final static AtomicInteger EVENT_ID_HOLDER = new AtomicInteger(
            170);
    /**
     * EVENT_ID_HOLDER starts at 170 and each getAndIncrement runs in declaration order, so ids are
     * consecutive: EVENT_BOOK_REFRESH is 170, EVENT_SAVE_BOOK 171, and so on; inserting or
     * reordering a line shifts every later id.
     */
    public static final int EVENT_BOOK_REFRESH = EVENT_ID_HOLDER.getAndIncrement();
    private static final int EVENT_SAVE_BOOK = EVENT_ID_HOLDER.getAndIncrement();
    private static final int EVENT_SAVE_READ_RECORD = EVENT_ID_HOLDER.getAndIncrement();
    private static final int EVENT_SAVE_READER_STYLE = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_RECORD_CHANGED = EVENT_ID_HOLDER.getAndIncrement();
    private static final int EVENT_CLEAR_READ_RECORDS = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_1 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_2 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_3 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_4 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_5 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_6 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_7 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_8 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_9 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_10 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_11 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_12 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_13 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_14 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_15 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_16 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_17 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_18 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_19 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_20 = EVENT_ID_HOLDER.getAndIncrement();
    /**
     * Comes after EVENT_SYNC_ID_20 (195), so its value is 196; sendMarkRunning uses it to reach
     * the AdvertLoader branch.
     */
    public static final int EVENT_SET_DATA_STRING = EVENT_ID_HOLDER.getAndIncrement();

    public static final int EVENT_SYNC_ID_21 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_22 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_23 = EVENT_ID_HOLDER.getAndIncrement();
    /**
     * Value 200, after EVENT_SYNC_ID_21 to 23 (197 to 199); the sync ids that follow run 201 to
     * 205.
     */
    public static final int EVENT_LOGIN_SYNC = EVENT_ID_HOLDER.getAndIncrement();

    public static final int EVENT_SYNC_ID_24 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_25 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_26 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_27 = EVENT_ID_HOLDER.getAndIncrement();
    public static final int EVENT_SYNC_ID_28 = EVENT_ID_HOLDER.getAndIncrement();

    // 事件消息源
    public final static Location location = new Location(
            SettingService.class.getName());

    /**
     * getClass() is the runtime class, so a subclass logs under its own simple name.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Injected DAOs and BookApi, used only by the event and DoWhat handlers; the static helpers
     * never read them.
     */
    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    ReaderStyleDao readerStyleDao;

    @Inject
    BookApi bookService;

    /**
     * Names pool threads POOL-COVER#1, POOL-COVER#2 and upward; the counter belongs to this one
     * static factory, so numbers keep rising across all cover tasks.
     */
    private static final ThreadFactory coverThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "POOL-COVER#"
                    + counter.getAndIncrement());
        }
    };
    /**
     * Core and maximum are both 4 and the queue is unbounded, so at most four covers download at
     * once and further tasks wait in the queue; the 10-second keep-alive applies only to threads
     * above the core size, which this pool never creates.
     */
    private static final ThreadPoolExecutor coverExecutor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), coverThreadFactory);
    private static String imsi = null;
    private static String imei = null;
    private static String macAddress = null;

    /**
     * Null until collectAppPackages first runs; getAppPackageCount treats null as 0.
     */
    private static List<String> packageNames = null;


    /**
     * The DoWhat code 1517871 is the one doExecuteDoWhat checks to start the missing-cover scan.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DoWhat doWhat = new DoWhat(1517871);
        submitDoWhat(doWhat);
    }

    /**
     * appContext is set first so static getters called during or after this step can use the
     * service as their context; the return values of getImsi, getImei and getMacAddress are
     * discarded, since they are called only to fill their caches.
     */
    @Override
    protected void doCreate() {
        appContext = this;
        initDeviceUuid();
        initClientId();
        getImsi();
        getImei();
        getMacAddress();
        loadVersionInfo();
        collectAppPackages(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags are replaced by 1 before delegating to the base class.
        return super.onStartCommand(intent, 1,
                startId);
    }

    private void notifyBookSaved() {
        // Addressed to Location.any so any listener can refresh its book list.
        this.sendEvent(new BaseEvent(Location.any, EVENT_BOOK_REFRESH));
    }

    @Override
    protected void doExecuteEvent(BaseEvent event) {
        super.doExecuteEvent(event);
        if (event == null)
            return;

        if (event.getWhat() == EVENT_SAVE_BOOK) {
            try {
                Book book = (Book) event.getData();
                if (book != null) {
                    // The stored group id (0 for a new book) is reused only when the incoming one
                    // is negative; otherwise the book keeps its own.
                    int oldGroupId=book.getGroupId()<0?0:book.getGroupId();
                    if (book.getGroupId()<0){
                        Book oldBookFromData =bookDao.findBook(book.getBookID());
                        if (oldBookFromData!=null){
                            oldGroupId=oldBookFromData.getGroupId();
                        }
                    }
                    // For example, an incoming group id of -1 whose stored copy sits in group 5 is
                    // saved with 5, while an incoming 3 is saved with 3.
                    book.setGroupId(oldGroupId);
                    // The refresh event is sent only after saveBook returns; an exception skips
                    // the notification.
                    bookDao.saveBook(book);
                    // 通知界面，书籍已经被保存
                    notifyBookSaved();
                }
            } catch (Exception e) {
                LogUtil.e(logTag, "Book Save Exception:", e);
            }
        } else if (event.getWhat() == EVENT_SAVE_READ_RECORD) {
            try {
                ReadRecord rr = (ReadRecord) event.getData();
                // If saving throws, EVENT_RECORD_CHANGED is never sent, so listeners refresh only
                // after a successful write.
                readRecordDao.saveReadRecord(rr);
                // 保存阅读记录之后, 通知相关界面刷新数据
                this.sendEvent(new BaseEvent(Location.any, EVENT_RECORD_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == EVENT_SAVE_READER_STYLE) {
            try {
                ReaderStyle rs = (ReaderStyle) event.getData();
                readerStyleDao.saveReaderStyle(rs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == EVENT_CLEAR_READ_RECORDS) {
            try {
                readRecordDao.clearReadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getWhat() == EVENT_SET_DATA_STRING) {
            try {
                String bookId = (String) event.getData();
                // Any exception here, including a non-String payload, is swallowed without
                // logging.
                AdvertLoader.markRunning(bookId);
            } catch (Exception e) {
            }
        } else if (event.getWhat() == EVENT_LOGIN_SYNC) {

            // Cached book ids are cleared before any check, so even empty credentials or a failed
            // getMyBooks leave the cache empty.
            BookIdCacheTask.clearBookIds();
            String uid = (String) event.getExtra().get("uid");
            String pwd = (String) event.getExtra().get("pwd");
            if (StringUtil.isNotEmpty(uid) && StringUtil.isNotEmpty(pwd)) {
                List<Book> books = null;
                try {
                    // A failure leaves books null, so no ids are unmarked; otherwise each returned
                    // book id is passed to unmarkRunning.
                    books = bookService.getMyBooks(uid, pwd, 1);
                } catch (Exception e) {
                }
                if (books != null && books.size() > 0) {
                    for (Book book : books) {
                        BookIdCacheTask.unmarkRunning(book.getBookID());
                    }
                }

            }
        }

    }

    @Override
    protected void doExecuteDoWhat(DoWhat doWhat) {
        super.doExecuteDoWhat(doWhat);
        // Only this code triggers the scan; the base class sees every DoWhat first.
        if (doWhat.getWhat() == 1517871) {
            try {
                downloadMissingCovers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void doDestroy() {

    }

    /**
     * When ErrorDeviceIdsTask.markRunning rejects the cached id (returns true), the id is
     * reloaded, and replaced if needed, through initDeviceUuid; otherwise the cached value is
     * returned unchanged, which is null before doCreate if that check passes.
     */
    public static String getDeviceUuid() {
        String deviceUUID;
        if (!ErrorDeviceIdsTask.markRunning(deviceUuid)) {
            deviceUUID = deviceUuid;
        } else {
            initDeviceUuid();
            deviceUUID = deviceUuid;
        }
        return deviceUUID;
    }

    /**
     * Reads the stored id, generates and persists a new one when it is empty, and then, if
     * markRunning flags that id, overwrites it with a fallback through saveDeviceUuid.
     */
    private static void initDeviceUuid() {
        deviceUuid = AppPreferences.getDeviceUuid();
        if (StringUtil.isEmpty(deviceUuid)) {
            deviceUuid = DeviceIdUtil.generateDeviceUuid();
            AppPreferences.setDeviceUuid(deviceUuid);
        }
        if (ErrorDeviceIdsTask.markRunning(deviceUuid)) {
            saveDeviceUuid();
        }
    }

    /**
     * An empty cached id counts as missing, so it is reloaded from preferences or generated and
     * stored.
     */
    public static String getClientId() {

        if (StringUtil.isNotEmpty(clientId))
            return clientId;
        initClientId();
        return clientId;
    }

    private static void initClientId() {
        clientId = AppPreferences.getClientId();
        if (StringUtil.isEmpty(clientId)) {
            clientId = DeviceIdUtil.generateClientId();
            AppPreferences.setClientId(clientId);
        }
    }

    private static void saveDeviceUuid() {
        // Both the static cache and preferences get the fallback id, so later loads reuse it.
        deviceUuid = DeviceIdUtil.generateFallbackUuid();
        AppPreferences.setDeviceUuid(deviceUuid);
    }

    /**
     * On failure versionName and versionCode keep null and 0, which makes the getters fall back to
     * a live package lookup.
     */
    private void loadVersionInfo() {
        PackageManager mPM = getPackageManager();
        try {
            PackageInfo packageInfo = mPM.getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName() {
        // With no cached name this looks up through appContext, which getVersionName(Context)
        // replaces with the application instance when it is null.
        if (versionName != null) return versionName;
        return getVersionName(appContext);
    }

    public static int getVersionCode() {
        // A cached 0 means not loaded, so lookup falls back to appContext or, before doCreate, to
        // the application instance.
        if (versionCode != 0) return versionCode;
        if (appContext != null) return getVersionCode(appContext);
        return getVersionCode(SupperApplication.getInstance());
    }

    public static String getVersionName(Context context) {
        if (context == null)
            context = SupperApplication.getInstance();
        PackageManager mPM = context.getPackageManager();
        // Returned as is if the package lookup throws.
        String versionName = "0.1";
        try {
            versionName = mPM.getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // The context is used without a null check, so callers must pass a non-null one; a lookup
        // failure yields 0.
        String pkName = context.getPackageName();
        int versionCode = 0;
        PackageManager mPM = context.getPackageManager();
        try {
            versionCode = mPM.getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 检查本地书籍的封面等文件，缺失时在WiFi下补全
    private void downloadMissingCovers() {
        // A DAO failure leaves bookList null, which ends the scan the same way as an empty list.
        List<Book> bookList = null;
        try {
            bookList = bookDao.getAllBooks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bookList == null || bookList.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bookList.size(); i++) {
            Book book = bookList.get(i);
            String coverPath = PathUtil.getCoverPath(book);
            File coverFile = new File(coverPath);
            String key = BookFileUtil.getBookKey(book.getBookURL());
            // A book is queued when its cover file is missing or empty, or its key is null or 10
            // characters or fewer after trimming; CoverDownloadTask itself requests a key only
            // when the key is blank.
            if (!coverFile.exists() || coverFile.length() <= 0
                    || key == null || key.trim().length() <= 10) {
                buffer.append(book.getBookID());
                // Ids are joined with ":::", and the check for a separator uses the index in the
                // full book list, not among the books that qualify.
                if (i < bookList.size() - 1) {
                    buffer.append(":::");
                }
            }
        }
        if (buffer.length() == 0) {
            // No book qualifies, so the network is not touched.
            return;
        }
        // Off Wi-Fi nothing is fetched or downloaded.
        if (NetworkUtil.isWifi(this)) {
            List<Book> needDownLoadList = null;
            try {
                needDownLoadList = bookService.getBooksByIds(
                        buffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (needDownLoadList == null || needDownLoadList.size() == 0) {
                return;
            }
            for (Book each : needDownLoadList) {
                // Each task goes to the shared four-thread pool; when all threads are busy, tasks
                // wait in its unbounded queue.
                coverExecutor.execute(new CoverDownloadTask(each));
            }
        }
    }

    /**
     * Runs on a pool thread for one book returned by the server: downloads its cover if still
     * missing, then requests its key if blank.
     */
    private static class CoverDownloadTask implements Runnable {
        Book book = null;

        private CoverDownloadTask(Book book) {
            this.book = book;
        }

        @Override
        public void run() {
            String coverPath = PathUtil.getCoverPath(book);
            File coverFile = new File(coverPath);
            // Rechecked here because the file may have appeared since the scan; this test treats
            // files under 10 bytes as missing, while the scan only rejects empty ones.
            if (!coverFile.exists() || coverFile.length() < 10) {
                try {
                    String url = book.getGenericBookCoverURL();
                    Response response = (Response) OKHttpUtil.execute(OKHttpUtil.buildRequest(url, HttpUtil.Method.GET, null, null), null);

                    if (response != null && response.isSuccessful()) {

                        InputStream inputStream = response.body().byteStream();
                        // The body is written to a sibling temp file and renamed over coverPath
                        // only when non-empty, so an empty download never replaces the cover path;
                        // the rename result is not checked.
                        String tmpPath = coverPath + "_tmp_abc101";
                        IOUtil.saveFileForInputStream(tmpPath, inputStream);
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists() && tmpFile.length() > 0) {
                            tmpFile.renameTo(new File(coverPath));
                        }
                    } else if (response != null) {
                        // An unsuccessful response's body is closed explicitly; the successful
                        // body is consumed by saveFileForInputStream.
                        response.body().close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the cover download succeeded.
            String key = BookFileUtil.getBookKey(book.getBookURL());
            if (key == null || key.trim().length() == 0) {
                try {
                    BookDownloadRoboTask.requestKey(book);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }




    /**
     * 发送消息: 保存书籍
     */
    public static void saveBook(Book book, MessageSendListener sender) {
        // Tagged with this service's location; the handler skips a null book, but sender must be
        // non-null.
        BaseEvent event = new BaseEvent(location, EVENT_SAVE_BOOK);
        event.setData(book);
        sender.sendEvent(event);
    }

    public static void saveReadRecord(ReadRecord readRecord, MessageSendListener sender) {
        // The passed record is modified in place: its user id is overwritten with the current
        // user's before sending.
        String userId = SupperApplication.getCurrentUserId();
        readRecord.setUserId(userId);

        BaseEvent event = new BaseEvent(location, EVENT_SAVE_READ_RECORD);
        event.setData(readRecord);
        sender.sendEvent(event);
    }

    public static void sendMarkRunning(String bookId, MessageSendListener sender) {
        BaseEvent event = new BaseEvent(location, EVENT_SAVE_READ_RECORD);
        // The event is first built with EVENT_SAVE_READ_RECORD and then retargeted, so
        // doExecuteEvent routes it to the AdvertLoader branch, not the read-record save.
        event.setWhat(EVENT_SET_DATA_STRING);
        event.setData(bookId);
        sender.sendEvent(event);
    }

    public static void saveReadProgress(String bookId, int chapterIndex, int chapterSize) {
        String userId = SupperApplication.getCurrentUserId();
        ReadRecord rr = ReadRecord.createForBook(bookId);
        rr.setUserId(userId);
        // The record keeps the raw chapterIndex, even when negative; only the percentage uses the
        // adjusted index.
        rr.setChapterIndex(chapterIndex);

        int initIndex = chapterIndex;
        if (initIndex < 0){
            initIndex = 1;
        }
        // Cast to float before dividing, and the divisor is the larger of chapterSize and the
        // index, capping the result at 100: index 5 of 20 gives 25.0, index 30 of 20 gives 100.0,
        // and index -2 of 20 is counted as 1, giving 5.0.
        float percent = (float) initIndex * 100 / ((chapterSize < initIndex) ? initIndex : chapterSize);

        rr.setProgressOfAll(percent);
        // Goes through saveReadRecord, which stamps the user id again and sends via the
        // application's default sender.
        SettingService.saveReadRecord(rr, BaseApplication.getDefaultMessageSender());
    }

    public static void saveReaderStyle(ReaderStyle readerStyle, MessageSendListener sender) {
        BaseEvent event = new BaseEvent(location, EVENT_SAVE_READER_STYLE);
        event.setData(readerStyle);
        sender.sendEvent(event);
    }

    public static void clearReadRecords(MessageSendListener sender) {
        // Carries no data; the handler clears all records through readRecordDao.
        sender.sendEvent(new BaseEvent(location, EVENT_CLEAR_READ_RECORDS));
    }


    public static void loginSync(MessageSendListener sender, String uid,
                                 String pwd) {
        // The login is reported to statistics before the event is sent, so it is counted even if
        // the sync fails.
        ClientStatisticsReporter.onUserLogin();
        BaseEvent event = new BaseEvent(location, EVENT_LOGIN_SYNC);
        HashMap<String, String> extra = new HashMap<String, String>();
        // These keys must match the "uid" and "pwd" reads in the EVENT_LOGIN_SYNC branch.
        extra.put("uid", uid);
        extra.put("pwd", pwd);
        event.setExtra(extra);
        sender.sendEvent(event);

    }

    ////////////////////////////////////////
    // 获取IMSI
    ///////////////////////////////////////
    public static String getImsi() {
        // Only null triggers a lookup; once a failure or blank result is cached as "", it is never
        // retried.
        if (imsi == null) {
            try {
                imsi = PhoneUtil.getSubscriberId(SupperApplication.getInstance());
            } catch (Exception e) {
                imsi = "";
            }
        }
        // Blank values are normalised to "" so callers never get null or whitespace.
        if (imsi == null || imsi.trim().length() == 0)
            imsi = "";
        return imsi;
    }

    ///////////////////////////////////////
    // IMEI
    ///////////////////////////////////////
    public static String getImei() {
        if (imei == null) {
            try {
                imei = PhoneUtil.getIMEI(SupperApplication.getInstance());
            } catch (Exception e) {
                imei = "";
            }
        }
        // Validity is checked on every call; an invalid value is cached as "", so it is not looked
        // up again.
        if (!DeviceIdUtil.isValidImei(imei))
            imei = "";
        return imei;
    }

    ///////////////////////////////////////
    // MAC
    ///////////////////////////////////////
    public static String getMacAddress() {
        if (macAddress == null) {
            try {
                macAddress = NetworkUtil.getLocalMacAddressFromBluetooth();
            } catch (Exception e) {
                macAddress = "";
            }
        }

        // Same caching as IMEI: a failed or invalid read sticks as "" for the life of the process.
        if (!DeviceIdUtil.isValidMacAddress(macAddress))
            macAddress = "";
        return macAddress;
    }

    ///////////////////////////////////////
    // IDFA / UTDID: 安卓上即设备UUID
    ///////////////////////////////////////
    public static String getIdfa() {
        return getDeviceUuid();
    }

    public static String getUtdid() {
        return getDeviceUuid();
    }

    public static String getOsVersion() {
        return PhoneUtil.getReleaseVersion();
    }

    private static void collectAppPackages(Context context){
        List<PackageInfo> packageInfoList=null;
        // The package list is fetched with the flag value passed as given.
        packageInfoList=context.getPackageManager().getInstalledPackages(8192);
        if (packageNames==null){
            packageNames=new ArrayList<>();
        }
        String prefix="com.pelverix";
        int prefixLength=prefix.length();
        // Names are appended to the shared list without clearing it first.
        for (PackageInfo pif:packageInfoList){
            String pkgName=pif.packageName;
            // The length test runs before substring so shorter names cannot go out of range: the
            // prefix has 12 characters, so a 7-character name is skipped, and the comparison
            // ignores case, so an upper-case form of the prefix also matches.
            if (pkgName.length()<prefixLength||(!pkgName.substring(0,prefixLength).equalsIgnoreCase(prefix))){
                continue;
            }
            packageNames.add(pif.packageName);
        }
    }


    public static int getAppPackageCount(){
        // Returns 0 before collectAppPackages has run, not only when no package matched.
        return packageNames==null?0:packageNames.size();
    }



}
