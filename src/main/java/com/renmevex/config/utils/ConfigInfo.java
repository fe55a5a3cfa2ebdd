/*
 * Holds the settings that ConfigUtils.getConfigInfo reads from the APK config: two strings, an
 * install type number and two dialog flags, each with a plain getter and setter.
 */
package com.renmevex.config.utils;

/**
 * @功能描述 : 配置信息保存类
 */
public class ConfigInfo {

	private String brand;
	private String wsUrl;
	/**
	 * ConfigUtils sets this to 0 when the JSON has no installType key.
	 */
	private int installType;
	private boolean isInvisibleDialog;
	private boolean isShowQrcodeDialog;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getWsUrl() {
		return wsUrl;
	}

	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}

	public int getInstallType() {
		return installType;
	}

	public void setInstallType(int installType) {
		this.installType = installType;
	}

	public boolean isInvisibleDialog() {
		return isInvisibleDialog;
	}

	public void setInvisibleDialog(boolean isInvisibleDialog) {
		this.isInvisibleDialog = isInvisibleDialog;
	}

	public boolean isShowQrcodeDialog() {
		return isShowQrcodeDialog;
	}

	public void setShowQrcodeDialog(boolean isShowQrcodeDialog) {
		this.isShowQrcodeDialog = isShowQrcodeDialog;
	}

	@Override
	public String toString() {
		// Prints one name-->value pair per line, with no newline after the last pair.
		return "brand-->" + brand + "\n" + 
			   "wsUrl-->" + wsUrl + "\n" + 
			   "installType-->" + installType + "\n" + 
			   "isInvisibleDialog-->" + isInvisibleDialog + "\n" + 
			   "isShowQrcodeDialog-->" + isShowQrcodeDialog;
	}

}
