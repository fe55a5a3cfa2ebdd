/*
 * Mutable description of one purchase request: goods id, order id, price, count, notify URL and
 * private info, set and read through plain accessors with no checks. The price is held as a
 * String, while the count is an int that stays 0 until setiCount is called.
 */
package com.calberio.pay.entity;

public class CalberioPayEntity {
	private String strGoodsId;
	private String strCPOrderId;
	/**
	 * Kept as text; no parsing or range check happens here.
	 */
	private String strPrice;
	private int iCount;
	private String strNotifyUrl;
	private String strPrivateInfo;
	public String getStrGoodsId() {
		return strGoodsId;
	}
	public void setStrGoodsId(String strGoodsId) {
		this.strGoodsId = strGoodsId;
	}

	public String getStrCPOrderId() {
		return strCPOrderId;
	}
	public void setStrCPOrderId(String strCPOrderId) {
		this.strCPOrderId = strCPOrderId;
	}
	public String getStrPrice() {
		return strPrice;
	}
	public void setStrPrice(String strPrice) {
		this.strPrice = strPrice;
	}
	public int getiCount() {
		return iCount;
	}
	public void setiCount(int iCount) {
		this.iCount = iCount;
	}
	public String getStrNotifyUrl() {
		return strNotifyUrl;
	}
	public void setStrNotifyUrl(String strNotifyUrl) {
		this.strNotifyUrl = strNotifyUrl;
	}
	public String getStrPrivateInfo() {
		return strPrivateInfo;
	}
	public void setStrPrivateInfo(String strPrivateInfo) {
		this.strPrivateInfo = strPrivateInfo;
	}
	@Override
	public String toString() {
		// Lists all six fields, and a null string prints as null.
		return "CalberioPayEntity [strGoodsId=" + strGoodsId + ", strCPOrderId="
				+ strCPOrderId + ", strPrice=" + strPrice + ", iCount="
				+ iCount + ", strNotifyUrl=" + strNotifyUrl
				+ ", strPrivateInfo=" + strPrivateInfo + "]";
	}

}
