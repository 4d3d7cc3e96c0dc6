/*
 * Serializable adapter entity holding one reply row under a post identified by PostId: the reply's
 * id, floor number, text and add time, and its author's id, nickname, icon URL and intro. A second
 * group of fields (FloorPostReplyId, ReplyFloor, ReplyUserId, ReplyNickName) holds the ids, floor
 * and nickname of another reply and user that this row refers to. Accessors are plain get and set
 * pairs with no validation, and field declarations are interleaved with them, which does not
 * affect behaviour.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

public class SeekBookReply implements AdapterEntity,Serializable {
	
	private static final long serialVersionUID = 1L;
	private String PostReplyId;
	public String getPostReplyId() {
		return PostReplyId;
	}
	public void setPostReplyId(String postReplyId) {
		PostReplyId = postReplyId;
	}
	public int getFloor() {
		return Floor;
	}
	public void setFloor(int floor) {
		Floor = floor;
	}
	/**
	 * Floor and ReplyFloor are ints and read 0 when never set, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int Floor;
	private String UserIntro;
	private String Intro;
	private String UserId;
	private String FloorPostReplyId;
	private int ReplyFloor;
	private long AddTime;
	private String NickName;
	private String UserIconURL;
	private String PostId;
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	/**
	 * No checks link these to FloorPostReplyId or ReplyFloor; each of the four can be set or left
	 * null independently.
	 */
	private String ReplyUserId;
	private String ReplyNickName;
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getFloorPostReplyId() {
		return FloorPostReplyId;
	}
	public void setFloorPostReplyId(String floorPostReplyId) {
		FloorPostReplyId = floorPostReplyId;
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
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	
}
