/*
 * Serializable adapter entity holding one post: its id and text, its add time, reply and praise
 * counts, and the posting user's id, nickname, icon URL and intro. Every field has a plain getter
 * and setter with no checks, so values such as null ids or negative counts are kept as given.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class SeekBook implements AdapterEntity,Serializable {
	
	private static final long serialVersionUID = 1L;

	private String PostId;
	private String Intro;
	private long AddTime;
	private int ReplyCount;
	private int PraiseCount;
	private String NickName;
	private String UserIconURL;
	private String UserId;
	
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}
	public int getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserIconURL() {
		return UserIconURL;
	}
	public void setUserIconURL(String userIconUrl) {
		UserIconURL = userIconUrl;
	}
	public String getUserIntro() {
		return UserIntro;
	}
	public void setUserIntro(String userIntro) {
		UserIntro = userIntro;
	}
	/**
	 * Declared after its accessors; field order does not change Java behaviour, so this field
	 * behaves like the others.
	 */
	private String UserIntro;
	
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	
}
