/*
 * Holds one user's account and profile data as an ORMLite entity stored in the "_user" table, and
 * is also Serializable and an AdapterEntity so the same object can be passed around and shown in
 * list adapters. Each annotated field maps to one column, and most methods just read or write a
 * field. A few methods derive state: phone binding from the length of tel, and temporary-account
 * status from userRoleID and lgaxy. getTempNickNameBy builds on that status to choose a display
 * name. IsSuccess carries no column annotation, so it travels only with the object and is never
 * written to the table.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is fixed here, so renaming the class does not move the data, but renaming a
 * columnName does.
 */
@DatabaseTable(tableName = "_user")
public class User implements AdapterEntity, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id = true makes this string the primary key, so ORMLite finds and updates the row by userID
	 * and a user without one cannot be matched to a stored row.
	 */
	@DatabaseField(columnName = "userID", id = true)
	private String userID;

	@DatabaseField(columnName = "nickName")
	private String nickName;

	@DatabaseField(columnName = "userIconURL")
	private String userIconURL;

	@DatabaseField(columnName = "userStatus")
	private int userStatus;

	@DatabaseField(columnName = "createdDate")
	private String createdDate;

	@DatabaseField(columnName = "firstName")
	private String firstName;

	@DatabaseField(columnName = "lastName")
	private String lastName;

	@DatabaseField(columnName = "userScore")
	private int userScore;

	@DatabaseField(columnName = "emailAddress")
	private String emailAddress;

	@DatabaseField(columnName = "userRoleID")
	private String userRoleID;

	@DatabaseField(columnName = "isSubscriber")
	private String isSubscriber;

	@DatabaseField(columnName = "userlevelid")
	private String userlevelid;

	@DatabaseField(columnName = "userlevelname")
	private String userlevelname;

	@DatabaseField(columnName = "beginDate")
	private String beginDate;

	@DatabaseField(columnName = "endDate")
	private String endDate;

	@DatabaseField(columnName = "endDate1")
	private String endDate1;

	@DatabaseField(columnName = "timeNow")
	private String timeNow;

	/**
	 * The column name keeps the leading capital exactly as declared, and the type is float while
	 * goldNum below is int, so the two values are stored and compared differently.
	 */
	@DatabaseField(columnName = "AndroidGoldNum")
	private float AndroidGoldNum;

	@DatabaseField(columnName = "goldNum")
	private int goldNum;
	
	@DatabaseField(columnName = "lgaxy")
	private String lgaxy;
	
	@DatabaseField(columnName = "extra1")
	private String extra1;
	
	@DatabaseField(columnName = "extra2")
	private String extra2;
	
	@DatabaseField(columnName = "tel")
	private String tel;
	
	/**
	 * These constants are the values the platform field is expected to hold.
	 */
	public static final  String PLATFORM_QQ="qq";
	public static final String PLATFORM_SINA="sina";
	public static final String PLATFORM_YOULOFT="youloft";
	
	/**
	 * New instances start with the same value as PLATFORM_YOULOFT unless setPlatform or a database
	 * load replaces it.
	 */
	@DatabaseField(columnName = "platform")
	private String platform="youloft";
	
	@DatabaseField(columnName = "lastLoginDeviceID")
	private String lastLoginDeviceID;
	
	/**
	 * The login flag is kept as the text "false" or another string rather than a boolean, and
	 * compared as text by callers.
	 */
	@DatabaseField(columnName = "IsLogin")
	private String IsLogin="false";

	/**
	 * Without a DatabaseField annotation this value is never saved to the table, but it is not
	 * transient, so Java serialization still copies it.
	 */
	private String IsSuccess="";
	
	@DatabaseField(columnName = "gender")
	private String gender;
	@DatabaseField(columnName = "userIntro")
	private String userIntro;
	
	/**
	 * Reading rewrites an empty or null value to "false" in the field itself, so callers never get
	 * an empty flag and the object changes as a side effect of the read.
	 */
	public String getIsLogin() {
		if(StringUtil.isEmpty(IsLogin)){
			IsLogin="false";
		}
		return IsLogin;
	}

	public void setIsLogin(String isLogin) {
		this.IsLogin = isLogin;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIconURL() {
		return userIconURL;
	}

	public void setUserIconURL(String userIconURL) {
		this.userIconURL = userIconURL;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getUserRoleID() {
		return userRoleID;
	}

	public void setUserRoleID(String userRoleID) {
		this.userRoleID = userRoleID;
	}

	public String getIsSubscriber() {
		return isSubscriber;
	}

	public void setIsSubscriber(String isSubscriber) {
		this.isSubscriber = isSubscriber;
	}

	public String getUserlevelid() {
		return userlevelid;
	}

	public void setUserlevelid(String userlevelid) {
		this.userlevelid = userlevelid;
	}

	public String getUserlevelname() {
		return userlevelname;
	}

	public void setUserlevelname(String userlevelname) {
		this.userlevelname = userlevelname;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate1() {
		return endDate1;
	}

	public void setEndDate1(String endDate1) {
		this.endDate1 = endDate1;
	}

	public String getTimeNow() {
		return timeNow;
	}

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

	public int getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	public String getLgaxy() {
		return lgaxy;
	}

	public void setLgaxy(String lgaxy) {
		this.lgaxy = lgaxy;
	}

	public float getAndroidGoldNum() {
		return AndroidGoldNum;
	}

	public void setAndroidGoldNum(float androidGoldNum) {
		AndroidGoldNum = androidGoldNum;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLastLoginDeviceID() {
		return lastLoginDeviceID;
	}

	public void setLastLoginDeviceID(String lastLoginDeviceID) {
		this.lastLoginDeviceID = lastLoginDeviceID;
	}
	
	/**
	 * A phone counts as bound only when the trimmed text is longer than 10 characters, for example
	 * an 11-character number passes while a 10-character one or null fails.
	 */
	public boolean isBoundPhone() {// 是否绑定过手机号
		boolean isBoundPhone=false;
		if (tel != null && tel.trim().length()>10) {
			isBoundPhone = true;
		}
		return isBoundPhone;
	}
	
	/**
	 * This is broader than isReallyTempUser: a user with role "01" but an empty lgaxy still counts
	 * as temporary here.
	 */
	public boolean isTempUser() {
		boolean retu=false;
		// 04：临时用户
		retu=("04".equals(userRoleID)||StringUtil.isEmpty(getLgaxy()));
		return retu;
	}

	/**
	 * Only the role code decides here, so a user with an empty lgaxy but another role is not a
	 * temporary user.
	 */
	public boolean isReallyTempUser() {
		boolean retu=false;
		// 04：临时用户
		retu=("04".equals(userRoleID));
		return retu;
	}
	
	
	/**
	 * Both temporary conditions give the same label followed by the device model from Build.MODEL,
	 * replacing the stored nickname; any other user gets nickName as stored, which may be null.
	 */
	public String getTempNickNameBy() {
		String nn = getNickName();
		if (isTempUser()) {
			// 04：临时用户
			if("04".equals(userRoleID)){
				nn = "临时帐户:" + android.os.Build.MODEL;
			}else if(StringUtil.isEmpty(getLgaxy())){
				nn = "临时帐户:" + android.os.Build.MODEL;
			}
		}
		return nn;
	}

	/**
	 * The default is an empty string rather than null, so callers can compare it without a null
	 * check.
	 */
	public String getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserIntro() {
		return userIntro;
	}

	public void setUserIntro(String userIntro) {
		this.userIntro = userIntro;
	}
	
}
