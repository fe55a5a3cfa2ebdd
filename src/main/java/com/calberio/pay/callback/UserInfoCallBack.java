/*
 * Receives user info as one string, which PayChannelAlipay may pass as null.
 */
package com.calberio.pay.callback;

public interface UserInfoCallBack {
	public void onUserInfoCallback(String strUserInfo);
}
