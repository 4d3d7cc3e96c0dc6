/*
 * Serializable list-adapter entry that carries a book's id, description, title, cover URL and an
 * integer count. It has no logic beyond its accessors, and its fields use capitalised names.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class BookClub implements AdapterEntity,Serializable{

	private static final long serialVersionUID = 1L;

	/** 
	 * 书籍ID
	 * 书籍类型
	 */
	private String BookId;
	/**
	 * 书籍描述
	 */
	private String BookDesc;
	
	/**
	 * 标题
	 */
	private String BookTitle;
	
	/**
	 * 书籍封面
	 */
	private String	BookCoverURL;	
	
	/**
	 * 场次
	 */
	private int Count;

	public BookClub() {
		super();
	}

	/**
	 * Copies every argument into the field of the same name. The no-argument constructor leaves
	 * the strings null and Count at 0.
	 */
	public BookClub(String bookId, String bookDesc, String bookTitle, String bookCoverURL, int count) {
		super();
		BookId = bookId;
		BookDesc = bookDesc;
		BookTitle = bookTitle;
		BookCoverURL = bookCoverURL;
		Count = count;
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBookDesc() {
		return BookDesc;
	}

	public void setBookDesc(String bookDesc) {
		BookDesc = bookDesc;
	}

	public String getBookTitle() {
		return BookTitle;
	}

	public void setBookTitle(String bookTitle) {
		BookTitle = bookTitle;
	}

	

	public String getBookCoverURL() {
		return BookCoverURL;
	}

	public void setBookCoverURL(String bookCoverURL) {
		BookCoverURL = bookCoverURL;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}


}
