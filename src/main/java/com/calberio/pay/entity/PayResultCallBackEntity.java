/*
 * Public-field record of a payment outcome; setPayResult updates the error code and the message
 * together.
 */
package com.calberio.pay.entity;

public class PayResultCallBackEntity {
	
	public String strCPGameZone;
	public String strAppId;
	public String strOpenId;
	public String strGoodsId;
	public String strCPOrderId;
	/**
	 * Starts at 0, unlike ActionResult, whose default is 1.
	 */
	public int    iErrorCode;
	public String strErrorMsg;
	
	public void setPayResult(int iErrorCode, String strErrorMsg) {
		this.iErrorCode = iErrorCode;
		this.strErrorMsg = strErrorMsg;
	}

}
