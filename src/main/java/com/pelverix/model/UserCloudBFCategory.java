/*
 * Describes one category row in the user's cloud category list, with its id, name, image URL,
 * category info and book count. dataType marks the row as an ordinary category, the upload
 * category or the all-categories entry. The full constructor fills every field at once, while the
 * empty constructor leaves dataType at normal and the rest at Java defaults for later setters.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/***
 * 我的云分类数据体
 * 
 *
 */
public class UserCloudBFCategory implements AdapterEntity, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Objects made with the empty constructor keep normal unless setDataType changes it.
	 */
	public enum CATEGORY_TYPE {normal, upload, all}

	private String categoryID;

	private String CategoryName;

	private String Imageurl;

	private String categoryList;

	/**
	 * The book count is an int that defaults to 0 when the empty constructor is used.
	 */
	private int bookNum;

	/**
	 * Controls whether a separator line is drawn for this row, and defaults to false.
	 */
	private boolean isShowLine;// 是否显示分隔线

	private CATEGORY_TYPE dataType = CATEGORY_TYPE.normal;

	/**
	 * This is an int resource id used alongside Imageurl, and it stays 0 when not set.
	 */
	private int imgId;

	public UserCloudBFCategory() {
		super();
	}

	/***
	 * 构造函数
	 * 
	 * @param cid
	 *            云分类ID
	 * @param cname
	 *            云分类名
	 * @param imageURL
	 *            图像地址
	 * @param categoryL
	 *            分类信息
	 * @param bn
	 *            书籍数量
	 * @param told
	 *            是否显示分割线
	 * @param type
	 *            分类类型 all:全部分类，upload：上传分类，normal：普通类型
	 * @param imgId2
	 *            资源ID
	 */
	public UserCloudBFCategory(String cid, String cname, String imageURL, String categoryL, int bn, boolean told, CATEGORY_TYPE type, int imgId2) {
		// The told argument sets isShowLine, and type is stored as given, so passing null replaces
		// the normal default.
		super();
		categoryID = cid;
		CategoryName = cname;
		Imageurl = imageURL;
		categoryList = categoryL;
		bookNum = bn;
		isShowLine = told;
		dataType = type;
		imgId = imgId2;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getImageurl() {
		return Imageurl;
	}

	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	public String getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(String categoryList) {
		this.categoryList = categoryList;
	}

	public int getBookNum() {
		return bookNum;
	}

	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
	}

	public boolean isShowLine() {
		return isShowLine;
	}

	/**
	 * The setter is named setIsShowLine while the getter is isShowLine, so tools that pair
	 * accessors by bean naming may not link them.
	 */
	public void setIsShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	public CATEGORY_TYPE getDataType() {
		return dataType;
	}

	public void setDataType(CATEGORY_TYPE dataType) {
		this.dataType = dataType;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
