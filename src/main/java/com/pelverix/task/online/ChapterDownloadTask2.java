/*
 * Downloads one chapter of an online book in the background and, when auto-download is on, stores
 * the book in the local database if it is not there yet. downloadBook gets the chapter list
 * through markRunning and loadChapterList, which use a cached JSON file first and the network
 * otherwise, then picks the first entry of type 2 and hands it to loadChapterContent. That method
 * returns a saved chapter file if one exists. Otherwise it fetches the text from BookApi when the
 * chapter has no URL (free, VIP, limited-time free, discounted or coin purchase), or scrapes the
 * URL with an XPath rule, and writes the result back to the chapter file. Chapters paid for with
 * coins have their IDs appended to a per-book JSON list and marked in BookReadingActivityNew, and
 * getDownloadState then treats those chapters as downloadable.
 */
package com.pelverix.task.online;

import android.content.Context;
import android.text.TextUtils;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.activity.BookReadingActivityNew;
import api2.BookApi;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.db.BuyRecordDao;
import com.pelverix.exception.DontShowExcpetion;
import com.pelverix.exception.ErrorCode;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.LoadChapterException;
import com.pelverix.exception.MyNetworkOnMainThreadException;
import com.pelverix.exception.NetworkInvalableException;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.model.Book;
import com.pelverix.model.BuyRecord;
import com.pelverix.model.OnLineBuyResult;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.model.XPathModel;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class ChapterDownloadTask2 extends BaseAsyncTask<Boolean> {

    /**
     * Substring searched for in error messages; a match is rethrown as
     * MyNetworkOnMainThreadException carrying the list index of the chapter.
     */
    public static final String NETWORK_MAIN_THREAD_MESSAGE="NetworkOnMainThreadException";

    /**
     * Static, so it is shared by every task instance; it guards the existence check and read of a
     * saved chapter file in loadChapterContent.
     */
    private static final Object LOCK=new Object();
    /**
     * Result codes of getDownloadState; any value other than STATUS_OK makes loadChapterContent
     * throw NotCanAutoDownloadException with that code.
     */
    public static int STATUS_OK = 1;
    public static int STATUS_NOT_DOWNLOADED = 2;
    public static int STATUS_NEED_LOGIN = 3;
    public static int STATUS_GOLD_TOO_LOW = 4;
    public static int STATUS_NO_NETWORK = 5;
    public static int STATUS_NEED_BUY_ALL=6;

    /**
     * Must be injected before doWork runs, because downloadBook calls findBook and saveBook on it
     * when autoDownload is true.
     */
    @Inject
    BookDao bookDao;
    Book book = null;
    String userId = null;
    String userName = null;
    /**
     * When true, the default, downloadBook also saves the book through bookDao after the chapter
     * is fetched, if the book is not stored yet.
     */
    boolean autoDownload = true;
    private boolean canceled = false;

    @Override
    protected Boolean doWork() throws Exception {
        return downloadBook();
    }

    public ChapterDownloadTask2(Context context, Book book, String userId, String userName) {
        super(context);
        this.book = book;
        this.userId = userId;
        this.userName = userName;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }


    /**
     * Loads the filtered chapter list, downloads the first type-2 chapter, and optionally
     * registers the book; every failure on the way propagates as an exception.
     */
    protected Boolean downloadBook() throws Exception {
        String bookId = book.getBookID();
        List<OnLineChapterInfo> chapterInfoArrayList = markRunning(bookId);
        int index = 0;
        OnLineChapterInfo addedInfo = null;
        // Finds the first chapter of type 2; type-1 entries were already removed by
        // filterChapterList. For example, a list whose entries have types 3, 2, 2 gives index 1.
        for (int i = 0; i < chapterInfoArrayList.size(); i++) {
            OnLineChapterInfo info = chapterInfoArrayList.get(i);
            if (info.getType() == 2) {
                addedInfo = info;
                index = i;
                break;
            }
        }

        // Reached when the list has no type-2 entry; markRunning itself throws for an empty list
        // only on the network path, so an empty cached list cannot get here.
        if (addedInfo == null) {
            throw new Exception("获取章节列表失败！");
        }

        // Never null here, since loadChapterContent either returns non-empty content or throws.
        OnLineChapterContent content=loadChapterContent(addedInfo, book, index);

        LogUtil.d(tag, "chapterId="+content.getID());

        if (autoDownload) {
            // Only a book missing from the database is saved, so an existing row keeps its fields.
            if (bookDao.findBook(bookId) == null) {
                try {
                    UmengAllConfig config = UmengConfigTask.getCachedUmengConfig();
                    // Backdates the last-update time by the configured cache time; for example,
                    // now = 1000000 and a cache time of 600000 store "400000".
                    book.setLastUpdateTimeForOnLine(String.valueOf(System.currentTimeMillis() - config.getBookCacheTime()));
                    // Always true here, because a type-2 entry was found; the last entry's order
                    // becomes the latest chapter order.
                    if (chapterInfoArrayList.size() > 0) {
                        OnLineChapterInfo onLineChapterInfo = chapterInfoArrayList.get(chapterInfoArrayList.size() - 1);
                        book.setLastUpdateChapterOrder(onLineChapterInfo.getOrder());
                    }
                    book.setDownloadStatus(1);
                    book.setDownloadTime(System.currentTimeMillis());
                    book.setPrimaryCategory("0");
                    // Any failure in this block is printed and swallowed, so the chapter download
                    // still reports success.
                    bookDao.saveBook(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;

    }

    /**
     * 获取章节列表(去掉卷章节)
     */
    public static List<OnLineChapterInfo> markRunning(String bookId) throws Exception {
        // Always passes true, so callers get the list without volume entries.
        List<OnLineChapterInfo> chapterInfoArrayList = loadChapterList(bookId,true);
        return chapterInfoArrayList;
    }

    /**
     * 获取章节列表，如果缓存的章节列表不存在或者非法，则联网获取
     */
    public static List<OnLineChapterInfo> loadChapterList(String bookId,boolean ignoreVolumeChapter) throws Exception {
        // The cached index counts only if it is longer than 10 bytes; a read or parse failure
        // deletes it so the network path rebuilds it.
        String indexPath = PathUtil.getChapterListPath(bookId);
        File indexFile = new File(indexPath);
        List<OnLineChapterInfo> chapterInfoArrayList = null;
        if (indexFile.exists() && indexFile.length() > 10) {
            try {
                Type type = new TypeToken<List<OnLineChapterInfo>>() {
                }.getType();
                String json = IOUtil.getFileForText(indexFile.getAbsolutePath());
                chapterInfoArrayList = GsonUtil.getGson().fromJson(json, type);
            } catch (Exception e2) {
                IOUtil.deleteFile(indexFile);
                chapterInfoArrayList = null;
            }
        }
        // An empty parsed list is treated like a missing cache and falls through to the network.
        if (chapterInfoArrayList != null
                && chapterInfoArrayList.size() > 0) {
            if(ignoreVolumeChapter)
                chapterInfoArrayList=filterChapterList(chapterInfoArrayList);
            return chapterInfoArrayList;
        }

        BookApi bookApi=new BookApi();


        // One retry: if the second call also throws, that exception leaves the method.
        try {
            chapterInfoArrayList = bookApi.getChapterList(bookId);
        } catch (Exception e) {
            chapterInfoArrayList = bookApi.getChapterList(bookId);   // try again
        }

        if (chapterInfoArrayList == null
                || chapterInfoArrayList.size() == 0) {
            throw new Exception("获取章节列表失败！");
        }

        // The book directory is created before the index is written into it.
        IOUtil.mkDir(PathUtil.getBookDir(bookId));
        // Each downloaded entry gets the book ID; null entries are skipped here but are still
        // serialized into the cache.
        for (OnLineChapterInfo chapterInfo : chapterInfoArrayList) {
            if (chapterInfo != null) {
                chapterInfo.setBookId(bookId);
            }
        }

        // A failed cache write is only printed; the freshly fetched list is still returned.
        try {
            String json = GsonUtil.getGson().toJson(chapterInfoArrayList);
            IOUtil.saveFileForText(indexPath, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full list, volumes included, is what was cached, so a later loadChapterList(bookId,
        // false) still sees volume entries.
        if(ignoreVolumeChapter)
            chapterInfoArrayList=filterChapterList(chapterInfoArrayList);
        return chapterInfoArrayList;
    }

    /**
     * 去掉卷章节
     */
    public static List<OnLineChapterInfo> filterChapterList(List<OnLineChapterInfo> initList) {
        // Returns a new list without type-1 entries; null or empty input gives an empty list,
        // never null.
        List<OnLineChapterInfo> list = new ArrayList<>();
        if (initList != null && initList.size() > 0) {
            for (OnLineChapterInfo info : initList) {
                if (info.getType() == 1)
                    continue;
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 进行章节下载
     * <p/>
     * 如果消耗了金币(即购买了需要扣费的章节)，把章节ID保存起来
     *
     * @param chapterInfo       章节信息
     * @param insertIndexAtList 插入到list中的index
     */
    public static OnLineChapterContent loadChapterContent(OnLineChapterInfo chapterInfo, Book book, int insertIndexAtList) throws Exception {
        // Gets a chapter's text from the saved file or from the network, saves it, and returns it.
        // Failures are thrown either as the last captured exception or as a generic Exception when
        // the ID or the text is empty.
        OnLineChapterContent content = null;
        String url = chapterInfo.getUrl();
        String savePath;
        // Only the lookup of the saved file runs under LOCK; downloading and the final save happen
        // outside it.
        synchronized (LOCK) {
            savePath = PathUtil.getChapterPath(book.getBookID(), chapterInfo.getId());
            File savedFile = new File(savePath);
            // Same 10-byte threshold as the index file; a read failure deletes the file and falls
            // through to downloading.
            if (savedFile.exists() && savedFile.length() > 10) {
                // load from local
                try {
                    String bookCxt = IOUtil.getFileForText(savedFile.getAbsolutePath());
                    if (StringUtil.isNotEmpty(bookCxt)) {
                        content = new OnLineChapterContent();
                        content.setID(chapterInfo.getId());
                        content.setContent(bookCxt);
                    }
                } catch (Exception ep) {
                    IOUtil.deleteFile(savedFile);
                }
            }

            if (content != null) {
                // read local succeed...
                return content;
            }
        }

        Exception lastException = null;

        // With tryCount at 1 the body runs once; the breaks below only stop the loop early.
        int tryCount = 1;
        for (int i = 0; i < tryCount; i++) {
            try {
                // No URL means the chapter is served by BookApi; otherwise the text is scraped
                // from the URL.
                if (chapterInfo.getUrl() == null
                        || chapterInfo.getUrl().trim().length() <= 0) {
                    String useId = "";
                    String lgaxy = "";
                    // Without a stored user, empty strings are sent as the user ID and lgaxy.
                    User user = AppPreferences.getUser();
                    if (user != null) {
                        useId = user.getUserID();
                        lgaxy = user.getLgaxy();
                    }

                    int coin = chapterInfo.getCoin();
                    BookApi api = new BookApi();
                    OnLineBuyResult result = null;
                    String actionName = "";
                    // Paid chapters must pass getDownloadState before any request is made, so a
                    // blocked chapter fails without touching the network.
                    if (coin > 0) {
                        int status = getDownloadState(chapterInfo, book, useId);
                        if (status != STATUS_OK) {
                            throw new NotCanAutoDownloadException(status, chapterInfo, insertIndexAtList);
                        }
                        VipInfo vipInfo=AppPreferences.getVipInfo();
                        try {
                            // Tried in order: VIP free reading, then limited-time free, then a
                            // purchase. The free paths wrap the content in a result with buyCoin
                            // 0, so no purchase record is written for them.
                            if (book.isVip()
                                    && vipInfo != null && vipInfo.getVipFreeTime() > 0) {
                                actionName = "VIP";
                                content = api.getChapterContent(useId, chapterInfo.getId(), lgaxy, FreeType.free_by_vip, book.getBookID());
                                if (content != null) {
                                    result = new OnLineBuyResult();
                                    result.setBuyCoin(0);
                                    List<OnLineChapterContent> contentList = new ArrayList<>();
                                    contentList.add(content);
                                    result.setContentlist(contentList);
                                }
                            } else if (book.hasFree()) {
                                actionName = "限免";
                                content = api.getChapterContent(useId, chapterInfo.getId(), lgaxy, FreeType.free_by_time, book.getBookID());
                                if (content != null) {
                                    result = new OnLineBuyResult();
                                    result.setBuyCoin(0);
                                    List<OnLineChapterContent> contentList = new ArrayList<>();
                                    contentList.add(content);
                                    result.setContentlist(contentList);
                                }
                            } else {
                                // A discounted book charges its discount price with the flag true;
                                // for example, a discount of 5 gives the action name "5分一章".
                                // Otherwise the chapter's own coin price is charged.
                                if (book.hasDiscount()) {
                                    actionName = book.getDiscountGoldNum() + "分一章";
                                    result = api.buyChapter(book.getBookID(), useId, lgaxy, chapterInfo.getId(), 1, book.getDiscountGoldNum(), true);
                                } else {
                                    actionName = chapterInfo.getCoin() + "金币";
                                    result = api.buyChapter(book.getBookID(), useId, lgaxy, chapterInfo.getId(), 1, chapterInfo.getCoin(), false);
                                }
                            }
                        } catch (Exception error) {
                            // Errors are mapped in this order: main-thread network message,
                            // GoldCoinTooLittleException to STATUS_GOLD_TOO_LOW, DontShowExcpetion
                            // rethrown unchanged (matched by type or simple name), no network, and
                            // otherwise LoadChapterException with the code from toErrorCode.
                            String errorMessage = getErrorMessage(error);
                            if(StringUtil.isNotEmpty(errorMessage) && errorMessage.contains(NETWORK_MAIN_THREAD_MESSAGE)){
                                throw new MyNetworkOnMainThreadException(insertIndexAtList);
                            }
                            if (error instanceof GoldCoinTooLittleException) {
                                throw new NotCanAutoDownloadException(STATUS_GOLD_TOO_LOW, chapterInfo, insertIndexAtList);
                            }
                            String simpleName=error.getClass().getSimpleName();
                            if (error instanceof DontShowExcpetion ||
                                    "DontShowExcpetion".equalsIgnoreCase(simpleName)) {
                                throw error;
                            }
                            if (!NetworkUtil
                                    .isAvailable(SupperApplication
                                            .getContext())) {
                                throw new NetworkInvalableException(
                                        "网络不可用,请检查网络");
                            }
                            String errorInfo = "获取章节[A]:"
                                    + chapterInfo.getName() + "("
                                    + actionName
                                    + ")失败。用户名="
                                    + useId
                                    + ",错误详情:"
                                    + (errorMessage);
                            throw new LoadChapterException(errorInfo
                                    , toErrorCode(error));
                        }
                    } else {
                        try {
                            // Free chapter path; here the network check runs before the
                            // DontShowExcpetion check, so offline errors surface as
                            // NetworkInvalableException even for those.
                            content = api.getChapterContent(useId, chapterInfo.getId(), lgaxy, FreeType.free_by_normal, book.getBookID());
                        } catch (Exception error) {
                            String errorMessage = getErrorMessage(error);
                            if(StringUtil.isNotEmpty(errorMessage) && errorMessage.contains(NETWORK_MAIN_THREAD_MESSAGE)){
                                throw new MyNetworkOnMainThreadException(insertIndexAtList);
                            }
                            if (!NetworkUtil
                                    .isAvailable(SupperApplication.getContext())) {
                                throw new NetworkInvalableException(
                                        "网络不可用,请检查网络");
                            }
                            String simpleName=error.getClass().getSimpleName();
                            if (!(error instanceof DontShowExcpetion)
                                    && !"DontShowExcpetion".equalsIgnoreCase(simpleName)) {
                                String errorInfo = "获取章节[B]:"
                                        + chapterInfo.getName() + "(免费)"
                                        + "失败。用户名=" + useId
                                        + ",错误详情:"
                                        + (errorMessage);
                                throw new LoadChapterException(errorInfo
                                        , toErrorCode(error));
                            }
                            throw error;
                        }
                    }
                    // For purchases, coin becomes the amount actually charged; for example, a
                    // 10-coin chapter bought at a discount of 5 records 5. Only the first returned
                    // content is used and it is stamped with that amount and the user ID.
                    if (result != null) {
                        coin = result.getBuyCoin();
                        List<OnLineChapterContent> contentNodeList = result.getContentlist();
                        if (contentNodeList != null && contentNodeList.size() > 0) {
                            content = contentNodeList.get(0);
                            content.setSelfUsedCoin(result.getBuyCoin());
                            content.setSelfUserId(useId);
                        }
                    }

                    if (content != null) {
                        // A purchase record is written only when coins were spent; a failed record
                        // write is printed and does not fail the download.
                        if (coin > 0) {
                            try {
                                BuyRecord record = new BuyRecord(useId, book.getBookID(), coin,
                                        chapterInfo.getName(),
                                        chapterInfo.getName(), book.getBookTitle());
                                BuyRecordDao.getInstance().addRecord(record);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        throw new Exception("获取章节[C]:"
                                + chapterInfo.getName()
                                + "(" + chapterInfo.getCoin() + ")失败！");
                    }
                } else {
                    String xpath = null;
                    BookApi bookApi = new BookApi();
                    // The XPath rule is looked up by the book's uploader name; without a rule the
                    // chapter cannot be scraped.
                    XPathModel xPathModel = XPathModelTask.findModel(bookApi, book.getBookUploadedUserName());
                    if (xPathModel != null) {
                        xpath = xPathModel.getXpath();
                    } else {
                        throw new Exception("获取Xpath出错");
                    }
                    String bookContent;
                    try {
                        // Scrape failures become NetworkInvalableException when offline and
                        // LoadChapterException otherwise.
                        bookContent = fetchTextByXpath(url, xpath);
                    } catch (Exception e) {
                        if (!NetworkUtil
                                .isAvailable(SupperApplication
                                        .getContext())) {
                            throw new NetworkInvalableException(
                                    "网络不可用,请检查网络");
                        }
                        String errorInfo = "获取章节[D]:"
                                + xPathModel.getXpath() + "失败,url="
                                + url + ",errMsg="
                                + (getErrorMessage(e));
                        throw new LoadChapterException(errorInfo
                                , toErrorCode(e));
                    }
                    // Empty scraped text is an error that names the XPath and URL.
                    if (bookContent != null && bookContent.length() != 0) {
                        if (bookContent.length() > 0) {
                            content = new OnLineChapterContent();
                            content.setContent(bookContent);
                            content.setID(chapterInfo.getId());
                        }
                    } else {
                        throw new Exception("章节内容为空,xpath="
                                + xPathModel.getXpath() + ",url=" + url
                        );
                    }
                }

            } catch (Exception error) {
                lastException = error;
            }
            // Because && binds tighter than ||, this breaks on any of three cases: a
            // LoadChapterException with CODE_001, an exception isSilentException accepts, or a
            // NotCanAutoDownloadException.
            if (lastException != null
                    && lastException instanceof LoadChapterException
                    && ((LoadChapterException) lastException).getErrorCode() == ErrorCode.CODE_001
                    || lastException != null && isSilentException(lastException)
                    || lastException != null && lastException instanceof NotCanAutoDownloadException) {

                break;
            }

            // A chapter that cost coins has its ID appended to the book's ID list and marked, so
            // getDownloadState returns STATUS_OK for it later.
            if (content != null && content.getSelfUsedCoin() > 0) {

                List<String> list = new ArrayList();
                list.add(content.getID());
                addPendingChapterIds(list, book.getBookID());
                break;
            }
        }

        // The captured exception is rethrown only when no content was obtained.
        if (content == null && lastException != null) {
            throw lastException;
        }

        // Content can exist with an empty ID, for example when the API returns text without an ID,
        // and that still counts as failure.
        if (content == null
                || TextUtils.isEmpty(content.getID())
                || TextUtils.isEmpty(content.getContent())) {
            throw new Exception("获取章节ID:" + chapterInfo.getId()
                    + "的内容失败");
        }

        // A failed save is only printed; the content is still returned, but the next call
        // downloads the chapter again.
        try {
            IOUtil.saveFileForText(savePath, content.getContent());
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return content;
    }

    /**
     * 根据遇到的异常，转换为错误代码
     * NetworkOnMainThreadException 归为CODE_001
     * 其它均为CODE_NORMAL
     */
    public static ErrorCode toErrorCode(Throwable e) {
        // Matches on the simple class name only; for example,
        // android.os.NetworkOnMainThreadException gives CODE_001, and null or anything else gives
        // CODE_NORMAL.
        if (e == null) {
            return ErrorCode.CODE_NORMAL;
        }
        if ("NetworkOnMainThreadException".equalsIgnoreCase(e.getClass().getSimpleName())) {
            return ErrorCode.CODE_001;
        }
        return ErrorCode.CODE_NORMAL;
    }

    public Book getBook() {
        return book;
    }

    /**
     * 获取当前书籍目录下章节的下载状态
     */
    public static int getDownloadState(OnLineChapterInfo chapterInfo, Book book, String userId) {
        int coin = chapterInfo.getCoin();
        if (coin <= 0) {
            return STATUS_OK;
        }
        if (book.hasFree()) {
            return STATUS_OK;
        }
        VipInfo vipInfo=AppPreferences.getVipInfo();
        if (book.isVip()
                && vipInfo
                != null && vipInfo.getVipFreeTime() > 0) {
            return STATUS_OK;
        }
        if (BookReadingActivityNew.isChapterIdMarked(chapterInfo.getId())) {
            return STATUS_OK;
        }
        if(book.isNeedBuyAll()){
            return STATUS_NEED_BUY_ALL;
        }

        if (!PathUtil.isAutoBuy(book.getBookID())) {
            return STATUS_NOT_DOWNLOADED;
        }
        if (TextUtils.isEmpty(userId)) {
            return STATUS_NEED_LOGIN;
        }
        if (!NetworkUtil.isAvailable(SupperApplication.getContext())) {
            return STATUS_NO_NETWORK;
        }
        return STATUS_OK;
    }

    /**
     * 读取书籍已记录的章节ID列表
     */
    public static List<String> unmarkRunning(String bookId) {
        // Reads the book's chapter-ID JSON file; a missing, short or unparsable file gives an
        // empty list, and an unparsable one is deleted.
        String path = PathUtil.getChapterIdListPath(bookId);
        File file = new File(path);
        List<String> list = null;
        if (file.exists() && file.length() > 10) {
            String json = null;
            try {
                json = IOUtil.getFileForText(file.getAbsolutePath());
                Type type = new TypeToken<List<String>>() {
                }.getType();
                list = GsonUtil.getGson().fromJson(json, type);
            } catch (Exception e) {
                IOUtil.delete(file.getAbsolutePath());
            }
        }

        // Gson can also yield null, for example for a file holding a JSON null, so this guarantees
        // callers a mutable, non-null list.
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 把章节ID追加保存到书籍的章节ID记录文件中
     */
    public static boolean addPendingChapterIds(List<String> chapterId, String bookId) {
        boolean writeOk = false;
        if (chapterId != null && chapterId.size() != 0) {
            try {
                // Read, append, then rewrite: duplicates are not removed, and every ID in the
                // merged list is marked again, not only the new ones. Null or empty input writes
                // nothing and returns false.
                List<String> list = unmarkRunning(bookId);
                list.addAll(chapterId);
                String json = GsonUtil.getGson().toJson(list);
                writeOk = IOUtil.saveFileForText(PathUtil.getChapterIdListPath(bookId), json);
                for (String _chapterId : list) {
                    BookReadingActivityNew.markChapterId(_chapterId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeOk = false;
            }
        }
        return writeOk;
    }

    /**
     * 使用一个新的列表替换mark....
     */
    public static boolean replacePendingChapterIds(List<String> chapterId, String bookId) {
        boolean writeOk = false;
        if (chapterId != null && chapterId.size() != 0) {
            try {
                // Overwrites the file with exactly the given IDs. IDs marked earlier in
                // BookReadingActivityNew are not unmarked here. Null or empty input leaves the
                // file untouched and returns false.
                String json = GsonUtil.getGson().toJson(chapterId);
                writeOk = IOUtil.saveFileForText(PathUtil.getChapterIdListPath(bookId), json);
                for (String _chapterId : chapterId) {
                    BookReadingActivityNew.markChapterId(_chapterId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeOk = false;
            }
        }
        return writeOk;
    }


    /**
     * Concatenates the text of every matched tag node; other results, such as attribute strings,
     * are skipped. Only &nbsp;, &gt; and &lt; are unescaped.
     */
    private static String fetchTextByXpath(String url, String xpath)
            throws Exception {
        // HtmlCleaner fetches and parses the page itself, so this performs network I/O on the
        // calling thread.
        HtmlCleaner cleaner = new HtmlCleaner();
        URL urlName = new URL(url); // 获得资源对象
        TagNode node = cleaner.clean(urlName); // 清洗URL对应的HTML代码
        Object[] objects = node.evaluateXPath(xpath);
        StringBuffer sb = new StringBuffer();
        for (Object object : objects) {
            if (object instanceof TagNode) {
                TagNode tagNode = (TagNode) object;
                sb.append(tagNode.getText());
            }
        }
        String html_unescape = sb.toString();
        // The patterns contain no regex metacharacters, so replaceAll acts as a plain text
        // replacement here.
        String bookCxt = html_unescape.replaceAll("&nbsp;", " ")
                .replaceAll("&gt;", ">").replaceAll("&lt;", "<");
        return bookCxt;
    }


}
