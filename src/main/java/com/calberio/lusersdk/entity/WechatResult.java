/*
 * Holds the outcome of a WeChat QR request. Status, error code and message can only be set, and
 * toString prints them. wechatUrl and searchId have getters. Unset strings stay null and print as
 * null.
 */
package com.calberio.lusersdk.entity;

/**
 * 微信二维码请求结果
 */
public class WechatResult {

	private int status;
	private int errorCode;
	private String errorMsg;
	private String wechatUrl;
	private String searchId;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getWechatUrl() {
		return wechatUrl;
	}

	public void setWechatUrl(String wechatUrl) {
		this.wechatUrl = wechatUrl;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	@Override
	public String toString() {
		return "WechatResult [status=" + status + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
				+ ", wechatUrl=" + wechatUrl + ", searchId=" + searchId + "]";
	}
}
