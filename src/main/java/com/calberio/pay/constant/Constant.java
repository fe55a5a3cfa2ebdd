/*
 * Shared constants for the SDK: server domains and API paths, payment mode codes, preference keys
 * and file names for the recommended game picture.
 */
package com.calberio.pay.constant;

/**
 * 支付SDK中通用的一些常量定义
 * 
 * 
 */
public class Constant {

	public static final String CALBERIO_SERVER_PAY_DOMAIN = "http://pay.sdkservice.example/";
	public static final String CALBERIO_SERVER_USER_DOMAIN = "http://user.sdkservice.example:86/";

	public static final String CALBERIO_SDK_API_BASE_URL = "index/api/index";
	
	public static final String CALBERIO_LOGIN_URL_NEW = "oauth/user/quickCreateUser"; // 获取用户的OpenId
	
	//游戏轮值状态URL
	public static final String IS_GAME_CYCLE_ZONE_URL = "cycle/cycletopic/cycleGames";
	public static final String GET_CYCLE_GAME_ZONE_INFO_URL = "cycle/cycletopic/cycleTopicStatus";
	public static final String GET_QUIT_GAME_DETAIL_URL = "hallapi/hall/index";
	
	/**
	 * Pay modes are compared as strings. StartSelnoLixActivity starts a common pay only for "0"
	 * and treats every other value as cycle pay.
	 */
	public static final String PAY_MODE_COMMON = "0";
	public static final String PAY_MODE_CYCLE = "1";
	public static final String PAY_MODE_AUTH = "2";

	// 微信统一下单接口url
	public static final String WECHAT_UNIFIED_ORDER = "index/Wxapppay/unifiedOrder";
	// 微信APP支付接口，查询订单信息
	public static final String WECHAT_QUERY_ORDER = "index/Wxapppay/getOrderInfo";

	// 微信APP支付的APPID
	public static final String WXAPP_ID = "YOUR_WXAPP_ID";

	public static final String CALBERIO_DRIVER_PACKAGE_NAME = "com.renmevex.tv";
	
	/**
	 * The preference key under which the logged-in user's openid is cached.
	 */
	public static final String SHARED_PREF_USER_OPENID = "user_open_id";
	/**
	 * A sentinel default for that key. CalberioPayment.startPay compares against it to decide
	 * whether a login must run before paying.
	 */
	public static final String EMPTY_USER_OPENID = "empty_user_open_id"; 
	
	public static final String CALBERIO_RECOMM_GAME_FILE_SATRT = "RenmeVex"; //推荐游戏图片路径开头
	public static final String CALBERIO_RECOMM_GAME_PIC_NAME = "calberioRecommGamePic.png"; //推荐游戏图片名称
}
