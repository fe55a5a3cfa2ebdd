/*
 * Records which payment types a partner may use, storing them as a comma-separated string of ids.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class PaymentPartner {

	public int id;

	public String partnerId;

	public String partnerName;

	public String payType;
	
	public int isBlack;

	public PaymentPartner() {
	}

	/**
	 * Joins the ids with commas and no trailing separator, so {ALI, WX} gives "3,4". A null array
	 * throws NullPointerException.
	 */
	public PaymentPartner(String partnerId, String partnerName, PayTypeEnum[] payTypes) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < payTypes.length; i++) {
			if (i == 0) {
				buf.append(payTypes[i].getId());
			} else {
				buf.append(",").append(payTypes[i].getId());
			}
		}
		this.payType = buf.toString();
		this.partnerId = partnerId;
		this.partnerName = partnerName;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
