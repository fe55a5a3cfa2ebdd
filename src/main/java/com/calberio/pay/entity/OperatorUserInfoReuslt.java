/*
 * User-info result that adds a user name to the inherited error code, message and open id.
 */
package com.calberio.pay.entity;

public class OperatorUserInfoReuslt extends ActionResult {
	public String strUserName;

	@Override
	public String toString() {
		return "OperatorUserInfoReuslt [strUserName=" + strUserName
				+ ", iErrorCode=" + iErrorCode + ", strErrorMsg=" + strErrorMsg
				+ ", strUserOpenId=" + strUserOpenId + "]";
	}

}
