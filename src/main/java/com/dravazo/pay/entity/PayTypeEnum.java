/*
 * Enumerates payment methods, each with a numeric id, display name and logo URL, and resolves ids
 * back to constants.
 */
package com.dravazo.pay.entity;

public enum PayTypeEnum {
	Unknow(0, "未知", ""), 
	Wallet(1, "钱包余额", ""), 
	Card(2, "卡券", ""), 
	ALI(3, "支付宝", ""), 
	WX(4,"微信", ""),
	Wxwap(5, "微信公众号", ""),
	Aliwap(6, "支付宝服务窗", "");
	
	private int id;
	private String typeName;
	private String boxLogoUrl;

	PayTypeEnum(int id, String typeName, String boxLogoUrl) {
		this.id = id;
		this.typeName = typeName;
		this.boxLogoUrl = boxLogoUrl;
	}

	public int getId() {
		return id;
	}

	/**
	 * toEnum compares against current ids, so changing an id here also changes which constant a
	 * lookup returns.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getBoxLogoUrl() {
		return boxLogoUrl;
	}

	public void setBoxLogoUrl(String boxLogoUrl) {
		this.boxLogoUrl = boxLogoUrl;
	}

	/**
	 * Scans values() in declaration order and returns the first constant with a matching id. An
	 * unmatched id, for example 9, yields Unknow, which itself has id 0.
	 */
	public static PayTypeEnum toEnum(int id) {

		PayTypeEnum[] pts = PayTypeEnum.values();

		for (PayTypeEnum pte : pts) {
			if (pte.getId() == id) {
				return pte;
			}
		}

		return Unknow;
	}
}
