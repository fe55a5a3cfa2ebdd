/*
 * Shared integer type codes and action strings, compared by exact value wherever they are used.
 */
package com.calberio.lusersdk.utils;

public class Constants {
	
	
	/**
	 * Two distinct codes; any new code must not reuse 256 or 512.
	 */
	public static final int TYPR_REGISTER = 0x0100;
	public static final int TYPR_RESETPWD = 0x0200;
	
	
	/**
	 * Changing any of these strings breaks matching against code that still uses the old text.
	 */
	public static final String ACTION_GET_USERINFO = "calberio.action.checkscan.getuserinfo";
	public static final String ACTION_CHECK_SCAN = "calberio.action.checkscan";//跳转到互联Activity
	public static final String ACTION_SCAN_STOP = "calberio.action.checkscan.stop";//退出互联界面
	public static final String ACTION_TIMEOUT = "calberio.action.checkscan.timeout";//退出互联扫码超时
	public static final String ACTION_INPUT_LOGIN = "calberio.action.login";//跳转到输入登录信息界面
	public static final String ACTION_LOGIN_FAILED = "calberio.action.login.failed";	//登录失败
	public static final String ACTION_LOGIN_SUCCESS = "calberio.action.login.success";	//登录成功
	public static final String ACTION_LOGIN_WECHAT = "calberio.action.login.wechat";// 微信登陆
}
