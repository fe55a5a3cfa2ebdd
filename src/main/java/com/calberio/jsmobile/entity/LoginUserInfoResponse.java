/*
 * Plain data holder for a login reply: phone number, app ID and user info strings. All three are
 * null until set, and toString prints them.
 */
package com.calberio.jsmobile.entity;

public class LoginUserInfoResponse {

	private String phoneNum;
	private String apppId;
	private String userInfo;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public LoginUserInfoResponse () {
		
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getApppId() {
		return apppId;
	}

	public void setApppId(String apppId) {
		this.apppId = apppId;
	}

	@Override
	public String toString() {
		return "LoginUserInfoResponse [phoneNum=" + phoneNum + ", apppId="
				+ apppId + ", userInfo=" + userInfo + "]";
	}
	
}
