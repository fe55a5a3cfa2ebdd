/*
 * Plain holder for an app's identity: package, ID, version code and name, a signing value and a
 * channel brand, all set and read through paired accessors that do no checks.
 */
package com.renmevex.update.app.utils;

public class AppInfo {
	
	private String appPackage;
	private String appID;
	/**
	 * The only primitive field, so it defaults to 0 until set, while the string fields stay null.
	 */
	private int appVersionCode;
	private String appVersionName;
	private String appSignNo;
	private String appChannelBrand;
	
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public int getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	public String getAppSignNo() {
		return appSignNo;
	}
	public void setAppSignNo(String appSignNo) {
		this.appSignNo = appSignNo;
	}
	public String getAppChannelBrand() {
		return appChannelBrand;
	}
	public void setAppChannelBrand(String appChannelBrand) {
		this.appChannelBrand = appChannelBrand;
	}
	
	
	
}
