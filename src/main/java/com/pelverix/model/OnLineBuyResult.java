/*
 * Holds a purchase result: the coin amount as an int and a list of OnLineChapterContent entries.
 * Both are set only through setters, and the list stays null until assigned.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.List;

public class OnLineBuyResult implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int buyCoin;
	
	private List<OnLineChapterContent> contentlist;

	public List<OnLineChapterContent> getContentlist()
	{
		return contentlist;
	}

	public void setContentlist(List<OnLineChapterContent> contentlist)
	{
		this.contentlist = contentlist;
	}

	public int getBuyCoin()
	{
		return buyCoin;
	}

	public void setBuyCoin(int buyCoin)
	{
		this.buyCoin = buyCoin;
	}
	
	
	

}
