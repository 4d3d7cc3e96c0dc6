/*
 * Describes one row of the personal-center list: itemType picks the row kind, the image ids and
 * texts fill it, and the other fields hold extras. Static factories build the blank separator and
 * the exit-login rows with preset types. mBundle keeps extra values as strings, so the
 * game-channel pair converts ints to text on write and back on read.
 */
package com.pelverix.model;

import android.text.TextUtils;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 个人中心项
 * 
 */
public class UserCenterItem implements AdapterEntity, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * none is the default for items made with the empty constructor.
	 */
	public enum Item_Type {normal, exit_login, empty_line, none}

	private Item_Type itemType = Item_Type.none;// 类型

	private int leftImgId = 0;// 左边图标

	private int rightImgId = 0;// 右边图标

	private String text = null;// 文本
	
	private String rightText;// 右边文本

	/**
	 * -1 means no extra behaviour, and getEmptyLineItemForExitLogin puts an enum ordinal here to
	 * tag a separator.
	 */
	private int extraType = -1;// 额外功能

	private ActivityModel am = null;// 活动
	
	/**
	 * The map is created once and is final, so extras are changed only through its entries, never
	 * by replacing the map.
	 */
	private final HashMap<String, String> mBundle=new HashMap<String, String>();
	
	private int viewType=0;// 0是默认风格
	
	private int itemId;

	public UserCenterItem() {
		super();
	}

	/**
	 * Only type, icons, text and id are set here, so rightText stays null, extraType stays -1 and
	 * viewType stays 0.
	 */
	public UserCenterItem(Item_Type itemType2, int icon, int rightImgId2, String string,int id) {
		super();
		itemType = itemType2;
		leftImgId = icon;
		rightImgId = rightImgId2;
		text = string;
		itemId=id;
	}
	
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public Item_Type getItemType() {
		return itemType;
	}

	public void setItemType(Item_Type itemType2) {
		itemType = itemType2;
	}

	public int getLeftImgId() {
		return leftImgId;
	}

	public void setLeftImgId(int icon) {
		leftImgId = icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String string) {
		text = string;
	}

	public int getRightImgId() {
		return rightImgId;
	}

	public void setRightImgId(int rightImgId2) {
		rightImgId = rightImgId2;
	}

	public int getExtraType() {
		return extraType;
	}

	public void setExtraType(int extraType2) {
		extraType = extraType2;
	}

	public ActivityModel getAm() {
		return am;
	}

	public void setAm(ActivityModel am) {
		this.am = am;
	}

	/***
	 * 获取一个空线数据体
	 * 
	 * @return
	 */
	public static UserCenterItem getEmptyLineItem() {
		UserCenterItem item = new UserCenterItem();
		item.setItemType(Item_Type.empty_line);
		return item;
	}

	/***
	 * 获取一个退出登录,的空线数据体
	 * 
	 * @return
	 */
	public static UserCenterItem getEmptyLineItemForExitLogin() {
		// exit_login is the second enum constant, so extraType becomes 1; reordering Item_Type
		// would change this value.
		UserCenterItem item = getEmptyLineItem();
		item.setExtraType(Item_Type.exit_login.ordinal());
		return item;
	}

	/***
	 * 获取退出登录按钮数据体
	 * 
	 * @return
	 */
	public static UserCenterItem getExitLoginItem() {
		UserCenterItem item = new UserCenterItem();
		item.setItemType(Item_Type.exit_login);
		item.setText("退出登录");
		return item;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public void setGameChannel(int gameChannel) {
		mBundle.put("game_channel", String.valueOf(gameChannel));
	}
	
	/**
	 * A missing, empty or non-numeric value returns 0, for example "12" gives 12 while "abc"
	 * prints the stack trace and gives 0.
	 */
	public int getGameChannel() {
		String gameChannel=mBundle.get("game_channel");
		try {
			if (!TextUtils.isEmpty(gameChannel)) {
				return Integer.valueOf(gameChannel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	
}
