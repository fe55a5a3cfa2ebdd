/*
 * Mutable holder for app and platform ids and keys plus display details, read and written through
 * paired getters and setters that do no validation, so each field stays null until it is set. The
 * fields are package-private, so other classes in this package can also read and write them
 * directly. toString concatenates all nine fields in declaration order.
 */
package com.calberio.pay.entity;

public class AppInfoEntity {

	/**
	 * Id and key pairs, one pair for the app and one for the platform.
	 */
	String strAppId;
	String strAppKey;
	String strPlatformId;
	String strPlatformKey;
	
	/**
	 * Descriptive app details plus a cycle app id and a notify URL; none has a default.
	 */
	String strAppName;
	String strServiceTel;
	String strAppProvider;
	String strCycleAppId;
	String strNotifyUrl;
	public String getStrAppId() {
		return strAppId;
	}
	public void setStrAppId(String strAppId) {
		this.strAppId = strAppId;
	}
	public String getStrAppKey() {
		return strAppKey;
	}
	public void setStrAppKey(String strAppKey) {
		this.strAppKey = strAppKey;
	}
	public String getStrAppName() {
		return strAppName;
	}
	public void setStrAppName(String strAppName) {
		this.strAppName = strAppName;
	}
	public String getStrServiceTel() {
		return strServiceTel;
	}
	public void setStrServiceTel(String strServiceTel) {
		this.strServiceTel = strServiceTel;
	}
	public String getStrAppProvider() {
		return strAppProvider;
	}
	public void setStrAppProvider(String strAppProvider) {
		this.strAppProvider = strAppProvider;
	}
	public String getStrCycleAppId() {
		return strCycleAppId;
	}
	public void setStrCycleAppId(String strCycleAppId) {
		this.strCycleAppId = strCycleAppId;
	}
	public String getStrPlatformKey() {
		return strPlatformKey;
	}
	public void setStrPlatformKey(String strPlatformKey) {
		this.strPlatformKey = strPlatformKey;
	}
	public String getStrNotifyUrl() {
		return strNotifyUrl;
	}
	public void setStrNotifyUrl(String strNotifyUrl) {
		this.strNotifyUrl = strNotifyUrl;
	}
	public String getStrPlatformId() {
		return strPlatformId;
	}
	public void setStrPlatformId(String strPlatformId) {
		this.strPlatformId = strPlatformId;
	}
	@Override
	public String toString() {
		// Includes strAppKey and strPlatformKey in the text, and a field that is null prints as
		// the word null.
		return "AppInfoEntity [strAppId=" + strAppId + ", strAppKey="
				+ strAppKey + ", strPlatformId=" + strPlatformId
				+ ", strPlatformKey=" + strPlatformKey + ", strAppName="
				+ strAppName + ", strServiceTel=" + strServiceTel
				+ ", strAppProvider=" + strAppProvider + ", strCycleAppId="
				+ strCycleAppId + ", strNotifyUrl=" + strNotifyUrl + "]";
	}

}
