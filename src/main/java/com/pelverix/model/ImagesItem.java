/*
 * Holds one image entry: a list of image URLs, start and end date strings, a float duration, an
 * integer animation type and two optional URLs for clicks and counting. Dates stay as unparsed
 * strings, and no values are checked.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImagesItem  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until setImageurls is called. The setter keeps the given list itself, so later changes
	 * to that list show through here.
	 */
	private ArrayList<String> imageurls;
	private String startdate;
	private String enddate;
	private float duration;
	private int animationtype;
	/**
	 * Explicitly null until set, so callers can get null for either the click URL or the count
	 * URL.
	 */
	private String clickUrl=null;
	private String counturl=null;
	public ArrayList<String> getImageurls()
	{
		return imageurls;
	}
	public void setImageurls(ArrayList<String> imageurls)
	{
		this.imageurls = imageurls;
	}
	public String getStartdate()
	{
		return startdate;
	}
	public void setStartdate(String startdate)
	{
		this.startdate = startdate;
	}
	public String getEnddate()
	{
		return enddate;
	}
	public void setEnddate(String enddate)
	{
		this.enddate = enddate;
	}
	public float getDuration()
	{
		return duration;
	}
	public void setDuration(float duration)
	{
		this.duration = duration;
	}
	public int getAnimationtype()
	{
		return animationtype;
	}
	public void setAnimationtype(int animationtype)
	{
		this.animationtype = animationtype;
	}
	/**
	 * Returns the literal 1 instead of reading the field.
	 */
	public static long getSerialVersionUID() {
		return 1;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public String getCounturl() {
		return counturl;
	}
	public void setCounturl(String counturl) {
		this.counturl = counturl;
	}
	
	
	
}
