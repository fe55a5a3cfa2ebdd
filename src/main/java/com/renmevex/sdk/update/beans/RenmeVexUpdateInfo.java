/*
 * Plain holder filled through setters; of its three fields only the package address has a getter,
 * so version and description can be written but not read back.
 */
package com.renmevex.sdk.update.beans;

/** The XML update descriptor: version, package address and description. */
public class RenmeVexUpdateInfo {

	private String apkVersion;
	private String apkUrl;
	private String apkDesc;

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setApkDesc(String apkDesc) {
		this.apkDesc = apkDesc;
	}
}
