/*
 * Maps one chapter row of the ORMLite table _book_chapter_new, with the chapter id as primary key
 * and bookId required to be non-null. compareTo sorts chapters by their Order value, and eq
 * compares ids only. status and tmpChapterIndex carry no DatabaseField annotation, so they are not
 * stored and return to their defaults 1 and 0 when a row is loaded.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 在线
 * 
 * 
 */
@DatabaseTable(tableName = "_book_chapter_new")
public class OnLineChapterInfo implements AdapterEntity, Serializable,Comparable<OnLineChapterInfo> {

	private static final long serialVersionUID = 1L;

	/**
	 * 章节唯一性ID
	 */
	@DatabaseField(columnName = "_id", id = true)
	private String Id;

	/**
	 * 章节名称
	 */
	@DatabaseField(columnName = "_name")
	private String Name;
	
	/**
	 * 章节字数
	 */
	@DatabaseField(columnName = "_words")
	private long Words;

	/**
	 * 价格(金币) 0 = 免费
	 */
	@DatabaseField(columnName = "_coin")
	private int Coin;

	/**
	 * 0:基本章节 ，1：免费章节 , 2：vip等级， 3：vip章节
	 */
	@DatabaseField(columnName = "_type")
	private int Type;

	/**
	 * 章节排序
	 */
	@DatabaseField(columnName = "_order")
	private int Order;
	
	/**
	 * 下载地址
	 */
	@DatabaseField(columnName = "_url")
	private String url;
	
	/**
	 * 书ID
	 */
	@DatabaseField(columnName = "bookId",canBeNull=false)
	private String bookId;
	
	/**
	 * 状态:
	 * 1-可用 
	 * -1-禁用
	 * */
	private int status=1;
	
	/**
	 * 专用于有排序的
	 * */
	private int tmpChapterIndex=0;
	

	/**
	 * ORMLite builds loaded rows through this no-argument constructor.
	 */
	public OnLineChapterInfo(){}
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public long getWords() {
		return Words;
	}

	public void setWords(long words) {
		this.Words = words;
	}

	public int getCoin() {
		return Coin;
	}

	public void setCoin(int coin) {
		this.Coin = coin;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		this.Order = order;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getBookId()
	{
		return bookId;
	}

	public void setBookId(String bookId)
	{
		this.bookId = bookId;
	}

	/**
	 * Sorts ascending by Order. For example, orders 3 and 7 give a negative result, so the 3 comes
	 * first. Equal orders compare as 0 whatever the ids, and a null argument throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(OnLineChapterInfo chapterInfo)
	{
		return Integer.valueOf(this.getOrder()).compareTo(chapterInfo.getOrder());
	}
	
	/**
	 * Compares ids only. A null argument returns false, while a null id on this object throws
	 * NullPointerException.
	 */
	public boolean eq(OnLineChapterInfo chapterInfo){
		if(chapterInfo==null)
			return false;
		return this.getId().equals(chapterInfo.getId());
	}
	
	/**
	 * Returns the literal 1, which matches the field only while both stay 1.
	 */
	public static long getSerialVersionUID() {
		return 1;
	}

	/**
	 * @return the tmpChapterIndex
	 */
	public int getTmpChapterIndex() {
		return tmpChapterIndex;
	}

	/**
	 * @param tmpChapterIndex the tmpChapterIndex to set
	 */
	public void setTmpChapterIndex(int tmpChapterIndex) {
		this.tmpChapterIndex = tmpChapterIndex;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
