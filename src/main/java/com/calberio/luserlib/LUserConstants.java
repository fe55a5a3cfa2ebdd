/*
 * Holds the third-party app ID and secret strings, plus the grant type name used when requesting
 * an access_token.
 */
package com.calberio.luserlib;

public class LUserConstants {
	/* 第三方应用相关 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET"; // 填应用AppSecret
	public static final String GRANT_CODE = "authorization_code"; // 获取access_token用

}
