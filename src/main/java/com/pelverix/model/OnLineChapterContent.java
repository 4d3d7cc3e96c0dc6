/*
 * Holds one chapter's ID and text content plus two local markers. selfUsedCoin records coins spent
 * and defaults to 0, and selfUserId stays null until set.
 */
package com.pelverix.model;

import java.io.Serializable;

public class OnLineChapterContent implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	

	private String ID;
	private String Content;

	/**自己手动做的标志，花费了多少喜点*/
	private float selfUsedCoin=0;
	/**只用于判断是本人已经买过**/
	private String selfUserId=null;
	
	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	

	public String getContent()
	{
		return Content;
	}

	public void setContent(String content)
	{
		Content = content;
	}
	
	

	/**
	 * Reads the serialVersionUID field itself rather than repeating a literal.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public float getSelfUsedCoin() {
		return selfUsedCoin;
	}

	public void setSelfUsedCoin(float selfUsedCoin) {
		this.selfUsedCoin = selfUsedCoin;
	}

	public String getSelfUserId() {
		return selfUserId;
	}

	public void setSelfUserId(String selfUserId) {
		this.selfUserId = selfUserId;
	}

	

	
	
	

}
