/*
 * Plain holder for the values taken from the framework certificate: serial number, issuer name and
 * the SDK level as text, each stored as given.
 */
package com.renmevex.update.decode.utils;

public class OsInfo {
	/**** 证书序列号 *****/
	private String signNo;
	/**** 证书组织结构 *****/
	private String signName;
	/**** 系统版本 *****/
	private String OSVersion;

	public String getSignNo() {
		return signNo;
	}

	public void setSignNo(String signNo) {
		this.signNo = signNo;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}


}
