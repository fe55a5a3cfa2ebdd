/*
 * Holds the settings parsed from the APK's encrypted config entry. It is a plain bean whose fields
 * keep Java defaults until ConfigUtils.getConfigInfo fills each one, using an empty string, 0 or
 * false when a key is absent.
 */
package com.calberio.lusersdk.apkconfig;

/**
 * 从apk中读取到的手机厂商与联网地址的对应信息
 */
public class ConfigInfo {
	/**
	 * 终端厂商标识
	 */
	private String brand;
	
	/**
	 * 请求的WS接口连接
	 */
	private String wsUrl;
	
	/**
	 * 安装类型
	 */
	private int installType;
	
	/**
	 * 是否隐藏对话框
	 */
	private boolean isInvisibleDialog;
	
	/**
	 * 游戏信息
	 */
	private String gameInfo;

	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return the wsUrl
	 */
	public String getWsUrl() {
		return wsUrl;
	}

	/**
	 * @param wsUrl
	 *            the wsUrl to set
	 */
	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}

	/**
	 * @return the installType
	 */
	public int getInstallType() {
		return installType;
	}

	/**
	 * @param installType
	 *            the installType to set
	 */
	public void setInstallType(int installType) {
		this.installType = installType;
	}

	/**
	 * @return the isInvisibleDialog
	 */
	public boolean isInvisibleDialog() {
		return isInvisibleDialog;
	}

	/**
	 * @param isInvisibleDialog
	 *            the isInvisibleDialog to set
	 */
	public void setInvisibleDialog(boolean isInvisibleDialog) {
		this.isInvisibleDialog = isInvisibleDialog;
	}
	
	
	
	/**
	 * @return the gameInfo
	 */
	public String getGameInfo() {
		return gameInfo;
	}

	/**
	 * @param gameInfo the gameInfo to set
	 */
	public void setGameInfo(String gameInfo) {
		// Receives the gameInfo JSON object re-serialised as a string, not the object itself.
		this.gameInfo = gameInfo;
	}

	/**
	 * Omits gameInfo, so logging this does not show the game information.
	 */
	@Override
	public String toString() {
		return "brand-->" + brand + "\nwsUrl-->" + wsUrl + "\ninstallType-->"
				+ installType + "\nisInvisibleDialog-->" + isInvisibleDialog;
		

	}
}
