/*
 * Loads a book in the background and returns the PageBuilder the reader pages through. loadBook
 * can first check and prepare the book file and rebuild the reading record for non-online books.
 * It then fills in the style and reading record from their DAOs, picks a loader by book type, and
 * places the record at a pending character offset, a bookmark or a stored progress ratio. Finally
 * it saves the record and seeds PageBuilder's static position cache. ensureBookFile moves imported
 * or encrypted files into place, unpacks them and finds the decryption key through ensureBookKey.
 * The static bookCache and bookList, filled by loadBookList, are shared by every instance and are
 * read by the key lookup.
 */
package com.pelverix.task;

import android.content.Context;
import android.text.TextUtils;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookExtraInfoDao;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.db.ReaderStyleDao;
import com.pelverix.db.UserDao;
import com.pelverix.exception.BookDirDamageException;
import com.pelverix.exception.BookFileNotFoundException;
import com.pelverix.exception.NetworkInvalableException;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.model.AppMarketBookUtil;
import com.pelverix.model.Book;
import com.pelverix.model.Book.BookType;
import com.pelverix.model.Bookmark;
import com.pelverix.model.EpubInfo;
import com.pelverix.model.NewKeyModel;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.oldinfo.BookOperator;
import com.pelverix.oldinfo.NetBookInfo;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.EpubParser2;
import com.pelverix.util.PathUtil;
import com.pelverix.util.PathUtil.AppType;

import app.reader.page.Ebk2Reader;
import app.reader.page.EpubParser;
import app.reader.page.OnlinePageLoader;
import app.reader.page.PageBuilder;
import app.reader.page.ShowableItem;
import app.reader.page.TxtPageLoader;
import app.reader.page.UmdChapterLoader;
import bookfile.BookFileConverter;
import bookfile.BookFileUtil;
import crypto.CipherUtil;
import bookfile.TxtFileConverter;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Task whose doWork result is the PageBuilder built by loadBook; the instance keeps the book and
 * record it settled on, so callers read getBook and getReadRecord after it runs.
 */
public class BookLoadTask extends BaseAsyncTask {

    /**
     * The injected DAOs are not set by any constructor; they must be filled by injection before
     * doWork runs, or loadBook fails at its first DAO call.
     */
    @Inject
    ReaderStyleDao readerStyleDao;

    @Inject
    ReadRecordDao readRecordDao;
    
    @Inject
    BookDao bookDao;
    
    /**
     * Despite its name, this BookExtraInfoDao is used only by the EPUB loader built in loadBook.
     */
    @Inject
    BookExtraInfoDao epubDao;

    @Inject
    PageInfoPositionRecordDao positionRecordDao;

    /**
     * Handed only to the OnlinePageLoader, never used for user data in this class.
     */
    @Inject
    UserDao onlineDao;    
    // 书籍信息
    private Book book;
    // 样式信息
    private ReaderStyle readerStyle;
    // 阅读记录
    private ReadRecord readRecord;
    // 是否修复记录
    private boolean restoreRecord = false;

    /**
     * Character offset inside the opening chapter; -1 means none. Only the chapter-index
     * constructor sets it, and when set it takes priority over any bookmark.
     */
    private int pendingOffset=-1;
    
    /**
     * Set only by the bookmark constructor; loadBook uses it when no pending offset is given.
     */
    private Bookmark pendingBookmark=null;
    
    /**
     * Cleared at the start of every loadBook and set only on its last step, so it stays false
     * whenever loading throws.
     */
    private boolean loaded = false;

    /**
     * Static map shared across all tasks. Keys are base file names of bundled book URLs and old
     * file names or raw entries longer than 20 characters; an entry of 21 to 33 characters is
     * stored with a null value.
     */
    private static HashMap<String, Book> bookCache=new HashMap<String, Book>();
    
    /**
     * Static list of books parsed by loadBookList, rebuilt from scratch on each call.
     */
    private static List<Book> bookList=new ArrayList<Book>();
    
    @Override
    protected Object doWork() throws Exception {
        return loadBook();// 加载书籍
    }

    /**
     * Holds the last failure so shouldShowErrorDialog can look at its type.
     */
    private Exception error;

    /**
     * The exception is stored before delegating, so the dialog decision made by the base class
     * sees this error and not a previous one.
     */
    @Override
    protected void onException(Exception ex) throws RuntimeException {
        error = ex;
        super.onException(ex);
    }

    /**
     * An unbought chapter shows no error: the reader opens its buy screen, as on a page turn.
     */
    @Override
    protected boolean shouldShowErrorDialog() {
        return !(error instanceof NotCanAutoDownloadException);
    }

    /**
     * Opens a chapter at a character offset with a fresh record; restoreRecord stays false, so no
     * file check runs. Passing -1 as the offset makes loadBook fall back to the stored-progress
     * branch.
     */
    public BookLoadTask(Context context, Book book, ReaderStyle readerStyle,int chapterIndex,int pendingOffset) {
        super(context);
        this.book = book;
        this.readerStyle = readerStyle;
        this.readRecord = ReadRecord.createForBook(book.getBookID());
        this.readRecord.setChapterIndex(chapterIndex);
        this.pendingOffset=pendingOffset;
    }

    /**
     * Uses the caller's record, but when restoreRecord is true and the book is not ONLINE,
     * restoreReadRecord replaces it with the record stored for this book, if one exists.
     */
    public BookLoadTask(Context context, Book book, ReaderStyle readerStyle, ReadRecord readRecord, boolean restoreRecord) {
        super(context);
        this.book = book;
        this.readerStyle = readerStyle;
        this.readRecord = readRecord;
        this.restoreRecord = restoreRecord;
    }
    
    /**
     * The bookmark must be non-null; its chapter index seeds the fresh record, and its position is
     * applied after the loader is built.
     */
    public BookLoadTask(Context context, Book book, ReaderStyle readerStyle,Bookmark pendingBookmark) {
        super(context);
        this.book = book;
        this.readerStyle = readerStyle;
        this.readRecord = ReadRecord.createForBook(book.getBookID());
        this.readRecord.setChapterIndex(pendingBookmark.getChapterIndex());
        this.pendingBookmark = pendingBookmark;
    }
    
    /**
     * 加载书籍内容及所需信息
     * 
     * @throws Exception
     */
    protected PageBuilder loadBook() throws Exception {
        // Reset first so a failed or repeated run never leaves isLoaded reporting an earlier
        // success.
        loaded = false;
        // Saved before any check, so even a load that later throws is remembered as the last-read
        // book.
        AppPreferences.setLastReadBookId(book.getBookID());
        long startTime = System.currentTimeMillis();

        // ensureBookFile must run before restoreReadRecord, since it may change the book id that
        // the record lookup uses; its changed-or-not result is not used here.
        if (restoreRecord && book.getBookType() != BookType.ONLINE) {// 如果修复记录

            ensureBookFile();

            restoreReadRecord();

        }
        String bookID = book.getBookID();

        List<PageInfoPositionRecord> cachePageRecord=null;

            // Failure to read the saved page positions is only printed; the cache is then just
            // cleared further down.
            try {
            	cachePageRecord = positionRecordDao.getRecords(bookID);
			} catch (Exception e) {
				e.printStackTrace();
			}

        // 获取样式
        if (this.readerStyle == null) {
            this.readerStyle = readerStyleDao.getStyle();
        }
        // 获取阅读记录
        if (this.readRecord == null) {
            this.readRecord = readRecordDao.getByBookId(bookID);
        }
        // Covers both a null passed-in record and a book with no stored record.
        if (this.readRecord == null) {
            this.readRecord = ReadRecord.createForBook(bookID);
        }

        // Negative chapter indices are clamped to the first chapter.
        if (this.readRecord.getChapterIndex() < 0) {
            this.readRecord.setChapterIndex(0);
        }

        Book bookInDb = bookDao.getBook(bookID);
        // A book missing from the database loses any stored record and restarts at chapter 0. This
        // also discards a record passed in by the caller, though a pending offset or bookmark
        // below is still applied.
        if (bookInDb == null) {
            try {
                readRecordDao.deleteByBookId(bookID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            readRecord = new ReadRecord();
            readRecord.setBookId(bookID);
            readRecord.setChapterIndex(0);
        }

        // Only the TXT loader uses this path; UMD is given the named book path instead.
        String path = PathUtil.getBookFilePath(book); // 书的路径
        Book.BookType bookType = book.getBookType();
        PageBuilder bookLoader = null;

        // Every loader is told to resetPosition right after construction, before its chapters and
        // lines are read below.
        if (bookType == BookType.TXT) {// TXT文档
            TxtPageLoader loader = new TxtPageLoader(getContext(), this.readerStyle, this.readRecord, path, book);
            loader.resetPosition();
            bookLoader = loader;
        } else if (bookType == BookType.EPUB) {// EPUB文档
            EpubParser loader = new EpubParser(getContext(), this.readerStyle, this.readRecord, book, epubDao);
            loader.resetPosition();
            bookLoader = loader;
        } else if (bookType == BookType.ONLINE) {// 网络文库
            OnlinePageLoader loader = new OnlinePageLoader(getContext(), this.readerStyle, this.readRecord, book, onlineDao);
            loader.resetPosition();
            bookLoader = loader;
        } else if (bookType == BookType.EBK2) {// EBK2文档
            Ebk2Reader loader = new Ebk2Reader(getContext(), this.readerStyle, this.readRecord, book);
            loader.resetPosition();
            bookLoader = loader;
        }else if (bookType == BookType.UMD) {// UMD文档
            UmdChapterLoader loader = new UmdChapterLoader(getContext(), this.readerStyle, this.readRecord, PathUtil.getNamedBookPath(book), book);
            loader.resetPosition();
            bookLoader = loader;
        } else {
            // Types without a loader, PDF among them, end the load with their type in the message.
            throw new Exception("\u683c\u5f0f" + bookType + "\u672a\u53d7\u652f\u6301!");
        }

        // A loader that finds no chapters fails the load before the record is touched or saved.
        if (bookLoader.getChapters() == null || bookLoader.getChapters().size() == 0) {
            throw new Exception("\u4e66\u7c4d\uff1a" + book.getBookTitle() + "\u7684\u7ae0\u8282\u4fe1\u606f\u4e3a\u7a7a");
        }

        // The book is written back only when it already exists in the database and only for UMD
        // and EBK2.
        if (bookInDb != null) {
            if (bookType == BookType.UMD || bookType == BookType.EBK2) {
                bookDao.saveBook(book);
            }
        }
        
        // Walks the current chapter's items, adding each path's length until the total reaches the
        // offset. Example: lengths 10, 15, 20 and offset 18 give 10, then 25 ≥ 18 at item 1, so
        // showableIndex 1 and indexOfShowable 15 − (25 − 18) = 8. An offset beyond the chapter, or
        // an empty chapter, falls back to 0/0.
        if(this.pendingOffset!=-1){//如果是指定位置读取
        	ArrayList<ShowableItem> currentChapterLines = bookLoader.getCurrentChapterLines();
        	boolean findFlag=false;
        	if(currentChapterLines!=null && currentChapterLines.size()>0){
        		int curPos=0;
        		for(int i=0;i<currentChapterLines.size();i++){
        			ShowableItem si=currentChapterLines.get(i);
        			String line=si.getPath();
        			curPos+=line.length();
        			if(curPos>=this.pendingOffset){
        				this.readRecord.setShowableIndex(i);
        				this.readRecord.setIndexOfShowable(line.length()-(curPos-this.pendingOffset));
        				findFlag=true;
        				break;
        			}
        		}
        	}
        	if(!findFlag){
        		this.readRecord.setShowableIndex(0);
        		this.readRecord.setIndexOfShowable(0);
        	}
        }else if(this.pendingBookmark!=null){//如果是通过书签进入
        	this.readRecord.setChapterIndex(this.pendingBookmark.getChapterIndex());
        	if(this.pendingBookmark.getShowableIndex()>=0 && this.pendingBookmark.getIndexOfShowable()>=0){
        		this.readRecord.setShowableIndex(this.pendingBookmark.getShowableIndex());
        		this.readRecord.setIndexOfShowable(this.pendingBookmark.getIndexOfShowable());
        	}else{
        		this.readRecord=BookReadingActivityNew.findRecordByProgress(this.pendingBookmark.getScale(), bookLoader);
        	}
        }else{
	        // Indices are recomputed from progressOfChapter when either is unknown (negative) or
	        // the record is dirty, which restoreReadRecord sets after importing old progress; the
	        // dirty flag is cleared once recomputed.
	        if (this.readRecord != null
	                && (this.readRecord.getIndexOfShowable() < 0 || this.readRecord.getShowableIndex() < 0 || this.readRecord.isDirty())) {// 记录索引计算(章内页索引不存在)
	            this.readRecord = BookReadingActivityNew.findRecordByProgress(this.readRecord.getProgressOfChapter(), bookLoader);
	            if (this.readRecord != null) {
	                readRecord.setDirty(false);
	            }
	        }
        }

        // Any branch that called findRecordByProgress may have produced null, which ends the load
        // here.
        if (readRecord == null) {
            throw new Exception("readRecord is null");
        }
        // Whichever branch produced the record, it gets this book id and the current time before
        // it is saved.
        readRecord.setBookId(bookID);
        
        readRecord.setLastReadDate(DateUtil.formatDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        
        readRecordDao.saveRecord(readRecord);

        final ReadRecord fReadRecord = readRecord;

        // The loader receives the final record, which may differ from the one it was constructed
        // with.
        bookLoader.setReadRecord(fReadRecord);

        long endTime = System.currentTimeMillis();
        LogUtil.i(tag, "usedTimeTotal=" + (endTime - startTime));

        // The static cache is cleared before seeding, so positions from an earlier book are
        // dropped even when this book has none saved.
        PageBuilder.clearRecords();
        if(cachePageRecord!=null && cachePageRecord.size()>0){
        	PageBuilder.cacheRecords(cachePageRecord);
        }
        
        // Marked loaded before the last call, which passes the book id to
        // ChapterLoadTask.markRunning.
        loaded = true;
        ChapterLoadTask.markRunning(book.getBookID());
        return bookLoader;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 校验书籍是否完整
     * 
     * @return 书籍信息是否有变化
     * @throws Exception
     */
    private boolean ensureBookFile() throws Exception {
        boolean bookChanged = false;

        String oldUrl = book.getBookURL();
        // Normalised for the extension checks: trimmed, lower-cased and with all spaces removed; a
        // null URL becomes empty.
        String fromUrl = oldUrl == null ? "" : StringUtil.toLowerCase(oldUrl.trim()).replace(" ", "");

        // For these extensions, when the book id still equals its md5 id, the id stored in the
        // file itself is read and adopted if it differs. The decryption key is then resolved
        // whatever happened to the id.
        if (fromUrl.endsWith(".ylepub") || fromUrl.endsWith(".yltxt") || fromUrl.endsWith(".ylpdf")) {
            String bookID = book.getBookID();
            String realID = book.getMd5BookId();
            if (bookID != null && bookID.equals(realID)) {
                NetBookInfo info = new NetBookInfo();
                info.getFromSDCard(book.getBookURL());
                String newBookId = info.getBookID();
                if (newBookId != null && !newBookId.equals(bookID)) {
                    book.setBookID(newBookId);
                    bookChanged = true;
                }
            }
            ensureBookKey(book);
        } else if (fromUrl.length() == 0 && book.isImportedBook() && book.getTmpImportFilePath() != null && book.getTmpImportFilePath().trim().length() > 0) {// 可能是本地导入的书籍,URL可能为空
            String tmpPath = book.getTmpImportFilePath();
            File tmpFile = new File(tmpPath);
            // A temporary import file that is missing or empty ends the load.
            if (!tmpFile.exists() || tmpFile.length() == 0) {
                throw new BookFileNotFoundException("\u6e90\u6587\u4ef6[" + tmpFile.getAbsolutePath() + "]\u4e0d\u5b58\u5728!");
            }
            String ext = "";

            // Any other type leaves the extension empty, so the file name becomes just the book
            // id.
            if (book.getBookType() == BookType.TXT) {
                ext = ".txt";
            } else if (book.getBookType() == BookType.EPUB) {
                ext = ".epub";
            } else if (book.getBookType() == BookType.PDF) {
                ext = ".pdf";
            } else if (book.getBookType() == BookType.EBK2) {
                ext = ".ebk2";
            }else if (book.getBookType() == BookType.UMD) {
                ext = ".umd";
            }

            // Swaps the temporary file name for the book id plus extension. Example:
            // "/sd/imp/a.txt" for a TXT book with id "b1" becomes "/sd/imp/b1.txt". That URL then
            // decides the named path the file is copied to.
            String newPath = tmpPath.replace(tmpFile.getName(), book.getBookID() + ext);
            book.setBookURL(newPath);

            String newPath2 = PathUtil.getNamedBookPath(book);
            File newFile2 = new File(newPath2);
            long srcFileSize = tmpFile.length();
            // Copies (destination first, source second) only when the target is missing or its
            // size differs; the same test repeated afterwards checks that the copy worked.
            if (!newFile2.exists() || newFile2.length() != srcFileSize) {
                IOUtil.copyFile(newPath2, tmpFile.getAbsolutePath());
            }
            if (!newFile2.exists() || newFile2.length() != srcFileSize) {
                throw new Exception("\u6587\u4ef6\u590d\u5236\u5931\u8d25");
            }

            newPath = newPath2;
            book.setBookURL(newPath);
            bookChanged = true;
        }

        // Writes the book as JSON next to its key info. The description is cleared on the book
        // object itself, so it stays null afterwards; write failures are only printed.
        if (book != null && book.getBookURL() != null && book.getBookURL().trim().length() > 0) {
            String keyPath = PathUtil.getKeyInfoPath(book.getBookURL());
            if (StringUtil.isNotEmpty(keyPath)) {
                try {
                    book.setBookDesc(null);
                    IOUtil.saveFileForText(keyPath, GsonUtil.getGson().toJson(book));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!isBookFileReady(book)) {
            String rawUrl2 = book.getBookURL();
            // Stays null when the URL is null, which the emptiness check below treats the same as
            // an empty URL.
            String fromUrl2 = rawUrl2 == null ? rawUrl2 : StringUtil.toLowerCase(rawUrl2.trim()).replace(" ", "");

            String newPath = PathUtil.getNamedBookPath(book);

            // The source is copied only when the named file is absent; an existing named file goes
            // straight to preparation.
            if (!IOUtil.fileExist(newPath)) {
                // 文件未拷贝,尝试复制文件
                if (TextUtils.isEmpty(fromUrl2)) {
                    throw new BookFileNotFoundException("\u6e90\u6587\u4ef6" + fromUrl2 + "\u5df2\u4e0d\u5b58\u5728,\u8bf7\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d,bookFrom=" + book.getBookFrom() + "!");
                }
                // 如果源文件存在,尝试复制
                if (IOUtil.fileExist(rawUrl2)) {
                    IOUtil.copyFile(newPath, rawUrl2);// 执行文件拷贝
                }
                // Covers both a source that did not exist and a copy that produced nothing.
                if (!IOUtil.fileExist(newPath)) {
                    throw new BookFileNotFoundException("\u6e90\u6587\u4ef6" + newPath + "\u5df2\u4e0d\u5b58\u5728,\u8bf7\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d,bookFrom=" + book.getBookFrom() + "!!");
                }
                book.setBookURL(newPath);
                bookChanged = true;
            }

            // Runs whenever the book was not ready, even if the named file was already there, so
            // EPUB and PDF are unpacked again.
            prepareBookFile(book, newPath);// 根据文件类型准备好所需文件

            // Prefixes "1000" to the digits: 0 becomes 10000 and 3 becomes 10003, so later runs no
            // longer match these two values.
            if (book.getBookFrom() == 0 || book.getBookFrom() == 3) {// 给书籍设置bookFrom属性
                int tmpBookFrom = Integer.valueOf(String.valueOf("1000" + book.getBookFrom()));
                book.setBookFrom(tmpBookFrom);
                bookChanged = true;
            }

            // 解析EPUB信息,取其中的标题
            EpubInfo epubInfo = parseEpubInfo(book);
            // parseEpubInfo returns null for non-EPUB books; only a non-blank "title" entry
            // replaces the book title.
            if (epubInfo != null && epubInfo.getExtraMap() != null && epubInfo.getExtraMap().size() > 0) {
                String title = (String) epubInfo.getExtraMap().get("title");
                if (title != null && title.trim().length() > 0) {
                    book.setBookTitle(title);
                }
            }
        }

        return bookChanged;
    }

    /**
     * Tries key sources in order and stops at the first key longer than ten characters after
     * trimming. Collect_all books found in bookCache go through the cache and network; all others
     * try the book, the database, the old book id, the cover files and then the network.
     */
    private void ensureBookKey(Book book) throws Exception {
        final int defKeyLength=10;
        String bookFileName=StringUtil.getBaseFileName(book.getBookURL());
        
        if(PathUtil.getAppType()== AppType.collect_all && BookLoadTask.hasCachedBook(book)){
        	// A non-empty bk3 is used as the key with no length check.
        	String bk3=book.getBk3();
        	if(StringUtil.isNotEmpty(bk3)){
        		book.setBookKey2(bk3);
        		return;
        	}
            String oldFileName=book.getOldBookFileName();
            String baseFileName=oldFileName;
            // The cache is searched only when the current and old file names match ignoring case;
            // names shorter than 10 characters are skipped. For each name, findCachedBook is tried
            // before a direct map lookup.
            boolean eq=bookFileName.equalsIgnoreCase(baseFileName);
            String bookKey2=null;
            if(eq){
                for(String key:new String[]{baseFileName,bookFileName}){
                	if(StringUtil.isEmpty(key) || key.length()<10){
                		continue;
                	}
                	Book cachedBook=BookLoadTask.findCachedBook(book);
                	if(cachedBook==null){
                		cachedBook=BookLoadTask.bookCache.get(key);
                	}
                	if(cachedBook!=null && StringUtil.isNotEmpty(cachedBook.getBookKey2())){
                		bookKey2=cachedBook.getBookKey2();
                		break;
                	}
                }
                if(StringUtil.isNotEmpty(bookKey2) && bookKey2.length()>10){
                	book.setBookKey2(bookKey2);
                	return;
                }
            }
        	// In this block at least one network fetch always happens: when the book has no key,
        	// when its key equals the cached one, and again whenever the first result is empty. A
        	// non-empty result is stored as both bookKey2 and bk3.
        	if(StringUtil.isEmpty(bookKey2)){
        		Book cachedBook=BookLoadTask.findCachedBook(book);
        		String cachedKey2=null;
        		if(cachedBook!=null){
        			cachedKey2=cachedBook.getBookKey2();
        		}
        		String newKey2=null;
        		String paramKey=book.getBookKey2();
        		if(StringUtil.isEmpty(paramKey)){
        			newKey2=fetchBookKey(book);
        		}else if(StringUtil.isNotEmpty(cachedKey2) && cachedKey2.equalsIgnoreCase(paramKey)){
        			newKey2=fetchBookKey(book);
        		}
        		if(StringUtil.isEmpty(newKey2)){
        			newKey2=fetchBookKey(book);
        		}
        		if(StringUtil.isNotEmpty(newKey2)){
            		book.setBookKey2(newKey2);
            		book.setBk3(newKey2);
            	}
        	}
        	// Cached collect_all books never reach the database or file lookups below, even when
        	// no key was found.
        	return;
        }
        
        String oldKey2 = book.getBookKey2();

        // A key already on the book is kept when it is long enough.
        if (StringUtil.isNotEmpty(oldKey2) && oldKey2.trim().length() > defKeyLength) {// 库中的key存在且有效
            return;
        }

        // 从数据表中获取密钥
        String key2 = bookDao.getBookKey2(book.getBookID());

        if (StringUtil.isNotEmpty(key2) && key2.trim().length() > defKeyLength) {
            book.setBookKey2(key2);
        } else {// 密钥为空或无效

            // 尝试解析,从旧的bookId读取key
            String oldBookId = BookFileUtil.getOldBookId(book.getBookURL());
            if(oldBookId != null && oldBookId.trim().length() > defKeyLength){
                key2 = CipherUtil.decodeKey(oldBookId);
                if(StringUtil.isNotEmpty(key2) && key2.trim().length() > defKeyLength){
                    book.setBookKey2(key2);
                    return;
                }
            }
            
            // 从封面读取key
            if (key2 == null || key2.trim().length() < defKeyLength) {// 密钥为空或无效
                try {
                    // The key is read from the cover file; any read error is swallowed so the next
                    // source is tried.
                    File coverFile = new File(PathUtil.getBookCoverDirPath(book));
                    if(coverFile.exists() && coverFile.length()>0){
                        key2 = CipherUtil.readKeyFromFile(coverFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // 读取失败时继续尝试其他方式
                }
                if(StringUtil.isNotEmpty(key2) && key2.trim().length() > defKeyLength){
                    book.setBookKey2(key2);
                    return;
                }
            }

            // 尝试从老版本封面读取
            if (key2 == null || key2.trim().length() < defKeyLength) {// 密钥为空或无效
                String oldFileName = StringUtil.getFileName(book.getBookURL());
                try {
                    // Older covers sit in the cover directory under the book file name with a
                    // ".pngx" extension.
                    File oldC = new File(PathUtil.coverDir + oldFileName + ".pngx");
                    if(oldC.exists() && oldC.length()>0){
                        key2 = CipherUtil.readKeyFromFile(oldC.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // 读取失败时继续尝试其他方式
                }                    
                if(StringUtil.isNotEmpty(key2) && key2.trim().length() > defKeyLength){
                    book.setBookKey2(key2);
                    return;
                }
            }

            // 尝试通过文件名获取新ID,用于获取最新key
            if (key2 == null || key2.trim().length() < defKeyLength) {// 密钥为空或无效
                // Both remaining sources need the network, so without it the load ends here.
                if (!NetworkUtil.isAvailable(getContext())) {
                    throw new NetworkInvalableException("\u6253\u5f00\u4e66\u9700\u8981\u7684\u5bc6\u94a5\u4e22\u5931,\u8bf7\u6253\u5f00\u7f51\u7edc\u3002\u4ee5\u91cd\u65b0\u83b7\u53d6\u5bc6\u94a5!");
                }
                NewKeyModel newKeyModel = null;
                // Only file names of at least 30 characters containing a hyphen are looked up. A
                // failed lookup counts as no result, the title and backup id are taken from any
                // model returned, and the book is saved even when no key was found.
                if (bookFileName.length() >= 30 && bookFileName.contains("-")) {
                    String bookId_new = null;
                    try {
                        newKeyModel = BookDownloadRoboTask.fetchNewKey(book, bookFileName);
                    } catch (Exception e) {
                        // 获取失败时按无结果处理
                    }
                    if (newKeyModel != null) {
                        bookId_new = newKeyModel.getBookID();
                        book.setBookTitle(newKeyModel.getBookTitle());
                        book.setBookIdBak(bookId_new);
                    }
                    if (newKeyModel != null && newKeyModel.getKey().trim().length() > defKeyLength) {// 新key可用
                        book.setBookTitle(newKeyModel.getBookTitle());
                    	key2 = CipherUtil.decodeKey(newKeyModel.getKey());
                    }
                    if(StringUtil.isNotEmpty(key2) && key2.trim().length() > defKeyLength){
                        book.setBookKey2(key2);
                    }
                    bookDao.saveBook(book);
                }
                    // 仍无密钥时,按书籍ID获取key
                    if (StringUtil.isEmpty(book.getBookKey2()) && StringUtil.isNotEmpty(book.getBookID())) {
                        String bookKey = fetchBookKey(book);
                        if (StringUtil.isNotEmpty(bookKey) && bookKey.trim().length() > defKeyLength) {
                            book.setBookKey2(bookKey);
                        }
                    }
            }
        }
    }

    /**
     * Fetches the encoded key and decodes it only when it is longer than ten characters; otherwise
     * returns null. Fetch errors propagate.
     */
    private String fetchBookKey(Book book) throws Exception {
        String encodeKey = BookDownloadRoboTask.fetchKey(book);
        if (encodeKey != null && encodeKey.length() > 10) {
            return CipherUtil.decodeKey(encodeKey);
        }
        return null;
    }

    /**
     * Returns null for non-EPUB books. For EPUB, the root OPF path is read from
     * META-INF/container.xml in the unpacked book directory, using the book's key path. The OPF is
     * parsed with scale factors from integer division, so a 1080×1920 screen passes 3 and 4. Parse
     * errors are printed and rethrown.
     */
    public static EpubInfo parseEpubInfo(Book book) throws Exception {
        EpubInfo reInfo = null;
        if (book.getBookType() != BookType.EPUB) {
            return reInfo;
        }

        String bookDirPath = PathUtil.getBookFilePath(book);
        String path = bookDirPath + "META-INF/container.xml";
        EpubParser2 parser2 = new EpubParser2();
        String opfURL = parser2.findRootFilePath(path, PathUtil.getBookKeyPath(book));
        if (StringUtil.isEmpty(opfURL)) {
            throw new BookDirDamageException("\u6587\u4ef6opfUrl\u4e0d\u5b58\u5728,\u8bf7\u6e05\u7406\u7f13\u5b58\u540e\u91cd\u8bd5!");
        }
        String opfFileURL = bookDirPath + opfURL;
        try {
            reInfo = parser2.parseEpub(opfFileURL, SupperApplication.getScreenWidth() / 320, SupperApplication.getScreenHeight() / 480);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return reInfo;
    }

    /**
     * 返回新key路径
     * 
     * @param bookURL
     * @return
     */
    private static String unmarkRunning(String bookURL) {
        if(bookURL==null){
            return null;
        }
        String md5Code = BookFileUtil.getMd5(bookURL);
        String newKeyPath = PathUtil.getKeyDir() + md5Code + ".ktxt";
        return newKeyPath;
    }

    /**
     * ONLINE, EBK2 and UMD always count as ready. EPUB checks only the packed file at the named
     * path. TXT needs its book file path to exist. Any other type needs that path to be a
     * directory with at least one entry.
     */
    public boolean isBookFileReady(Book book) {
        boolean isOk = true;
        if (book.getBookType() == BookType.ONLINE || book.getBookType() == BookType.EBK2 || book.getBookType() == BookType.UMD) {// 网络文库,网络书籍无须处理
            return isOk;
        }
        if (book.getBookType() == BookType.EPUB) {// EPUB 检查文件是否存在
            isOk = IOUtil.fileExist(PathUtil.getNamedBookPath(book));
            return isOk;
        }
        String filePath = PathUtil.getBookFilePath(book);
        isOk = Boolean.valueOf(IOUtil.fileExist(filePath));
        if (!isOk) {
            return isOk;
        }
        if (book.getBookType() == BookType.TXT) {// 如果为TXT,简单判断文件存不存在就行了
            return isOk;
        }
        File dir = new File(filePath);
        File[] files;
        isOk = dir.isDirectory();
        if (!isOk) {
            return isOk;
        }
        files = dir.listFiles();
        if (files.length <= 0) {
            isOk = false;
            return isOk;
        }
        return isOk;
    }

    /**
     * The book directory is created first. EPUB and PDF are unzipped into it, TXT goes through the
     * converter, EBK2 and UMD need nothing, and any other type throws.
     */
    private void prepareBookFile(Book book, String sourceFilePath) throws Exception {
        String destFilePath = PathUtil.getBookDirPath(book);
        BookDownloadRoboTask.ensureDir(destFilePath);
        if (book.getBookType() == BookType.EPUB) {
            BookFileConverter.unzip(sourceFilePath, destFilePath);// 解包到书籍目录
        } else if (book.getBookType() == BookType.PDF) {
            BookFileConverter.unzip(sourceFilePath, destFilePath);
        } else if (book.getBookType() == BookType.TXT) {
            convertTxtFile(sourceFilePath, book);// TXT文件转换
        } else if (book.getBookType() != BookType.EBK2 && book.getBookType() != BookType.UMD) {// EBK2、UMD无需准备
            throw new RuntimeException("\u672a\u53d7\u652f\u6301\u7684\u4e66\u7c4d\u683c\u5f0f-2");
        }
    }

    /**
     * The converted file's path is only logged; nothing here uses it.
     */
    private void convertTxtFile(String sourceFilePath, Book book) throws Exception {
        String newTempTxtPath = TxtFileConverter.convert(sourceFilePath, book);
        LogUtil.i(tag, "newTempTxtPath=" + newTempTxtPath);
    }

    @Override
    protected int getRetryCount() {
        return 0;
    }

    /**
     * 设置阅读记录修复完整
     */
    private void restoreReadRecord() {
        String bookID = book.getBookID();
        try {
            // A stored record replaces any record the caller passed in; a lookup error leaves the
            // previous one in place.
            readRecord = readRecordDao.getByBookId(bookID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (readRecord == null) {
            try {
                // For bookFrom values other than 1 and 2, progress is taken from the old chapter
                // tables; any error there is printed and a fresh record is used instead.
                if (book.getBookFrom() != 1 && book.getBookFrom() != 2) {// bookFrom不为1、2时,从旧数据读取章节进度

                    readRecord = ReadRecord.createForBook(bookID);

                    ChapterProgress giveRecordInfo = findLastChapterProgress(book, context);

                    if (giveRecordInfo != null) {
                        int tmpChapterIndex = giveRecordInfo.getChapterIndex();
                        readRecord.setChapterIndex(tmpChapterIndex);

                        float scale = giveRecordInfo.getProgress();
                        // Clamps the old progress: negative becomes 0 and anything above 100
                        // becomes 95, so 130 gives 95 while 100 stays 100.
                        if (scale < 0) {
                            scale = 0;
                        } else if (scale > 100) {
                            scale = 95;
                        }
                        readRecord.setProgressOfChapter(scale);

                        // Dirty makes loadBook rebuild the in-chapter indices from this progress
                        // once the loader exists.
                        readRecord.setDirty(true);

                    } else {
                        readRecord.setChapterIndex(0);
                        readRecord.setPageIndex(0);
                        readRecord.setProgressOfAll(0.0f);
                        readRecord.setProgressOfChapter(0.0f);
                    }

                } else {
                    readRecord = ReadRecord.createForBook(bookID);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ensures a record exists even when building one threw.
            if (readRecord == null) {
                readRecord = ReadRecord.createForBook(bookID);
            }
        }
    }

    /**
     * 查找最后章节进度
     * 
     * @param book
     * @param context
     * @return
     * @throws Exception
     */
    private ChapterProgress findLastChapterProgress(Book book, Context context) throws Exception {
        BookOperator bookOperator = BookOperator.getBookOperatorInstance(context);
        ChapterProgress cp = null;
        int index = book.getLastReadingChapter();
        
        if (book.getBookType() == BookType.EPUB) {// 如果是EPUB书籍,从OPF章节记录读取
            ArrayList<HashMap<String, String>> valueList = bookOperator.getBookOPFChapter(book.getMd5BookId());
            if (valueList != null && valueList.size() > 0) {
                for (int i = valueList.size() - 1; i >= 0; i--) {
                    HashMap<String, String> map = valueList.get(i);
                    String order = map.get("spine_order");
                    if (order == null) {
                        continue;
                    }
                    int order_int = Integer.valueOf(order);
                    if (order_int == index) {
                        String tmpProgress = map.get("progress");
                        float scale = Float.valueOf(tmpProgress).floatValue();
                        int tmpChapterIndex = Integer.valueOf(order_int);
                        cp = new ChapterProgress(tmpChapterIndex, scale);
                        break;
                    }
                }
            }
        }
        if (cp == null) {// 从章节记录读取

            ArrayList<HashMap<String, String>> valueList = bookOperator.getBookChapter(book.getMd5BookId());

            if (valueList != null && valueList.size() > 0) {
                for (int i = valueList.size() - 1; i >= 0; i--) {
                    HashMap<String, String> map = valueList.get(i);
                    String order = map.get("chapter_order");
                    if (order == null) {
                        continue;
                    }
                    int order_int = Integer.valueOf(order);
                    if (order_int == index) {
                        String tmpProgress = map.get("progress");
                        float scale = Float.valueOf(tmpProgress).floatValue();
                        int tmpChapterIndex = Integer.valueOf(order_int);
                        cp = new ChapterProgress(tmpChapterIndex, scale);
                        break;
                    }
                }
            }

        }

        return cp;
    }

    public Book getBook() {
        return book;
    }

    /**
     * After loadBook this is the record actually saved, which may be a different object from the
     * one passed in.
     */
    public ReadRecord getReadRecord() {
        return readRecord;
    }

    public boolean isRestoreRecord() {
        return restoreRecord;
    }

    /**
     * Looks up the given string as a raw key, with no base-name step.
     */
    public static boolean markRunning(String bookURL) {
        return bookCache.containsKey(bookURL);
    }
    
    
    
    /**
     * Checks the base file names of both the URL and the old file name; true can come from a key
     * whose value is null.
     */
    public static boolean hasCachedBook(Book book) {
        String bookURL=StringUtil.getBaseFileName(book.getBookURL());
        boolean hasvalue=bookCache.containsKey(bookURL);
        String oldBookURL=StringUtil.getBaseFileName(book.getOldBookFileName());
        hasvalue=hasvalue || bookCache.containsKey(oldBookURL);
        return hasvalue;
    }
    
    /**
     * URL base name first, then old file name; can return null even where hasCachedBook is true,
     * since some keys hold null.
     */
    public static Book findCachedBook(Book book) {
        String bookURL=StringUtil.getBaseFileName(book.getBookURL());
        Book cacheBook=bookCache.get(bookURL);
        if(cacheBook==null){
            String oldBookURL=StringUtil.getBaseFileName(book.getOldBookFileName());
            cacheBook=bookCache.get(oldBookURL);
        }
        return cacheBook;
    }

    

    /**
     * Returns the live static list, so callers see and share each rebuild.
     */
    public static List<Book> getBookList() {
        return bookList;
    }

    /**
     * Clears bookList but not bookCache. Collect_all builds read "<suffix>.book" and
     * "<suffix>.key" from assets, ignoring missing ones; market_other builds take the book string
     * from AppMarketBookUtil.
     */
    public static void loadBookList(Context ctx) {
        bookList.clear();
        String bookStr = null;
        String keyStr = null;
        HashMap<String, String> bkMap = new HashMap<String, String>();
        if(PathUtil.getAppType()== AppType.collect_all){
            String pack=PathUtil.getPackageSuffix();
            Charset cs=Charset.forName("UTF-8");
            try {
                bookStr = FileUtil.getTextByInputStream(ctx.getAssets().open(pack+".book"), cs);
            } catch (Exception e) {
                // 资源不存在时忽略
            }
            try {
                keyStr = FileUtil.getTextByInputStream(ctx.getAssets().open(pack+".key"), cs);
            } catch (Exception e) {
                // 资源不存在时忽略
            }
        }else if(PathUtil.getAppType()== AppType.market_other){
            bookStr = AppMarketBookUtil.getBookStrByMarketBookId();
        }
        
        if(!StringUtil.isEmpty(bookStr) ){
            if(StringUtil.isNotEmpty(keyStr)){
                // Key entries are ";"-separated "name#key" pairs, indexed by old file name.
                String[] keyss=keyStr.split(";");
                for(String _key:keyss){
                    String[] kss=_key.split("#");
                    bkMap.put(kss[0], kss[1]);
                }
            }
            
            // Book entries are ";"-separated. Fields are "#"-separated: id, title, cover, URL,
            // size, old file name and an optional author. Seven or more fields also mark the book
            // ONLINE. Entries of 33 characters or fewer are skipped.
            String[] objs = bookStr.split(";");
            for (String itemObj : objs) {
                Book tempBook = null;
                String cacheKey = itemObj;
                if (itemObj.length() <= 33) {// 无效数据
                    tempBook = null;
                } else {
                    String[] va = itemObj.split("#");
                    tempBook = new Book();
                    tempBook.setBookID(va[0]);
                    tempBook.setBookTitle(va[1]);
                    tempBook.setBookCoverURL(va[2]);
                    tempBook.setBookURL(va[3]);
                    tempBook.setBookSize(Integer.valueOf(va[4]));
                    tempBook.setBookAuthor("");
                    String oldBookFileName=va[5].trim();
                    cacheKey = oldBookFileName;
                    tempBook.setOldBookFileName(oldBookFileName);
                    String bk3=bkMap.get(oldBookFileName);
                    if(StringUtil.isNotEmpty(bk3)){
                        tempBook.setBookKey2(bk3);
                    }
                    if(va.length>=7){
                        tempBook.setBookAuthor(va[6]);
                        tempBook.setBookFormat(Book.BookType.ONLINE.name());
                    }
                    BookLoadTask.bookList.add(tempBook);
                    
                    String oldFileName=StringUtil.getBaseFileName(tempBook.getBookURL());
                    // Each book is cached under its URL's base name, and also under its old file
                    // name when that name is longer than 20 characters.
                    BookLoadTask.bookCache.put(oldFileName, tempBook);
                }
                if(StringUtil.isNotEmpty(cacheKey) && cacheKey.length()>20){
                    BookLoadTask.bookCache.put(cacheKey, tempBook);
                }
            }
        }
    }
    
    /**
     * Chapter index and progress read from the old tables; restoreReadRecord clamps progress to 0
     * to 100 before storing it as progressOfChapter.
     */
    public static class ChapterProgress {
        private int chapterIndex;
        private float progress;

        public ChapterProgress(int chapterIndex, float progress) {
            this.chapterIndex = chapterIndex;
            this.progress = progress;
        }

        public int getChapterIndex() {
            return chapterIndex;
        }

        public void setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }
}
