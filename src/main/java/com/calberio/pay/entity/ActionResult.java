/*
 * Base result holding an error code, message, user open id and callback reference; the result
 * subclasses here extend it with their own fields.
 */
package com.calberio.pay.entity;

import com.calberio.pay.callback.CalbeRioPayCallBackInside;

public class ActionResult {
	/**
	 * Starts at 1 until setResultInfo or a direct assignment changes it.
	 */
	public int iErrorCode = 1;
	public String strErrorMsg;
	public String strUserOpenId;
	public CalbeRioPayCallBackInside callBackInsidePayResult;
	public void setResultInfo(int iErrorCode, String strErrorMsg) {
		this.iErrorCode = iErrorCode;
		this.strErrorMsg = strErrorMsg;
	}

}
