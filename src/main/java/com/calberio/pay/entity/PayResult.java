/*
 * Payment result that carries the app id, order id, goods id, private info and price as strings,
 * alongside the inherited error and user fields.
 */
package com.calberio.pay.entity;

public class PayResult extends ActionResult {

	public String strAppId;
	public String strCPOrderId;
	public String strGoodsId;
	public String strPrivateInfo;
	public String strPrice;

	@Override
	public String toString() {
		// Leaves out the inherited callback reference.
		return "PayResult [strAppId=" + strAppId + ", strCPOrderId="
				+ strCPOrderId + ", strGoodsId=" + strGoodsId
				+ ", strPrivateInfo=" + strPrivateInfo + ", strPrice="
				+ strPrice + ", iErrorCode=" + iErrorCode + ", strErrorMsg="
				+ strErrorMsg + ", strUserOpenId=" + strUserOpenId + "]";
	}



}
