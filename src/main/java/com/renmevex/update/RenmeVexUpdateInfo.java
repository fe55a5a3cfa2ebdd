/*
 * Plain holder filled through setters. Getters exist only for the package address and the
 * description, so the version name and integer version code stored here cannot be read back
 * through this class.
 */
package com.renmevex.update;

/** The update server's answer: the newer version's package address, version and description. */
public class RenmeVexUpdateInfo {

	private String appUrl;
	private String appVersionName;
	private int appVersionCode;
	private String appDesc;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
}
