/*
 * Serializable bean for one user's identity fields, plus key-name constants. Every String field
 * starts as an empty string and userStatus starts as 0. Unset fields therefore read as empty
 * rather than null, unless a setter passes null.
 */
package com.calberio.lusersdk.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 用户信息
 */
public class LUserInfo implements Serializable{
	
	/**
	 * Plain string constants that nothing in this class reads; they only give callers fixed key
	 * names.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_OPENID = "openid";
	public static final String KEY_USERID = "userid";
	public static final String KEY_NAME = "name";
	public static final String KEY_ICON = "icon";
	public static final String KEY_CHANNEL = "channel";
	
	private String userId = "";
	private String userName = "";
	private String openId = "";
	private String userIcon = "";
	private String userChannel = "";
	private int userStatus = 0;
	private String userJson = "";
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getOpenId() {
		return openId;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	
	public String getUserChannel() {
		return userChannel;
	}
	public void setUserChannel(String userChannel) {
		this.userChannel = userChannel;
	}
	
	public int getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getUserJson() {
		return userJson;
	}
	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}
	
	/**
	 * Always returns null whatever iconUrl is; it does not load the icon.
	 */
	public static Bitmap getBitmap(String iconUrl){
		return null;
	}

	/**
	 * Leaves out channel, status and the JSON, so those do not appear in logs.
	 */
	@Override
	public String toString() {
		return "LUserInfo.toString: openId = " + openId
				+ ", userId = " + userId + " , userName = " + userName
				+ " , userIcon = " + userIcon;
	}
	
	
	
}
