/*
 * Integer result codes handed to SDK callbacks together with a message. There is no code 9: the
 * values run 0 to 8, then continue at 10.
 */
package com.calberio.pay.constant;

/**
 * 错误码
 * 
 * 
 */
public class ErrorCode {
	/**
	 * 操作成功
	 */
	public static final int RESULT_CODE_SUCCESS = 0;
	/**
	 * 操作失败
	 */
	public static final int RESULT_CODE_FAIL = 1;
	/**
	 * 支付取消
	 */
	public static final int RESULT_CODE_PAY_CANCEL = 2;

	/**
	 * CalberioPayment returns this for a null pay entity, a failed user login, a missing channel
	 * id or openid, and empty query fields.
	 */
	public static final int RESULT_CODE_ERROR_PARAM = 3;	// 错误参数的时候返回。
	/**
	 * SDK 未初始化
	 */
	public static final int RESULT_CODE_SDK_NOT_INIT = 4;	//SDK 没初始化的时候返回。
	
	/**
	 * 应用不存在
	 */
	public static final int RESULT_CODE_APP_NOT_EXIST = 5;	
	/**
	 * 支付通道未开启
	 */
	public static final int RESULT_CODE_PAY_CHANNEL_ERROR = 6;
	/**
	 * 未知错误
	 */
	public static final int RESULT_CODE_ERROR_UNKNOW = 7;
	
	/**
	 * 获取应用信息失败
	 */
	public static final int RESULT_CODE_GET_APPINFO_FAILED = 8;
	/**
	 * SDK 初始化失败。
	 */
	public static final int RESULT_CODE_SDK_INIT_FAILED = 10;
	/**
	 * 支付处理中。
	 */
	public static final int RESULT_CODE_PAY_PROCESSING = 11;
	/**
	 * 处理数据失败。
	 */
	public static final int RESULT_CODE_DATA_PARSE_ERROR = 12;
	
	/**
	 * 订单不存在。
	 */
	public static final int RESULT_CODE_ORDER_NOT_EXIST = 13;
	/**
	 * 商品价格过高。
	 */
	public static final int RESULT_CODE_GOODS_PRICE_TOO_HIGH = 14;
	
	/**
	 * The network error code, the highest value defined.
	 */
	public static final int RESULT_CODE_NETWORK_ERROR = 15;
}
