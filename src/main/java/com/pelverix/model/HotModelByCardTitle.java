/*
 * Holds a card title paired with a card type id. The static getSerialVersionUID returns the
 * literal 1L rather than reading the field, so the two agree only while both stay 1.
 */
package com.pelverix.model;

import java.io.Serializable;

public class HotModelByCardTitle implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String cardTypeId;
	

	public String getTitle()
	{
		return title;
	}


	public void setTitle(String title)
	{
		this.title = title;
	}


	public HotModelByCardTitle(String title,String cardTypeId){
		this.title=title;
		this.cardTypeId=cardTypeId;
	}
	public HotModelByCardTitle(){
		
	}
	public String getCardTypeId() {
		return cardTypeId;
	}
	public void setCardTypeId(String cardTypeId) {
		this.cardTypeId = cardTypeId;
	}
	public static long getSerialVersionUID() {
		return 1L;
	}
	
	
}
