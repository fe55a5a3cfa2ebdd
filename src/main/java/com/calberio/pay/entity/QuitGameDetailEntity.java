/*
 * Mutable settings for a quit-game screen: brand, background picture URL, QR-code URL, APK
 * download URL, two display flags and a recommended game package name, each behind a getter and a
 * setter. Both flags start false and the strings start null.
 */
package com.calberio.pay.entity;

public class QuitGameDetailEntity {
	
	private String brand;
	private String backgroundPicUrl;
	/**
	 * The field name is capitalized and its accessors are getQrCodeUrl and setQrCodeUrl; the
	 * setter can assign without this because the parameter name differs in case.
	 */
	private String QrCodeUrl;
	private String downloadAPKUrl;
	/**
	 * The explicit false matches the Java default, and nothing in this class links this flag to
	 * isRecommendDriver.
	 */
	private boolean isShowRecommendDialog = false;
	private boolean isRecommendDriver = false;
	private String recomGamePackageName;

	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getBackgroundPicUrl() {
		return backgroundPicUrl;
	}
	public void setBackgroundPicUrl(String backgroundPicUrl) {
		this.backgroundPicUrl = backgroundPicUrl;
	}
	public String getQrCodeUrl() {
		return QrCodeUrl;
	}
	public void setQrCodeUrl(String qrCodeUrl) {
		QrCodeUrl = qrCodeUrl;
	}
	public String getDownloadAPKUrl() {
		return downloadAPKUrl;
	}
	public void setDownloadAPKUrl(String downloadAPKUrl) {
		this.downloadAPKUrl = downloadAPKUrl;
	}
	public boolean isShowRecommendDialog() {
		return isShowRecommendDialog;
	}
	/**
	 * The accessor names drop the field's is prefix, so property-based tools see the properties
	 * showRecommendDialog and recommendDriver.
	 */
	public void setShowRecommendDialog(boolean isShowRecommendDialog) {
		this.isShowRecommendDialog = isShowRecommendDialog;
	}
	public boolean isRecommendDriver() {
		return isRecommendDriver;
	}
	public void setRecommendDriver(boolean isRecommendDriver) {
		this.isRecommendDriver = isRecommendDriver;
	}
	public String getRecomGamePackageName() {
		return recomGamePackageName;
	}
	public void setRecomGamePackageName(String recomGamePackageName) {
		this.recomGamePackageName = recomGamePackageName;
	}
	@Override
	public String toString() {
		return "QuitGameDetailEntity [brand=" + brand + ", backgroundPicUrl="
				+ backgroundPicUrl + ", QrCodeUrl=" + QrCodeUrl
				+ ", downloadAPKUrl=" + downloadAPKUrl
				+ ", isShowRecommendDialog=" + isShowRecommendDialog
				+ ", isRecommendDriver=" + isRecommendDriver
				+ ", recomGamePackageName=" + recomGamePackageName + "]";
	}
		

	
}
