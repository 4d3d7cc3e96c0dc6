/*
 * Represents one day's sign-in for a user: the date string, the gold awarded, and a flag marking
 * today's entry. getDayOfWeek turns the date into a Calendar weekday, with the flag taking
 * priority over the date.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.StringUtil;

import java.io.Serializable;
import java.util.Calendar;

public class Punch implements AdapterEntity,Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Lies outside Calendar's 1 to 7 weekday range, so it cannot be confused with a real day.
	 */
	public static final int TODAY=999;
    private int goldNum;
    private String signDate;
    private String userID;
    private boolean isToday=false;
    
    public Punch(String userID,String signDate,int goldNum){
    	this.userID=userID;
    	this.signDate=signDate;
    	this.goldNum=goldNum;
    }
    
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }
    
    public boolean isToday() {
		return isToday;
	}

	public void setIsToday(boolean today) {
		isToday = today;
	}

    /**
     * 1-7 星期天到星期六（Calendar.DAY_OF_WEEK），今天返回TODAY，无法解析返回-1
     */
    public int getDayOfWeek()
    {
    	int result=-1;
    	
    	// Checked first, so a record flagged as today returns TODAY whatever signDate holds.
    	if(isToday)  return TODAY;
    	
    	// A null or empty signDate skips parsing and returns -1, as a parse failure does below.
    	if(StringUtil.isNotEmpty(signDate))
    	{
    		long millons = 0;
			try {
				millons = DateUtil.getMillonsByDateStr(signDate);
			} catch (Exception e) {
				return result;
			}

    		// Calendar.getInstance uses the default time zone, so the weekday is that of the
    		// parsed instant in the device's zone.
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTimeInMillis(millons);
    		result = calendar.get(Calendar.DAY_OF_WEEK);
    	}
    	
    	return result;
    }
}
