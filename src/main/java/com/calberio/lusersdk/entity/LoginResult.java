/*
 * Write-only holder of a login's status, error code, message and token. It is read only through
 * toString, which prints all four fields, token included.
 */
package com.calberio.lusersdk.entity;

/**
 * 登录结果
 */
public class LoginResult {

	private int loginStatus;
	private int errorCode;
	private String errorMsg;
	private String token;

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "LoginResult [loginStatus=" + loginStatus + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
				+ ", token=" + token + "]";
	}
}
