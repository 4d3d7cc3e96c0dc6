/*
 * Holds one book record that ORMLite maps to the "_book" table, with bookID as the primary key;
 * fields without a DatabaseField annotation (hotParam, both chapter lists, progressIndex,
 * lastReadTime, isLossed) are not stored as columns. Besides plain accessors, it works out a
 * book's format and BookType from its URLs, import path or format string, and sorts it into
 * imported or downloaded from bookFrom and tmpImportFilePath. It checks the bookTag promotion
 * codes against endDate and the current clock, and turns bookLastUpdateDate into epoch
 * milliseconds. It also builds a parameterized insert statement whose placeholders line up one for
 * one with the array from gennerInsertSqlArgs.
 */
package com.pelverix.model;

import android.text.TextUtils;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.adapter.ItemDataType;
import com.pelverix.adapter.ItemDataTypeProvider;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import api2.ApiClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/***************************************
 * <ul>
 * <b>Book</b>
 * <li>功能描述：阅读类中的书籍类</li>
 * </ul>
 ***************************************/
@DatabaseTable(tableName = "_book")
public class Book implements ItemDataTypeProvider, Serializable, Cloneable
{
    /**
     * isDownloadBook accepts this bookFrom value alongside 0 and 1.
     */
    public static final int OLD_TO_NEW_DOWNLOAD = 10000;// 下载阅读的书籍
    /**
     * isImportedBook accepts this bookFrom value alongside 2, 3 and 4.
     */
    public static final int OLD_TO_NEW_IMPORTED = 10003;// 导入的书籍（综合手机导入）

    /**
     * Has no column, so it is lost when a row is read back from the table; it is read and written
     * through isLossedByOld and setLossedByOld.
     */
    private boolean isLossed = false;

    private static final long serialVersionUID = 1L;

    /**
     * Primary key. getBookTypeByBookURL treats the book as ONLINE whenever this value equals
     * bookURL.
     */
    @DatabaseField(columnName = "bookID", id = true)
    private String bookID;
    @DatabaseField(columnName = "groupId")
    private int groupId = 0;// //书籍所属组ID，默认为0
    @DatabaseField(columnName = "md5BookId")
    private String md5BookId;

    /**
     * Defaults to 1, which isDownloadBook counts as a download source as long as no usable import
     * path is set.
     */
    @DatabaseField(columnName = "bookFrom")
    private int bookFrom = 1;// 书籍来源

    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;
    @DatabaseField(columnName = "bookAuthor")
    private String bookAuthor;
    @DatabaseField(columnName = "bookCoverURL")
    private String bookCoverURL;
    @DatabaseField(columnName = "ebookCoverURL")
    private String ebookCoverURL;
    @DatabaseField(columnName = "bookURL")
    private String bookURL;
    @DatabaseField(columnName = "ebookURL")
    private String ebookURL;
    /**
     * The setter stores this trimmed and lower-cased. When it is empty, getBookFormat fills it
     * from the URLs.
     */
    @DatabaseField(columnName = "bookFormat")
    private String bookFormat;

    /**
     * Not a column; it only travels through Java serialization and clone.
     */
    private HotParam hotParam;

    @DatabaseField(columnName = "bookOriginalFileName")
    private String bookOriginalFileName;
    @DatabaseField(columnName = "bookUploadedUserName")
    private String bookUploadedUserName;

    //周免、折扣、vip
    @DatabaseField(columnName = "bookTag")
    private int bookTag;

    /**
     * Not a column; clone shares the same list instance between the two copies.
     */
    private ArrayList<HashMap<String, String>> opfchapter;// opf中的章节信息

    // 书籍说明，这里用于存放书籍的描述的信息等
    @DatabaseField(columnName = "bookDesc")
    private String bookDesc;

    // 书籍说明，这里用于存放书籍的描述
    @DatabaseField(columnName = "bookIntre")
    private String bookIntre;
    // 最后更新时间
    @DatabaseField(columnName = "bookLastUpdateDate")
    private String bookLastUpdateDate;
    // 最后刷新时间
    @DatabaseField(columnName = "lastLoadedTime")
    private String lastLoadedTime;

    // 最后阅读的章节的位置，用于更新在下次阅读中显示
    @DatabaseField(columnName = "lastReadingChapter")
    private int lastReadingChapter;

    // 最后下载时间
    @DatabaseField(columnName = "downloadTime")
    private long downloadTime = 0L;

    // 最后阅读时间
    private long lastReadTime = 0L;

    // 书籍状态
    @DatabaseField(columnName = "bookStatus")
    private int bookStatus;
    // 书籍的文件大小
    @DatabaseField(columnName = "bookSize")
    private int bookSize;
    // 书籍的平均评分
    @DatabaseField(columnName = "bookAverageRating")
    private int bookAverageRating;
    // contentRating
    @DatabaseField(columnName = "contentRating")
    private int contentRating;

    // 分类
    @DatabaseField(columnName = "primaryCategory")
    private String primaryCategory;
    // 发布日期
    @DatabaseField(columnName = "bookPublishedDate")
    private String bookPublishedDate;

    @DatabaseField(columnName = "upload_to_server")
    private boolean uploadToServer = false;// 默认未上传

    // 书籍下载过程中的下载状态(标识下载书籍是已下载还是未下载)
    @DatabaseField(columnName = "downloadStatus", defaultValue = "0")
    private int downloadStatus = 0;// 0：未下载完成，1为下载完成

    @DatabaseField(columnName = "bookKey2")
    private String bookKey2;//加密密钥

    @DatabaseField(columnName = "booklanguage")
    private String booklanguage;//语言

    @DatabaseField(columnName = "bk3")
    private String bk3;

    /**
     * Not a column; clone shares the same list instance between the two copies.
     */
    private ArrayList<HashMap<String, String>> bookChapter;

    /**
     * Not a column; it starts at 0 on every newly built or loaded instance.
     */
    private int progressIndex = 0;// 阅读进度

    /**
     * last_update_time_online
     */
    @DatabaseField(columnName = "last_update_time_online")
    private String lastUpdateTimeForOnLine;

    /**
     * ORMLite needs a no-argument constructor to build instances from rows.
     */
    public Book()
    {
        super();
    }

    /**
     * Only the given fields are set. Every other field keeps its declared default, for example
     * groupId 0, bookFrom 1 and downloadStatus 0.
     */
    public Book(String bookID, String bookTitle, String bookAuthor, String bookCoverURL, String bookURL,
                String bookFormat, int writestatus)
    {
        this.bookID = bookID;
        this.bookTitle = bookTitle;
        this.bookAuthor = bookAuthor;
        this.bookCoverURL = bookCoverURL;
        this.bookURL = bookURL;
        this.bookFormat = bookFormat;
        this.writestatus = writestatus;
    }

    /**
     * 全部插入数据库
     *
     * @return
     */
    public String gennerInsertSql()
    {
        // Names 16 columns and writes 16 placeholders (5 + 5 + 6). The column order must match
        // gennerInsertSqlArgs exactly. Any column left out gets its table default.
        StringBuffer s = new StringBuffer(
                "insert into _book(bookID,groupId,md5BookId,bookFrom,bookTitle,bookAuthor,bookScore,bookURL,bookCoverURL");
        s.append(",bookFormat,bookStatus,bookSize,bookAverageRating,lastReadingChapter,downloadTime,downloadStatus) ");
        s.append(" values(");
        s.append("?,?,?,?,?,");
        s.append("?,?,?,?,?,");
        s.append("?,?,?,?,?,?");
        s.append(")");
        return s.toString();
    }

    public String[] gennerInsertSqlArgs()
    {
        // Numbers become strings by concatenation, and null strings stay null. getBookFormat may
        // fill bookFormat from the URLs as a side effect.
        return new String[]{getBookID(), getGroupId() + "", getMd5BookId(), getBookFrom() + "", getBookTitle(),
                getBookAuthor(), getBookScore() + "", getBookURL(), getBookCoverURL(), getBookFormat(),
                getBookStatus() + "", getBookSize() + "", getBookAverageRating() + "", getLastReadingChapter() + "",
                getDownloadTime() + "", getDownloadStatus() + ""};
    }

    public long getLastReadTime()
    {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime)
    {
        this.lastReadTime = lastReadTime;
    }

    public long getDownloadTime()
    {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime)
    {
        this.downloadTime = downloadTime;
    }

    public boolean isUploadToServer()
    {
        return uploadToServer;
    }

    public void setUploadToServer(boolean uploadToServer)
    {
        this.uploadToServer = uploadToServer;
    }

    public int getContentRating()
    {
        return contentRating;
    }

    public void setContentRating(int contentRating)
    {
        this.contentRating = contentRating;
    }

    public String getBookID()
    {
        return bookID;
    }

    public void setBookID(String bookID)
    {
        this.bookID = bookID;
    }

    public String getBookTitle()
    {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle)
    {
        this.bookTitle = bookTitle;
    }

    public String getBookDesc()
    {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc)
    {
        this.bookDesc = bookDesc;
    }

    public String getBookAuthor()
    {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor)
    {
        this.bookAuthor = bookAuthor;
    }

    public String getBooklanguage()
    {
        return booklanguage;
    }

    public void setBooklanguage(String booklanguage)
    {
        this.booklanguage = booklanguage;
    }

    public float getBookScore()
    {
        return bookScore;
    }

    public void setBookScore(float bookScore)
    {
        this.bookScore = bookScore;
    }

    public String getBookCoverURL()
    {
        return bookCoverURL;
    }

    public void setBookCoverURL(String bookCoverURL)
    {
        this.bookCoverURL = bookCoverURL;
    }

    public String getEbookCoverURL()
    {
        return ebookCoverURL;
    }

    public void setEbookCoverURL(String ebookCoverURL)
    {
        this.ebookCoverURL = ebookCoverURL;
    }

    public String getBookURL()
    {
        return bookURL;
    }

    public void setBookURL(String bookURL)
    {
        this.bookURL = bookURL;
    }

    public String getEbookURL()
    {
        return ebookURL;
    }

    public void setEbookURL(String ebookURL)
    {
        this.ebookURL = ebookURL;
    }

    public String getBookOriginalFileName()
    {
        return bookOriginalFileName;
    }

    public void setBookOriginalFileName(String bookOriginalFileName)
    {
        this.bookOriginalFileName = bookOriginalFileName;
    }

    public String getBookUploadedUserName()
    {
        return bookUploadedUserName;
    }

    public void setBookUploadedUserName(String bookUploadedUserName)
    {
        this.bookUploadedUserName = bookUploadedUserName;
    }

    /**
     * When the format is empty, tries bookURL first and falls back to ebookURL only if the first
     * gives UNKNOW. It caches the lower-cased enum name in the field. Example: bookURL "a.epub"
     * gives EPUB, which is stored as "epub". Because getBookTypeByBookURL checks writestatus
     * first, a writestatus of 101 gives "online" whatever the URL says. If both URLs give UNKNOW,
     * the field stays empty.
     */
    public String getBookFormat()
    {
        if (TextUtils.isEmpty(bookFormat))
        {
            BookType bt = getBookTypeByBookURL(getBookURL());
            if (bt == BookType.UNKNOW)
            {
                bt = getBookTypeByBookURL(getEbookURL());
            }
            if (bt != BookType.UNKNOW)
            {
                bookFormat = StringUtil.toLowerCase(bt.name());
            }
        }
        return bookFormat;
    }

    public void setBookFormat(String bookFormat)
    {
        // A null value is kept as null. Otherwise the value is trimmed and lower-cased, so "  EPUB
        // " is stored as "epub".
        this.bookFormat = bookFormat != null ? StringUtil.toLowerCase(bookFormat.trim()) : bookFormat;
    }

    /**
     * isNeedBuyAll requires this to be positive. Without a discount, getDiscountGoldNum multiplies
     * it by 100.
     */
    @DatabaseField(columnName = "bookScore")
    private float bookScore;
    /**
     * The values 101 and 102 force BookType.ONLINE. getWriteStatusText turns the value into a
     * label.
     */
    @DatabaseField(columnName = "writestatus", defaultValue = "0")
    private int writestatus;


    public int getBookStatus()
    {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus)
    {
        this.bookStatus = bookStatus;
    }

    public int getBookSize()
    {
        return bookSize;
    }

    public void setBookSize(int bookSize)
    {
        this.bookSize = bookSize;
    }

    public int getBookAverageRating()
    {
        return bookAverageRating;
    }

    public void setBookAverageRating(int bookAverageRating)
    {
        this.bookAverageRating = bookAverageRating;
    }

    public String getPrimaryCategory()
    {
        return primaryCategory;
    }

    public void setPrimaryCategory(String primaryCategory)
    {
        this.primaryCategory = primaryCategory;
    }

    public String getBookPublishedDate()
    {
        return bookPublishedDate;
    }

    public void setBookPublishedDate(String bookPublishedDate)
    {
        this.bookPublishedDate = bookPublishedDate;
    }

    public String getBookLastUpdateDate()
    {
        return bookLastUpdateDate;
    }

    public void setBookLastUpdateDate(String bookLastUpdateDate)
    {
        this.bookLastUpdateDate = bookLastUpdateDate;
    }

    /**
     * 将{@link #bookLastUpdateDate}转化为long值,如果bookLastUpdateDate为空或解析错误返回0
     *
     * @return
     */
    public long convertToLongByBookLastUpdateTime()
    {
        // Stays 0 when the field is empty, no layout matches, or parsing throws. Every exception
        // is swallowed.
        long returnValue = 0;
        if (!StringUtil.isEmpty(bookLastUpdateDate))
        {
            String clampStr = StringUtil.replaceTrim_R_N(bookLastUpdateDate).toLowerCase();
            // Handles the "/Date(ms+zone)/" layout. For example, "/Date(1400000000000+0800)/" is
            // lower-cased, loses its slashes, letters and parentheses to become
            // "1400000000000+0800", and keeps the text before the last '+' to give 1400000000000.
            // If there is no '+', lastIndexOf returns -1, substring throws, and the result stays
            // 0.
            if (clampStr.startsWith("/date"))
            {
                try
                {
                    clampStr = clampStr.replaceAll("/", "");
                    clampStr = clampStr.replaceAll("[a-z|A-z]+", "");
                    clampStr = clampStr.replaceAll("[(|)]", "");
                    returnValue = Long.valueOf(clampStr.substring(0, clampStr.lastIndexOf("+")));
                }
                catch (Exception e)
                {
                }
            }
            else if (clampStr.matches("\\d+"))
            {
                try
                {
                    // A run of fewer than 13 digits is read as seconds, so "1400000000" becomes
                    // 1400000000000. Thirteen or more digits are used as milliseconds. A value too
                    // long for a long makes Long.valueOf throw, and the result stays 0.
                    returnValue = clampStr.length() < 13 ? Long.valueOf(clampStr) * 1000 : Long.valueOf(clampStr);
                }
                catch (Exception e)
                {
                }
            }
            else if (clampStr.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            {
                try
                {
                    // Takes the first ten characters of the raw field, not of the trimmed copy,
                    // and parses them in the default time zone. The result is midnight local time
                    // on that date.
                    String dateTime = bookLastUpdateDate.substring(0, 10);
                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
                    returnValue = sim.parse(dateTime).getTime();
                }
                catch (Exception e)
                {
                }
            }
        }
        return returnValue;
    }

    public String getLastLoadedTime()
    {
        return lastLoadedTime;
    }

    public void setLastLoadedTime(String lastLoadedTime)
    {
        this.lastLoadedTime = lastLoadedTime;
    }

    public int getLastReadingChapter()
    {
        return lastReadingChapter;
    }

    public void setLastReadingChapter(int lastReadingChapter)
    {
        this.lastReadingChapter = lastReadingChapter;
    }

    public int getBookFrom()
    {
        return bookFrom;
    }

    public void setBookFrom(int bookFrom)
    {
        this.bookFrom = bookFrom;
    }

    public ArrayList<HashMap<String, String>> getBookChapter()
    {
        return bookChapter;
    }

    public void setBookChapter(ArrayList<HashMap<String, String>> bookChapter)
    {
        this.bookChapter = bookChapter;
    }

    public ArrayList<HashMap<String, String>> getOpfchapter()
    {
        return opfchapter;
    }

    public void setOpfchapter(ArrayList<HashMap<String, String>> opfchapter)
    {
        this.opfchapter = opfchapter;
    }

    public String getMd5BookId()
    {
        return md5BookId;
    }

    public void setMd5BookId(String md5BookId)
    {
        this.md5BookId = md5BookId;
    }

    public String getBookIntre()
    {
        return bookIntre;
    }

    public void setBookIntre(String bookIntre)
    {
        this.bookIntre = bookIntre;
    }

    public int getDownloadStatus()
    {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    /**
     * Hands the stored cover URL to ApiClient.buildSubdomainUrl and returns what that call
     * produces.
     */
    public String getGenericBookCoverURL()
    {
        return ApiClient.buildSubdomainUrl(bookCoverURL);
    }

    public void setProgressIndex(int progressIndex)
    {
        this.progressIndex = progressIndex;
    }

    public int getProgressIndex()
    {
        return progressIndex;
    }

    /**
     * getBookTypeByBookURL always returns one of these values and never null.
     */
    public static enum BookType
    {
        TXT, //txt
        PDF, //pdf
        EPUB, //epub
        UNKNOW, //未知
        ONLINE, //在线阅读
        PDFV2,
        EBK2,
        UMD
    }

    /**
     * Uses only the first non-null source, checked in order: bookURL, then ebookURL, then
     * tmpImportFilePath, then bookFormat. A later source is never tried, even when the first one
     * yields an unknown suffix. When every source is null, ext stays null, and the result is
     * UNKNOW unless an online rule applies.
     */
    public BookType getBookType()
    {
        String ext = null;
        if (getBookURL() != null)
        {
            ext = IOUtil.getFileSuffix(getBookURL());
        }
        else if (getEbookURL() != null)
        {
            ext = IOUtil.getFileSuffix(getEbookURL());
        }
        else if (getTmpImportFilePath() != null)
        {
            ext = IOUtil.getFileSuffix(getTmpImportFilePath());
        }
        else if (getBookFormat() != null)
        {
            ext = getBookFormat();
        }
        if (ext != null)
        {
            ext = StringUtil.toLowerCase(ext);
        }
        return getBookTypeByBookURL(ext);
    }

    /**
     * The two online rules are checked before the argument is looked at, so they win over any URL.
     * After that the lower-cased text is matched by substring in a fixed order, so the order
     * decides the result. "txt" is checked first, so "txt.epub" gives TXT. "ylpdfv2" is checked
     * before "ylpdf", and a plain "pdf" gives PDFV2: "a.ylpdf" gives PDF, while "a.pdf" gives
     * PDFV2.
     */
    public BookType getBookTypeByBookURL(String bookURL_tmp)
    {
        BookType type = null;
        if (getWritestatus() == 101 || getWritestatus() == 102)
        {
            type = BookType.ONLINE;
        }
        else if (this.bookID != null && this.bookID.equals(getBookURL()))
        {
            type = BookType.ONLINE;
        }
        else
        {
            if (bookURL_tmp == null)
            {
                type = BookType.UNKNOW;
            }
            else
            {
                String bookUrl = StringUtil.toLowerCase(bookURL_tmp).trim();
                if (bookUrl.contains("txt"))
                {
                    type = BookType.TXT;
                }
                else if (bookUrl.contains("ylpdfv2"))
                {
                    type = BookType.PDFV2;
                }
                else if (bookUrl.contains("ylpdf"))
                {
                    type = BookType.PDF;
                } else if(bookUrl.contains("pdf")){
                    type=BookType.PDFV2;
                }
                else if (bookUrl.contains("epub"))
                {
                    type = BookType.EPUB;
                }
                else if (bookUrl.contains("online"))
                {
                    type = BookType.ONLINE;
                }
                else if (bookUrl.contains("ebk2"))
                {
                    type = BookType.EBK2;
                }
                else if (bookUrl.contains("umd"))
                {
                    type = BookType.UMD;
                }
                else
                {
                    type = BookType.UNKNOW;
                }
            }
        }
        return type;
    }

    /**
     * 该书籍是否为导入类型
     */
    public boolean isImportedBook()
    {
        // Returns true when the import path, after trimming, is longer than 4 characters, or when
        // bookFrom is 2, 3, 4 or OLD_TO_NEW_IMPORTED.
        return (StringUtil.isNotEmpty(tmpImportFilePath) && tmpImportFilePath.trim().length() > 4)
                || bookFrom == 4 || bookFrom == 2 || bookFrom == 3
                || bookFrom == OLD_TO_NEW_IMPORTED;
    }

    /**
     * 该书籍是否为下载类型
     */
    public boolean isDownloadBook()
    {
        // Returns true only when there is no usable import path (empty, or 4 characters or fewer
        // after trimming) and bookFrom is 0, 1 or OLD_TO_NEW_DOWNLOAD. This is not the opposite of
        // isImportedBook: with bookFrom 5 and no path, both methods return false.
        return (!StringUtil.isNotEmpty(tmpImportFilePath) || tmpImportFilePath.trim().length() <= 4)
                && (bookFrom == 0 || bookFrom == 1 || bookFrom == OLD_TO_NEW_DOWNLOAD);
    }

    /**
     * Free only while bookTag is 3 and the current time is before endDate, which is read with the
     * pattern "yyyy/MM/dd HH:mm:ss".
     */
    public boolean hasFree()
    {
        boolean has = false;
        if (getBookTag() == 3)
        {
            long endTime = DateUtil.getMillonsByDateStr(getEndDate(), "yyyy/MM/dd HH:mm:ss");
            if (System.currentTimeMillis() < endTime)
            {
                has = true;
            }
        }
        return has;
    }

    public boolean hasDiscount()
    {
        boolean has_discount = false;
        // Both bounds are exclusive, so bookTag values 101 to 199 count, subject to the same
        // endDate check as hasFree.
        if (getBookTag() > 100 && getBookTag() < 200)
        {
            long endTime = DateUtil.getMillonsByDateStr(getEndDate(), "yyyy/MM/dd HH:mm:ss");
            if (System.currentTimeMillis() < endTime)
            {
                has_discount = true;
            }
        }
        return has_discount;
    }

    public boolean isVip()
    {
        return getBookTag() == 200;
    }

    /**
     * Identifies this object to the list adapter as a BOOK item.
     */
    @Override
    public ItemDataType getItemDataType()
    {
        return ItemDataType.BOOK;
    }

    /**
     * 替换老书籍
     */
    public boolean isLossedByOld()
    {
        return isLossed;
    }

    public void setLossedByOld(boolean isLossed)
    {
        this.isLossed = isLossed;
    }


    /**
     * isImportedBook, isDownloadBook and getBookType all read this. A trimmed length over 4 marks
     * the book as imported.
     */
    @DatabaseField(columnName = "tmpImportFilePath")
    private String tmpImportFilePath = null;// 记录临时文件导入的真实路径


    public String getTmpImportFilePath()
    {
        return tmpImportFilePath;
    }

    public void setTmpImportFilePath(String tmpImportFilePath)
    {
        this.tmpImportFilePath = tmpImportFilePath;
    }

    public int getWritestatus()
    {
        return writestatus;
    }

    public void setWritestatus(int writestatus)
    {
        this.writestatus = writestatus;
    }

    /**
     * 购买状态<br/>
     * 1的时候已购买
     */
    @DatabaseField(columnName = "purchaseFlag", defaultValue = "0")
    private int purchaseFlag;

    public int getPurchaseFlag()
    {
        return purchaseFlag;
    }

    public void setPurchaseFlag(int purchaseFlag)
    {
        this.purchaseFlag = purchaseFlag;
    }

    @DatabaseField(columnName = "bookWords", defaultValue = "0")
    private int bookWords;

    public int getBookWords()
    {
        return bookWords;
    }

    public void setBookWords(int bookWords)
    {
        this.bookWords = bookWords;
    }

    /**
     * 最近更新章节Order
     */
    @DatabaseField(columnName = "last_update_chapter_order", defaultValue = "-1")
    private int lastUpdateChapterOrder;

    public int getLastUpdateChapterOrder()
    {
        return lastUpdateChapterOrder;
    }

    public void setLastUpdateChapterOrder(int lastUpdateChapterOrder)
    {
        this.lastUpdateChapterOrder = lastUpdateChapterOrder;
    }

    /**
     * 返回writestatus字段描述信息
     *
     * @return
     */
    public String getWriteStatusText()
    {
        // Maps 101, 102, 0 and 51 to fixed labels. Any other value is returned as its decimal
        // text, so 7 gives "7".
        String str = "";
        if (writestatus == 101)
        {
            str = "连载";
        }
        else if (writestatus == 102)
        {
            str = "完结";
        }
        else if (writestatus == 0)
        {
            str = "完本";
        }
        else if (writestatus == 51)
        {
            str = "短文";
        }
        else
        {
            str = writestatus + "";
        }

        return str;
    }

    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public String getBookKey2()
    {
        return bookKey2;
    }

    public void setBookKey2(String bookKey2)
    {
        this.bookKey2 = bookKey2;
    }

    @DatabaseField(columnName = "oldBookFileName")
    private String oldBookFileName;

    public String getOldBookFileName()
    {
        return oldBookFileName;
    }

    public void setOldBookFileName(String oldBookFileName)
    {
        this.oldBookFileName = oldBookFileName;
    }


    /**
     * 返回按分隔线拆分后的书籍描述
     *
     * @return
     */
    public String[] splitBookDesc()
    {
        // Splits on the long run of '=' characters, trims each part and removes full-width spaces.
        // For example, "A" + separator + "B" gives {"A","B"}, and text with no separator gives a
        // single element. String.split drops trailing empty parts. A null or blank description
        // gives {"", ""}.
        String[] domainDesc;
        if (getBookDesc() != null && getBookDesc().trim().length() != 0)
        {
            String[] strs = getBookDesc().split("===========================");
            domainDesc = new String[strs.length];
            for (int i = 0; i < strs.length; i++)
            {
                String eachStr = strs[i];
                if (eachStr == null)
                {
                    eachStr = "";
                }
                domainDesc[i] = eachStr.trim().replace("　", "");
            }
        }
        else
        {
            domainDesc = new String[]{"", ""};
        }
        return domainDesc;
    }

    public int getBookTag()
    {
        return bookTag;
    }

    public void setBookTag(int bookTag)
    {
        this.bookTag = bookTag;
    }

    @DatabaseField(columnName = "bookPartner")
    private String bookPartner;

    public String getBookPartner()
    {
        return bookPartner;
    }

    public void setBookPartner(String bookPartner)
    {
        this.bookPartner = bookPartner;
    }

    @DatabaseField(columnName = "endDate")
    private String endDate;

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    @DatabaseField(columnName = "bookIdBak")
    private String bookIdBak;

    public String getBookIdBak()
    {
        return bookIdBak;
    }

    public void setBookIdBak(String bookIdBak)
    {
        this.bookIdBak = bookIdBak;
    }

    @DatabaseField(columnName = "BookOriginalScore")
    private int BookOriginalScore;

    public int getBookOriginalScore()
    {
        return BookOriginalScore;
    }

    public void setBookOriginalScore(int bookOriginalScore)
    {
        this.BookOriginalScore = bookOriginalScore;
    }

    /**
     * While a discount is active, returns bookTag minus 100, so tag 150 gives 50. Otherwise
     * returns bookScore times 100 with the fraction cut off, so 1.5 gives 150.
     */
    public int getDiscountGoldNum()
    {
        return hasDiscount() ? getBookTag() - 100 : (int) (getBookScore() * 100);
    }

    @Override
    public Book clone()
    {
        // Object.clone makes a shallow copy: the chapter lists and hotParam are shared with the
        // original. If cloning throws, the method returns this object itself instead of null.
        Book out = null;
        try
        {
            out = (Book) super.clone();
        }
        catch (Exception e)
        {
        }
        return out == null ? this : out;
    }


    public String getLastUpdateTimeForOnLine()
    {
        // Returns "" when StringUtil reports the value empty after replaceTrim_R_N. Otherwise it
        // returns the original value without stripping it.
        return StringUtil.isEmpty(StringUtil.replaceTrim_R_N(lastUpdateTimeForOnLine)) ? ""
                : lastUpdateTimeForOnLine;
    }


    public void setLastUpdateTimeForOnLine(String lastUpdateTimeForOnLine)
    {
        this.lastUpdateTimeForOnLine = lastUpdateTimeForOnLine;
    }

    public String getBk3()
    {
        return bk3;
    }

    public void setBk3(String bk3)
    {
        this.bk3 = bk3;
    }

    /**
     * An ONLINE book needs buying only when purchaseFlag is 0 and bookScore is positive. Any other
     * book needs buying when bookScore is positive and its type is EPUB, TXT or PDFV2, so PDF,
     * EBK2, UMD and UNKNOW give false. getBookType is worked out again on each call here.
     */
    public boolean isNeedBuyAll()
    {
        if (getBookType() == BookType.ONLINE)
        {
            return purchaseFlag == 0 && bookScore > 0;
        }
        else
        {
            return bookScore > 0 && (getBookType() == BookType.EPUB || getBookType() == BookType.TXT || getBookType() == BookType.PDFV2);
        }
    }


    public HotParam getHotParam()
    {
        return hotParam;
    }

    public void setHotParam(HotParam hotParam)
    {
        this.hotParam = hotParam;
    }
}
