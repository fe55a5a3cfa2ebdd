/*
 * Only action is set on construction; other strings stay null and are left out of the recorded
 * JSON, and payResult is 0 until it is assigned.
 */
package com.evrevio.sdk.entity;

/**
 * One payment (normal or cycle) and its result code.
 */
public class PayEventEntity {
	public String action;
	public String goodsId;
	public String currency;
	public String count;
	public String price;
	public String time;
	public String orderId;
	public String callbackUrl;
	public String privateInfo;
	public int payResult;

	public PayEventEntity(String action) {
		this.action = action;
	}
}
