/*
 * Persists a reader's note or highlight as one ORMLite row in table _PageInfoPositionRecord, keyed
 * by the string rid. The selection is located by a chapter index plus start and end pairs, each a
 * node index and a character offset within that node; a separate pair records where the page
 * holding the selection begins. Book metadata, the selected and surrounding text, the remark, and
 * timing and state fields are stored in the same row. isEq compares only the selection
 * coordinates, toStr turns them into a compact string, clone makes a shallow copy, and toBookMark
 * projects the selection start onto a Bookmark.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "_PageInfoPositionRecord")
public class PageInfoPositionRecord implements AdapterEntity, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes held in actionType, matching the field's own comment; actionType starts at -1, which
     * equals none of them until setActionType is called.
     */
    public static final int ACTION_TYPE_NOTES = 1;

    public static final int ACTION_TYPE_HIGH = 2;

    public static final int ACTION_TYPE_ALL = 100;

    @DatabaseField(columnName = "rid", id = true)
    private String rid;// 记录ID

    @DatabaseField(columnName = "bookId")
    private String bookId;// 书籍ID

    @DatabaseField(columnName = "chapterIndex")
    private int chapterIndex = 0;// 章节索引

    @DatabaseField(columnName = "startShowableIndex")
    private int startShowableIndex = 0;// 选文开始节点索引

    @DatabaseField(columnName = "startIndexOfShowable")
    private int startIndexOfShowable = 0;// 选文开始节点字符索引

    @DatabaseField(columnName = "endShowableIndex")
    private int endShowableIndex = 0;// 选文结束节点索引

    @DatabaseField(columnName = "endIndexOfShowable")
    private int endIndexOfShowable = 0;// 选文结束节点字符索引

    /**
     * The node index and character offset where the page containing the selection begins; isEq
     * leaves this pair out, so two records for the same selection compare equal even when their
     * page starts differ.
     */
    @DatabaseField(columnName = "pageStartShowableIndex")
    private int pageStartShowableIndex = 0;

    @DatabaseField(columnName = "pageStartIndexOfShowable")
    private int pageStartIndexOfShowable = 0;

    /**
     * opState and lastModifyTime are copied into the Bookmark by toBookMark, while lastSyncTime
     * and createTime are not.
     */
    @DatabaseField(columnName = "opState")
    private int opState;
    @DatabaseField(columnName = "lastModifyTime")
    private long lastModifyTime;

    @DatabaseField(columnName = "lastSyncTime")
    private long lastSyncTime;

    @DatabaseField(columnName = "chapterTitle")
    private String chapterTitle;// 当前章节标题

    @DatabaseField(columnName = "selectText")
    private String selectText;// 当前选文

    @DatabaseField(columnName = "originalText")
    private String originalText;// 原始内容（关联到整个段落的文字）

    @DatabaseField(columnName = "remarksText")
    private String remarksText;//评注内容

    @DatabaseField(columnName = "actionType")
    private int actionType = -1;// 类别（笔记=1,高亮=2,全部=100）
    @DatabaseField(columnName = "createTime")
    private long createTime;// 创建时间

    @DatabaseField(columnName = "bookFrom")
    private String bookFrom;
    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;// 书名

    @DatabaseField(columnName = "bookAuthor")
    private String bookAuthor;// 作者

    @DatabaseField(columnName = "bookCoverUrl")
    private String bookCoverUrl;// 封面

    /**
     * toBookMark uses this value as the bookmark's title.
     */
    @DatabaseField(columnName = "extraInfo")
    private String extraInfo;

    private int clickType = 0;

    /**
     * ORMLite builds instances through this no-argument constructor when reading rows, and fills
     * the fields afterwards.
     */
    public PageInfoPositionRecord() {
    }

    /**
     * Takes start node, start offset, end node, end offset, then the chapter, then the page-start
     * pair; rid, bookId and the texts stay null and actionType stays -1 until set.
     */
    public PageInfoPositionRecord(int startShowableIndex,
                                  int startIndexOfShowable, int endShowableIndex,
                                  int endIndexOfShowable, int chapterIndex, int pageStartShowableIndex, int pageStartIndexOfShowable) {
        this.startShowableIndex = startShowableIndex;
        this.startIndexOfShowable = startIndexOfShowable;
        this.endShowableIndex = endShowableIndex;
        this.endIndexOfShowable = endIndexOfShowable;
        this.chapterIndex = chapterIndex;
        this.pageStartShowableIndex = pageStartShowableIndex;
        this.pageStartIndexOfShowable = pageStartIndexOfShowable;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStartShowableIndex() {
        return startShowableIndex;
    }

    public int getStartIndexOfShowable() {
        return startIndexOfShowable;
    }

    public int getEndShowableIndex() {
        return endShowableIndex;
    }

    public int getEndIndexOfShowable() {
        return endIndexOfShowable;
    }

    public void setStartShowableIndex(int startShowableIndex) {
        this.startShowableIndex = startShowableIndex;
    }

    public void setStartIndexOfShowable(int startIndexOfShowable) {
        this.startIndexOfShowable = startIndexOfShowable;
    }

    public void setEndShowableIndex(int endShowableIndex) {
        this.endShowableIndex = endShowableIndex;
    }

    public void setEndIndexOfShowable(int endIndexOfShowable) {
        this.endIndexOfShowable = endIndexOfShowable;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPageStartShowableIndex() {
        return pageStartShowableIndex;
    }

    public void setPageStartShowableIndex(int pageStartShowableIndex) {
        this.pageStartShowableIndex = pageStartShowableIndex;
    }

    public int getPageStartIndexOfShowable() {
        return pageStartIndexOfShowable;
    }

    public void setPageStartIndexOfShowable(int pageStartIndexOfShowable) {
        this.pageStartIndexOfShowable = pageStartIndexOfShowable;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getRemarksText() {
        return remarksText;
    }

    public void setRemarksText(String remarksText) {
        this.remarksText = remarksText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    /**
     * Equal when the chapter and all four selection coordinates match; rid, bookId, page start and
     * texts are ignored, so records from different books at the same coordinates are equal. A null
     * argument throws NullPointerException.
     */
    public boolean isEq(PageInfoPositionRecord info) {
        boolean seqResult = startShowableIndex == info.getStartShowableIndex();
        boolean sioResult = startIndexOfShowable == info.getStartIndexOfShowable();
        boolean eseqResult = endShowableIndex == info.getEndShowableIndex();
        boolean eioResult = endIndexOfShowable == info.getEndIndexOfShowable();
        boolean ciResult = chapterIndex == info.getChapterIndex();
        return seqResult && sioResult && eseqResult && eioResult && ciResult;
    }

    /**
     * Both node indexes come before both offsets: chapter 3, start node 10 at offset 4, end node
     * 12 at offset 7, page start node 9 at offset 0 gives "3-10-12-4-7[9,0]".
     */
    public String toStr() {
        String result = "";
        result = getChapterIndex() + "-" + getStartShowableIndex() + "-"
                + getEndShowableIndex() + "-" + getStartIndexOfShowable()
                + "-" + getEndIndexOfShowable();
        result = result + "[" + getPageStartShowableIndex() + ","
                + getPageStartIndexOfShowable() + "]";
        return result;
    }

    /**
     * Object.clone copies every field, so the copy shares the String references but has
     * independent primitives; if super.clone throws, the trace is printed and null is returned.
     */
    @Override
    public PageInfoPositionRecord clone() {
        PageInfoPositionRecord _item = null;
        try {
            _item = (PageInfoPositionRecord) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _item;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public int getOpState() {
        return opState;
    }

    public void setOpState(int opState) {
        this.opState = opState;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * The bookmark points only at the selection start; end coordinates, texts and actionType are
     * dropped, rid becomes the uuid and extraInfo the title.
     */
    public Bookmark toBookMark() {
        Bookmark _bookmark = new Bookmark();
        _bookmark.setOpState(getOpState());
        _bookmark.setLastModifyTime(getLastModifyTime());
        _bookmark.setBookId(getBookId());
        _bookmark.setUuid(getRid());
        _bookmark.setChapterIndex(getChapterIndex());
        _bookmark.setShowableIndex(getStartShowableIndex());
        _bookmark.setIndexOfShowable(getStartIndexOfShowable());

        _bookmark.setTitle(getExtraInfo());

        return _bookmark;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
