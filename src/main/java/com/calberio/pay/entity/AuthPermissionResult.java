/*
 * Authorization result that adds an app id, an expiry time and a description, all held as strings,
 * to the inherited error and user fields.
 */
package com.calberio.pay.entity;

public class AuthPermissionResult  extends ActionResult{
	public String strAppId;
	public String strExpireTime;
	public String strDescription;
	@Override
	public String toString() {
		// Leaves out the inherited callBackInsidePayResult field.
		return "AuthPermissionResult [strAppId=" + strAppId
				+ ", strExpireTime=" + strExpireTime + ", strDescription="
				+ strDescription + ", iErrorCode=" + iErrorCode
				+ ", strErrorMsg=" + strErrorMsg + ", strUserOpenId="
				+ strUserOpenId + "]";
	}

}
