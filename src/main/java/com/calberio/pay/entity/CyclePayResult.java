/*
 * Cycle-payment result that adds an order id and a list of PresentEntity items to the inherited
 * error and user fields.
 */
package com.calberio.pay.entity;

import java.util.ArrayList;
import java.util.List;

public class CyclePayResult extends ActionResult {
	public String cycleCPOrderId;
	/**
	 * Starts as an empty list rather than null; because the field is public, it stays non-null
	 * only as long as nobody reassigns it.
	 */
	public List<PresentEntity> presentBags = new ArrayList<PresentEntity>();
	
	@Override
	public String toString() {
		return "CyclePayResult [cycleCPOrderId=" + cycleCPOrderId
				+ ", presentBags=" + presentBags + ", iErrorCode=" + iErrorCode
				+ ", strErrorMsg=" + strErrorMsg + ", strUserOpenId="
				+ strUserOpenId + "]";
	}
}
