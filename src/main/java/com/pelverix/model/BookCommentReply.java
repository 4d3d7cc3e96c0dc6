/*
 * Carries one reply from a book comment thread as plain data: the poster's id, nickname and icon
 * URL, the text, its floor and add time, and a second set of Reply-prefixed floor, user id and
 * nickname fields. There is no logic; getters and setters only move values, and it can go wherever
 * AdapterEntity or Serializable is expected.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * 书评对象
 *
 */
public class BookCommentReply implements AdapterEntity,Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Field names start with a capital letter, so each setter assigns them without this and its
	 * lower-case parameter never shadows the field.
	 */
	private String ReplyId;
	private int Floor;
	private String Intro;
	private long AddTime;
	private String UserId;
	private String NickName;
	private String UserIconURL;

	/**
	 * Starts at 0, like Floor, until set; nothing here tells a missing floor from floor 0.
	 */
	private int ReplyFloor;

	private String ReplyUserId;

	private String ReplyNickName;

	private String FloorReplyId;

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public int getFloor() {
		return Floor;
	}

	public void setFloor(int floor) {
		Floor = floor;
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

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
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

	public void setUserIconURL(String userIconURL) {
		UserIconURL = userIconURL;
	}

	public int getReplyFloor() {
		return ReplyFloor;
	}

	public void setReplyFloor(int replyFloor) {
		ReplyFloor = replyFloor;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyNickName() {
		return ReplyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		ReplyNickName = replyNickName;
	}

	public String getFloorReplyId() {
		return FloorReplyId;
	}

	public void setFloorReplyId(String floorReplyId) {
		FloorReplyId = floorReplyId;
	}
}
