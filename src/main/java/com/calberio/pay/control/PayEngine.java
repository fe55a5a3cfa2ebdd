/*
 * Runs the SDK's payment flows (init, one-off pay, cycle pay, order query, authorisation and
 * operator account lookup) through static state and one message handler. Each entry point resets
 * part of the shared state, builds a result object and a ServerPayResult, and then either calls
 * payChannelMan directly or posts a message. Messages run in order on the looper of
 * ThreadMan.mPayEngineThread, and each HTTP success posts the next message in the chain. Each
 * result reaches the game through an inner callback that closes the loading dialog, records the
 * pending pay event and, when given a ServerPayResult, posts MSG_PAY_END to report it to the
 * server. initPay must run first, because payChannelMan, the app credentials and mAppInfoEntity
 * are set only on that path.
 */
package com.calberio.pay.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioCallBack;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.CalberioInitCallback;
import com.calberio.pay.channel.PayChannelGeneral;
import com.calberio.pay.channel.PayChannelMan;
import com.calberio.pay.constant.ErrorCode;
import com.calberio.pay.entity.ActionResult;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.ConfigInfo;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.thread.ThreadMan;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.StringUtil;
import com.calberio.pay.view.LoadingDialog;
import com.evrevio.sdk.LDataCenter;
import com.evrevio.sdk.entity.PayEventEntity;

/**
 * Holds only static members, so every flow shares one set of fields and a new call overwrites the
 * state of any flow still running.
 */
public class PayEngine {
	/**
	 * 
	 * 初始化第三方SDK消息的标识
	 */
	public static final int MSG_HTTP_GET_APP_INFO = 0x100;
	/**
	 * Posted after the app-info request succeeds, carrying the AppInfoEntity used to initialise
	 * the payment channel.
	 */
	public static final int  MSG_INIT_PAY_SDK = 0x101;
	/**
	 * 到第三方SDK进行支付的消息标识
	 */
	public static final int MSG_TO_PAY = 0x102;
	/**
	 * 获取商品信息的消息标识
	 */
	public static final int MSG_HTTP_GET_GOODS_INFO = 0x103;
	/**
	 * 支付完成的消息标识
	 */
	public static final int MSG_PAY_END = 0x104;
	/**
	 * 向服务器获取循环支付商品信息的消息标识
	 */
	public static final int MSG_HTTP_GET_CYCLE_GOODS_INFO = 0x105;
	/**
	 * 到第三方SDK循环支付的消息标识
	 */
	public static final int MSG_TO_CYCLE_PAY = 0x106;
	/**
	 * 通过向服务器获取订单信息的消息标识
	 */
	public static final int MSG_HTTP_GET_ORDER_INFO = 0x107;
	/**
	 * 通过第三方SDK的接口查询订单的消息标识
	 */
	public static final int MSG_QUERY_CHANNEL_ORDER_INFO = 0x108;
	
	
	
	/**
	 * 支付方式查询动作 : 支付
	 */
	public static final int ACTION_PAY = 1;
	/**
	 * 支付方式查询动作 : 授权
	 */
	public static final int ACTION_AUTH = 2;
	
	/**
	 * 支付方式查询动作 : 循环支付
	 */
	public static final int ACTION_CYCLE_PAY = 3;
	
	/**
	 * 支付方式查询动作 : 获取账号信息
	 */
	public static final int ACTION_GET_USERINFO = 4;
	
	/**
	 * 支付方式查询动作 ：查询订单
	 */
	public static final int ACTION_QUERY_ORDER_INFO = 5;
	
	
	
	/**
	 * App 的 AppId
	 */
	public static String strAppId;
	/** App 的 AppKey  */
	public static String strAppKey;
	
	/**
	 * Per-flow result holders; the handler reads them when a message arrives, rather than taking
	 * them from the message.
	 */
	private static CyclePayResult mCyclePayResult;
	private static PayResult mPayResult;
	private static PayResult mQueryPayResult;
	
	/**
	 * Request data for the current flow, rebuilt by every entry point. strPayMode is set to "0"
	 * for pay and order query, "1" for cycle pay and "2" for auth.
	 */
	private static PayChannelGeneral.ServerPayResult mServerPayResult;
	private static String strPayChannelId;
	/**
	 * 当前用户openID
	 */
	protected static String strUserOpenId;
	
	/**
	 * Context from the most recent entry point; HTTP requests, the loading dialog and event
	 * recording all use it.
	 */
	private static Context mContext;
	private static CalberioInitCallback mCalberioInitCallback = null;
	
	/**
	 * Assigned only in initPay, so any flow started before initPay meets a null manager.
	 */
	private static PayChannelMan payChannelMan = null;
	
	private static Dialog mLoadingDialog;
	
	/** 运营商当前用户对象 */
	private static OperatorUserInfoReuslt mOUserInfoReuslt;
	/** 授权 结果对象  */
	private static AuthPermissionResult mAuthResult;
	
	/**
	 * Public so other SDK code can read the configuration passed to initPay.
	 */
	public static ConfigInfo mConfigInfo;
	
	/** 支付相关数据  */
	private static PayEventEntity payEventEntity;
	
	/**
	 * Stores the credentials, channel id and init callback, then queues the app-info request. The
	 * game hears the outcome only through initCallback: RESULT_CODE_GET_APPINFO_FAILED if the
	 * request fails, otherwise the channel's init result.
	 */
	protected static void initPay(Activity context, String appId, String appKey,
			String strPayChannelId,ConfigInfo mConfigInfo, CalberioInitCallback  initCallback) {
		mContext = context;
		strAppId = appId;
		strAppKey = appKey;
		// Must be set before the first message is posted, because later handler steps call into
		// this manager.
		payChannelMan = PayChannelMan.getInstance(context);
		/**
		 * 记录渠道ID
		 */
		PayEngine.strPayChannelId = strPayChannelId;
		/**
		 * 初始化 完成回调
		 */
		mCalberioInitCallback = initCallback;
		/**  全局都需要 使用的 配置变量 */
		PayEngine.mConfigInfo = mConfigInfo;
		/**  需要获取第三方sdk AppInfo 信息，进而初始化SDK  */
		sendMessageGetPayChannelInfo(strPayChannelId,appId,appKey);
	}
	
	
	/**
	 *  支付流程入口
	 * @param context
	 * @param calberioPayEntity  支付所需要的商品等信息
	 * @param gameCallBack  服务器支付回调
	 */
	protected static void startPay(Context context,
			CalberioPayEntity calberioPayEntity,
			CalbeRioCallBack<PayResult> gameCallBack) {
		// The context is stored before checkPayParam runs, because that method uses mContext for
		// the loading dialog.
		mContext = context;
		/** 稍微 释放一些成员变量 */
		freeResource();
		/** 获取当前用户的openID */
		strUserOpenId = PreferencesPayUtils.getString(
				context, "user_open_id", "empty_user_open_id");
		// With an empty preference the open id is the literal "empty_user_open_id", and that value
		// is sent to the server unchanged.
		checkPayParam(ACTION_PAY,calberioPayEntity,gameCallBack);
	
	}

	/**
	 * 支付 预检查
	 * @param actionFlag
	 * @param calberioPayEntity
	 * @param gameCallBack
	 */
	private static void checkPayParam(int actionFlag,
			CalberioPayEntity calberioPayEntity,
			CalbeRioCallBack<PayResult> gameCallBack) {
		// Each pay call gets a new callback object bound to this call's game callback, so the
		// result reaches the caller that started it.
		PayResult payResult = new PayResult();
		payResult.callBackInsidePayResult = getCallBackInside();
		payResult.callBackInsidePayResult.setCalbeRioCallBack(gameCallBack);
		// Invalid input fails right away with RESULT_CODE_ERROR_PARAM. mPayResult, the pay event
		// and the dialog are not set up on this path, and nothing is posted to the handler.
		if (StringUtil.isEmpty(calberioPayEntity.getStrCPOrderId())
				|| StringUtil.isEmpty(calberioPayEntity.getStrGoodsId())) {
			payResult.setResultInfo(ErrorCode.RESULT_CODE_ERROR_PARAM,
					"CPOrderID 或者 商品ID 为空 ！");
			payResult.callBackInsidePayResult
					.onPayResultInside(ErrorCode.RESULT_CODE_ERROR_PARAM,
							payResult);
			return;
		} else if (calberioPayEntity.getiCount() <= 0) {
			calberioPayEntity.setiCount(1);
		}
		// Copied onto the result so the game gets its own order id, goods id and private info back
		// in the callback.
		payResult.strUserOpenId = strUserOpenId;
		payResult.strPrivateInfo = calberioPayEntity.getStrPrivateInfo();
		
		payResult.strAppId = strAppId;
		payResult.strGoodsId = calberioPayEntity.getStrGoodsId();
		payResult.strCPOrderId = calberioPayEntity.getStrCPOrderId();
		
		// The handler reads mPayResult when MSG_TO_PAY and MSG_HTTP_GET_GOODS_INFO arrive, so it
		// must be assigned before the goods message is sent.
		mPayResult = payResult;
	
			
 		// The payment and source channel ids both take the channel chosen at init.
 		PayChannelGeneral.ServerPayResult serverPayResult = new PayChannelGeneral.ServerPayResult();
		serverPayResult.strUserOpenId = strUserOpenId;
		serverPayResult.strPayChannelId = strPayChannelId;
		serverPayResult.strSourceChannelId = strPayChannelId;
		serverPayResult.strAppId = strAppId;
		serverPayResult.strAppKey = strAppKey;
		// Normal pay uses mode "0" and takes the brand and currency from CalberioPayment.payment,
		// the same values later sent with the goods request.
		serverPayResult.strPayMode = "0";
		serverPayResult.strCPOrderId = calberioPayEntity.getStrCPOrderId();
		serverPayResult.strGoodsId = calberioPayEntity.getStrGoodsId();
		
		// 子渠道、 货币字段
		serverPayResult.strChildChannel = CalberioPayment.payment.strBrand;
		serverPayResult.strCurrency = CalberioPayment.payment.strCurrency;
		
		
		// Must be in place before the goods request, because its failure handler writes
		// strErrorMsg into this object.
		mServerPayResult = serverPayResult;
		
		
		/** 更新数据 */
		savePayData(calberioPayEntity, "normalPay");
		
		// The dialog stays open until some result passes through the inner callback, which calls
		// exitLoadingDialog.
		initLoadingDialog(mContext, ResouceLoad.getStringResource(mContext, "turn_paying"));
		
		// The goods request runs on the handler thread. Its success posts MSG_TO_PAY; its failure
		// answers the game and reports to the server.
		sendMessageToGetGoodsInfo(calberioPayEntity);
	}

	/**
	 * 循环 支付 消息入口
	 * @param context
	 * @param cycleOrderId
	 * @param childChannel
	 * @param gameCallBack
	 */
	protected static void startCyclePay(Context context,
			String cycleOrderId,String childChannel,
			CalbeRioCallBack<CyclePayResult> gameCallBack) {
		// Unlike startPay, no loading dialog is shown and no pay event is created here; the event
		// is created only once the server returns cycle-pay data.
		LogUtil.i("PayEngine startCyclePay.......");
		freeResource();
		mContext = context;
		strUserOpenId = PreferencesPayUtils.getString(
				context, "user_open_id", "empty_user_open_id");
		// cycleCPOrderId is what the handler step sends to the server to look up the cycle order.
		CyclePayResult cyclePayResult = new CyclePayResult();
		cyclePayResult.cycleCPOrderId = cycleOrderId;
		cyclePayResult.strUserOpenId = strUserOpenId;
		cyclePayResult.callBackInsidePayResult = getCallBackInside();
		cyclePayResult.callBackInsidePayResult.setCalbeRioCallBack(gameCallBack);
		mCyclePayResult = cyclePayResult;
		
		mServerPayResult = new PayChannelGeneral.ServerPayResult();
		mServerPayResult.strAppId = strAppId;
		mServerPayResult.strAppKey = strAppKey;
		mServerPayResult.strUserOpenId = strUserOpenId;
		mServerPayResult.strCPOrderId = cycleOrderId;
		
		// Currency comes from the game info in configInfo here, while normal pay uses
		// CalberioPayment.payment.strCurrency.
		mServerPayResult.strCurrency = CalberioPayment.payment.configInfo.getGameInfo().getCurrency();
		mServerPayResult.strPayMode = "1";
		mServerPayResult.strChildChannel = childChannel;
		/** 发送消息  去向服务器获取循环支付信息 */
		if(bIsSupportCyclePay(strPayChannelId)){
			sendMessageToGetCyclePayInfo(strAppId,strAppKey,strPayChannelId);
		}else {
			// Code 3 marks a channel that doesn't support cycle pay. The two-argument callback is
			// used, so nothing is reported to the server.
			mCyclePayResult.setResultInfo(3,"该渠道为非运营商渠道");
			mCyclePayResult.callBackInsidePayResult.onPayResultInside(3,
					cyclePayResult);
		}
	}
	
	
	
	/**
	 * Queries an order by the game's order id in two steps: the server lookup, then the channel's
	 * own query with the returned entity.
	 */
	protected static void startQueryOrderInfo(Context context,
			String cpOrderId,CalbeRioCallBack<PayResult> gameCallBack) {
		LogUtil.i("PayEngine startQueryOrderInfo.......");
		freeResource();
		
		mContext = context;
		strUserOpenId = PreferencesPayUtils.getString(
				context, "user_open_id", "empty_user_open_id");
		// Kept in mQueryPayResult because the handler passes that field to both query steps.
		mQueryPayResult = new PayResult();
		mQueryPayResult.strAppId = strAppId;
		mQueryPayResult.strCPOrderId = cpOrderId;
		mQueryPayResult.callBackInsidePayResult = getCallBackInside();
		mQueryPayResult.callBackInsidePayResult.setCalbeRioCallBack(gameCallBack);
		
		mServerPayResult = new PayChannelGeneral.ServerPayResult();
		mServerPayResult.strPayMode = "0";
		mServerPayResult.strAppId = strAppId;
		mServerPayResult.strAppKey = strAppKey;
		mServerPayResult.strCPOrderId = cpOrderId;
		mServerPayResult.strPayChannelId = strPayChannelId;
		mServerPayResult.strUserOpenId = strUserOpenId;
		
		// The dialog closes when the channel query or the failed server lookup reports through the
		// inner callback.
		initLoadingDialog(mContext, ResouceLoad.getStringResource(mContext, "turn_searching"));
		
		// The order id travels in msg.obj; the handler passes it on with mContext and
		// mQueryPayResult.
		Message  msg = Message.obtain();
		msg.what = MSG_HTTP_GET_ORDER_INFO;
		msg.obj = cpOrderId;
		payEngineHandler.sendMessage(msg);
		
	}
	
	/**
	 * 获取授权  入口函数
	 * @param context
	 * @param authCallback
	 */
	protected static void startAuth(Context context,CalbeRioCallBack<AuthPermissionResult> authCallback){
		// Runs on the caller's thread; no message is posted for authorisation.
		freeResource();
		LogUtil.i("PayEngine startAuth.......");
		/** 初始化 上下文context*/
		mContext = context;
		/** 获取 openID */
		strUserOpenId = PreferencesPayUtils.getString(
				context, "user_open_id", "empty_user_open_id");
		// The app id and key come from CalberioPayment.payment, not from this class's strAppId and
		// strAppKey.
		mServerPayResult = new PayChannelGeneral.ServerPayResult();
		mServerPayResult.strPayChannelId = strPayChannelId;
		mServerPayResult.strAppId = CalberioPayment.payment.strAppId;
		mServerPayResult.strAppKey = CalberioPayment.payment.strAppKey;
		// Mode "2" marks authorisation in the request sent with the channel.
		mServerPayResult.strPayMode = "2";
		mServerPayResult.strUserOpenId = strUserOpenId;
		/**  AuthPermissionResult */
		AuthPermissionResult authResult = new AuthPermissionResult();
		authResult.strAppId = CalberioPayment.payment.strAppId;
		authResult.callBackInsidePayResult = getCallBackInside();
		authResult.callBackInsidePayResult.setCalbeRioCallBack(authCallback);
		
		mAuthResult = authResult;
		// Authorisation is allowed only on channels the manager reports as supporting cycle pay.
		if(bIsSupportCyclePay(strPayChannelId)){
			// mAppInfoEntity is set only when the init app-info request succeeds, so this relies
			// on initPay having reached that point.
			dealMessageToAuthPermission(mAppInfoEntity);
		}else {
			// Code 3 tells the game that the channel does not offer authorisation; no server
			// report follows.
			authResult.setResultInfo(
					3, 
					"该渠道为非运营商渠道");
			authResult.callBackInsidePayResult.onPayResultInside(
					3,authResult);
		}
	}
	
	
	/**
	 * 获取运营商账号信息   入口函数
	 * @param context
	 * @param strPayChannel
	 * @param strAppId
	 * @param strAppKey
	 * @param calbeRioCallBack
	 */
	protected static void getOperatorUserInfo(Context context,String strPayChannel,String strAppId,String strAppKey,CalbeRioCallBack<OperatorUserInfoReuslt> calbeRioCallBack){
		/** 销毁变量  */
		freeResource();
		
		// Runs on the caller's thread: the channel manager is called directly, without the
		// handler.
		LogUtil.e("getOperatorUserInfo.............");
		mContext = context;
		/** 初始化 OperatorUserInfoReuslt 用户信息对象 */
		OperatorUserInfoReuslt operatorUserInfoReuslt = new OperatorUserInfoReuslt();
		operatorUserInfoReuslt.callBackInsidePayResult = getCallBackInside();
		operatorUserInfoReuslt.callBackInsidePayResult.setCalbeRioCallBack(calbeRioCallBack);
		mOUserInfoReuslt = operatorUserInfoReuslt;
		/** 初始化 ServerPayResult 订单服务器结果对象  */
		PayChannelGeneral.ServerPayResult serverPayResult = new PayChannelGeneral.ServerPayResult();
		serverPayResult.strPayChannelId = strPayChannel;
		serverPayResult.strAppId = strAppId;
		serverPayResult.strAppKey = strAppKey;
		mServerPayResult = serverPayResult;
		/** 判断是否为 运营商 */
		if(bIsPayChannelOperatorCallback(strPayChannelId)){
			LogUtil.d("运营商 获取账号.....");
			payChannelMan.getOperatorUserInfo(strPayChannelId, context, 
					mOUserInfoReuslt.callBackInsidePayResult,mOUserInfoReuslt);
		}else {
			LogUtil.d("不是运营商 不需要获取账号.....");
			/** 非 运营商 执行以下操作 */
			mOUserInfoReuslt.setResultInfo(
					3, 
					"该渠道为非运营商渠道");
			// A null name lets the game tell this case apart from a looked-up account.
			mOUserInfoReuslt.strUserName = null;
			mOUserInfoReuslt.callBackInsidePayResult.onPayResultInside(
					3,mOUserInfoReuslt);
		}
	}
	
	/**
	 * Replaces the previous dialog reference each time, so exitLoadingDialog closes only the most
	 * recent one.
	 */
	private static void initLoadingDialog(Context context,int resId){
		mLoadingDialog = LoadingDialog.createLoadingDialog(context, resId);
		mLoadingDialog.show();
		
	}
	/**
	 * 支付渠道 是否 依赖于 查询账号结果进行 支付、授权
	 * @param strPayChannel
	 * @return
	 */
	private static boolean bIsPayChannelOperatorCallback(String strPayChannel){
		// True when the channel's pay and auth depend on the operator account lookup; the manager
		// makes the decision.
		return payChannelMan.isCurrentPayChannelOperator(strPayChannel);
	}
	
	/**
	 * Decides both cycle-pay support and whether authorisation may proceed.
	 */
	private static boolean bIsSupportCyclePay(String strPayChannel){
		return payChannelMan.isCurrentPayChannelSupportCyclePay(strPayChannel);
	}
	
	
	
	/**
	 * Runs on the handler thread. The HTTP listener may answer on another thread, so success is
	 * posted back as a message.
	 */
	private static void dealMsgToGetOrderInfo(Context context,final String CPOrderId,final PayResult payResult){
		HttpCenter.asynQueryOrderInfo(context, strPayChannelId, strAppId, strAppKey, CPOrderId,
				new HttpRequestListener() {
			
			// The returned object is expected to be a QueryOrderInfoEntity; the
			// MSG_QUERY_CHANNEL_ORDER_INFO case casts it to that type.
			@Override
			public void onRequestSucccess(Object object) {
				LogUtil.i("request OrderInfo success !");
				Message  msg = Message.obtain();
				msg.what = MSG_QUERY_CHANNEL_ORDER_INFO;
				msg.obj = object;
				payEngineHandler.sendMessage(msg);
			}
			
			// Code 13 signals a failed server lookup. The two-argument callback is used, so no pay
			// result is posted to the server.
			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.e("request OrderInfo failed !");
				/**  查询订单  失败  */
				payResult.setResultInfo(13, errorMsg);
				payResult.callBackInsidePayResult.onPayResultInside(
						13, payResult);
				
			}
		});
	}
	
	
	
	/**
	 * handler 1  去查询第三方SDK 开发者 相关信息
	 * @param strPayChannelId
	 * @param appId
	 * @param appKey
	 */
	private static void sendMessageGetPayChannelInfo(String strPayChannelId,String appId,String appKey){
		// Packs the three values in a fixed order (channel, app id, key), and
		// dealMessageGetPayChannelAppInfo reads them back by index.
		String strTemp[] = new String[3];
		strTemp[0] = strPayChannelId;
		strTemp[1] = appId;
		strTemp[2] = appKey;
		
		Message msg = Message.obtain();
		msg.what = MSG_HTTP_GET_APP_INFO;
		msg.obj = strTemp;
		payEngineHandler.sendMessage(msg);
	}
	
	/**
	 *  消息 : 获取 游戏物品信息 
	 * @param calberioPayEntity 
	 */
	private static void sendMessageToGetGoodsInfo(CalberioPayEntity calberioPayEntity){
		// The entity itself is the message payload; the handler pairs it with mPayResult.
		LogUtil.e("sendMessageToGetGoodsInfo calberioPayEntity = " + calberioPayEntity.toString());
		Message msg = Message.obtain();
		msg.what = MSG_HTTP_GET_GOODS_INFO;
		msg.obj = calberioPayEntity;
		payEngineHandler.sendMessage(msg);
		
	}
	/**
	 *  消息 : 去请求服务器获取 循环支付 相关信息
	 * @param strPayChannelId
	 * @param appId
	 * @param appKey
	 */
	private static void sendMessageToGetCyclePayInfo(String strPayChannelId,String appId,String appKey){
		// Same packing as sendMessageGetPayChannelInfo, but the receiving case does not read the
		// array.
		String strTemp[] = new String[3];
		strTemp[0] = strPayChannelId;
		strTemp[1] = appId;
		strTemp[2] = appKey;
		
		Message msg = Message.obtain();
		msg.what = MSG_HTTP_GET_CYCLE_GOODS_INFO;
		msg.obj = strTemp;
		payEngineHandler.sendMessage(msg);
	}
	
	/**
	 * Cached app info from init, reused later by startAuth.
	 */
	private static AppInfoEntity mAppInfoEntity;
	/**
	 * Static nested class on a background looper; the lint warning about handler leaks is silenced
	 * on that basis.
	 */
	@SuppressLint("HandlerLeak")
	private static class PayEngineHandler extends Handler{

		/**
		 * Bound to ThreadMan.mPayEngineThread's looper, so all messages are handled one at a time
		 * on that thread in the order sent.
		 */
		public PayEngineHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Unknown codes fall through the switch and are ignored.
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_HTTP_GET_APP_INFO:   	// 向服务器请求  开发者 信息
				dealMessageGetPayChannelAppInfo((String[]) msg.obj);
				break;
			case MSG_INIT_PAY_SDK:  		// 初始化  第三方 SDK
				dealMsgToInitPaysdk((AppInfoEntity) msg.obj);
				break;
				
			case MSG_TO_PAY:  				// 到 第三方SDK  支付页面
				dealMessageToPay((PayChannelGeneral.PayParam) msg.obj,mPayResult);
				break;
			case MSG_HTTP_GET_GOODS_INFO:  	// 向服务器请求获取 商品  信息
				dealMessageGetPayGoodsInfo((CalberioPayEntity) msg.obj,mPayResult);
				break;
			case MSG_PAY_END:   			// 到 分发 上报 支付结果  模块
				dealMsgToPostPayResult((PayChannelGeneral.ServerPayResult) msg.obj);
				break;
			case MSG_HTTP_GET_CYCLE_GOODS_INFO: // 请求服务器 获取 循环支付 信息
				// Only mCyclePayResult is passed; the request reads the ids and the child channel
				// from static fields and mServerPayResult.
				dealMessageToGetGameCyclePayInfo(mCyclePayResult);
				break;
			case MSG_TO_CYCLE_PAY:
				dealMessageToCyclePay((PayChannelGeneral.CyclePayParam) msg.obj, mCyclePayResult);
				break;
			case MSG_HTTP_GET_ORDER_INFO :    //  通过服务器 获取  订单信息
				dealMsgToGetOrderInfo(mContext, (String)msg.obj, mQueryPayResult);
				break;
			case MSG_QUERY_CHANNEL_ORDER_INFO :   // 通过第三方SDK  查询订单
				dealMsgToUseChannelQueryOrder((QueryOrderInfoEntity)msg.obj);
				break;
			}
		}
	}
	
	/**
	 * Relies on mQueryPayResult and mServerPayResult still belonging to the query; a new entry
	 * point in between resets them to null through freeResource.
	 */
	private static void dealMsgToUseChannelQueryOrder(
			QueryOrderInfoEntity qOrderInfoEntity) {
		payChannelMan.queryOrderInfo(strPayChannelId, qOrderInfoEntity, mServerPayResult,mQueryPayResult.callBackInsidePayResult, mQueryPayResult);
	}


	/**
	 * Reads the array in the order written by sendMessageGetPayChannelInfo: channel, app id, key.
	 */
	private static void dealMessageGetPayChannelAppInfo(String[] strTemp){
		String strChannelId = strTemp[0];
		String appId = strTemp[1];
		String appKey = strTemp[2];
		HttpCenter.asynQueryChannelAppInfo(mContext, strChannelId, appId, appKey, new HttpRequestListener() {
			
			@Override
			public void onRequestSucccess(Object object) {
				LogUtil.i("request AppInfo succcess !");
				// Cached before the init message is posted, so startAuth can use it once init has
				// got this far.
				mAppInfoEntity = (AppInfoEntity) object;
				Message msg = Message.obtain();
				msg.what = MSG_INIT_PAY_SDK;
				msg.obj = object;
				payEngineHandler.sendMessage(msg);
			}
			
			// On failure init stops here; the channel SDK is never initialised and the game gets
			// RESULT_CODE_GET_APPINFO_FAILED.
			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.e("request AppInfo failed !");
				mCalberioInitCallback.onInitCallback(
						ErrorCode.RESULT_CODE_GET_APPINFO_FAILED, 
						"request AppInfo failed!");
			}
		});
	}
	
	/**
	 * The currency and brand sent to the server come from CalberioPayment.payment, the same values
	 * set on the ServerPayResult in checkPayParam.
	 */
	private static void dealMessageGetPayGoodsInfo(final CalberioPayEntity calberioPayEntity,final PayResult payResult){
		LogUtil.i("calberioPayEntity = " + calberioPayEntity.toString());
		HttpCenter.asynQueryChannelGoodsInfo(mContext, strPayChannelId, strUserOpenId, calberioPayEntity, strAppId,
				strAppKey, CalberioPayment.payment.strCurrency, CalberioPayment.payment.strBrand, new HttpRequestListener() {
					
					@Override
					public void onRequestSucccess(Object object) {
						LogUtil.e("request GoodsInfo success !");
						// The server's PayParam is completed with brand, currency and the game's
						// private info, then the same object becomes the MSG_TO_PAY payload.
						PayChannelGeneral.PayParam payParam = (PayChannelGeneral.PayParam) object; 
						payParam.strChildChannel = CalberioPayment.payment.strBrand;
						payParam.strCurrency = CalberioPayment.payment.strCurrency;
						payParam.strPrivateInfo = calberioPayEntity.getStrPrivateInfo();
						Message msg = Message.obtain();
						msg.what = MSG_TO_PAY;
						msg.obj = object;
						payEngineHandler.sendMessage(msg);
					}
					
					@Override
					public void onRequestFailed(String errorMsg) {

						LogUtil.e("request GoodsInfo failed !");
						//获取价格超出限额，不允许转辣椒支付
						if (HttpCenter.GOODS_PRICE_TOO_HIGH_NOT_SUPPORT.equals(errorMsg) || HttpCenter.GOODS_PRICE_TOO_HIGH_SUPPORT.equals(errorMsg)) {
							payResult
									.setResultInfo(
											ErrorCode.RESULT_CODE_GOODS_PRICE_TOO_HIGH,
											errorMsg);
							
							mServerPayResult.strErrorMsg = "支付失败，支付价格超过限额，不允许转辣椒支付";
							payResult.callBackInsidePayResult
									.onPayResultInside(
											ErrorCode.RESULT_CODE_GOODS_PRICE_TOO_HIGH,
											payResult,mServerPayResult);
						} else {
							/** 获取商品信息失败 */
							payResult
									.setResultInfo(
											15,
											errorMsg);
							
							
							// Passing mServerPayResult makes the callback post MSG_PAY_END, so the
							// failure is reported to the server as well as to the game.
							mServerPayResult.strErrorMsg = errorMsg;
							payResult.callBackInsidePayResult
									.onPayResultInside(
											15,
											payResult,mServerPayResult);

						}
					}
				});
	}
	/**
	 * The child channel comes from mServerPayResult, which startCyclePay set from its childChannel
	 * argument.
	 */
	private static void dealMessageToGetGameCyclePayInfo(final CyclePayResult cyclePayResult){
		HttpCenter.asynQueryChannelCyclePayOrderInfo(mContext, strPayChannelId, 
				mServerPayResult.strChildChannel,
				strUserOpenId, strAppId, strAppKey,
				cyclePayResult.cycleCPOrderId, new HttpRequestListener() {
					
					@Override
					public void onRequestSucccess(Object object) {
						LogUtil.e("request Cycle GoodsInfo success !");
						Message msg = Message.obtain();
						msg.what = MSG_TO_CYCLE_PAY;
						msg.obj = object;
						payEngineHandler.sendMessage(msg);
					
					}
					
					// Code 15, as for one-off goods; passing mServerPayResult also reports the
					// failure to the server.
					@Override
					public void onRequestFailed(String errorMsg) {
						LogUtil.e("request Cycle GoodsInfo failed !");
							/** 获取商品信息失败 */
							cyclePayResult
									.setResultInfo(
											15,
											errorMsg);
							
							cyclePayResult.callBackInsidePayResult
									.onPayResultInside(
											15,
											cyclePayResult,mServerPayResult);
						
					
					}
				});
	}
	
	
	/**
	 * Maps the channel's init outcome to RESULT_CODE_SUCCESS or RESULT_CODE_SDK_INIT_FAILED for
	 * the game's init callback.
	 */
	private static void dealMsgToInitPaysdk(AppInfoEntity appInfoEntity){
		/** 初始化支付渠道 ，
		 *  完成回调
		 *  */
		payChannelMan.initPayChannel(
				strPayChannelId,
				appInfoEntity, 
				new InitCallBackInside() {
					
					@Override
					public void onInitSuccess() {
						LogUtil.i("PayEngine init success......");
						mCalberioInitCallback.onInitCallback(
								ErrorCode.RESULT_CODE_SUCCESS, 
								"初始化成功！");
					}
					
					// The game receives a fixed message here; failMsg is neither logged nor passed
					// on.
					@Override
					public void onInitFailed(String failMsg) {
						LogUtil.i("PayEngine init failed......");
						mCalberioInitCallback.onInitCallback(
								ErrorCode.RESULT_CODE_SDK_INIT_FAILED, 
								"第三方sdk初始化失败！");
					}
				});
	}
	
	/**
	 * Runs after the game has already got its result, because the inner callback answers the game
	 * before posting MSG_PAY_END.
	 */
	private static void dealMsgToPostPayResult(PayChannelGeneral.ServerPayResult serverPayResult){
		LogUtil.d("serverPayResult = " + serverPayResult.toString());
		HttpCenter.asynPostPayResultInfo(mContext, serverPayResult, new HttpRequestListener() {
			
			// Both outcomes are only logged; nothing is retried and the game is not told.
			@Override
			public void onRequestSucccess(Object object) {
				LogUtil.i("PostPayResult Succcess.....");
			}
			
			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.i("PostPayResult Failed.....errorMsg = " +  errorMsg);
			}
		});
	}
	
	
	/**
	 * The checks only write log lines; the channel call below runs either way.
	 */
	private static void dealMessageToPay(PayChannelGeneral.PayParam payParam,PayResult payResult){
		if(payChannelMan == null){
			LogUtil.e("payChannelMan == null");
		}
		if(strPayChannelId == null){
			LogUtil.e("strPayChannelId == null");
		}
		if(payParam == null){
			LogUtil.e("payParam == null");
		}
		if(mServerPayResult == null){
			LogUtil.e("mServerPayResult == null");
		}
		if(payResult == null){
			LogUtil.e("payResult == null");
		}
		if(payResult.callBackInsidePayResult == null){
			LogUtil.e("payResult.callBackInsidePayResult == null");
		}
		// The channel receives payResult's own callback, so the channel's result goes back through
		// the inner callback built in checkPayParam.
		payChannelMan.usePayChannel(strPayChannelId, payParam, 
				mServerPayResult, payResult.callBackInsidePayResult,payResult);
	}
	
	/**
	 * The pay event is created here, after the server has returned cycle data, so a cycle flow
	 * that ends earlier records no new event.
	 */
	private static void dealMessageToCyclePay(PayChannelGeneral.CyclePayParam cyclePayParam, CyclePayResult cyclePayResult){
		/** 保存循环支付数据  */
		savePayData(cyclePayParam, "cyclePay");
		payChannelMan.useCyclePayChannel(strPayChannelId, cyclePayParam, mServerPayResult, cyclePayResult.callBackInsidePayResult,cyclePayResult);
	}
	
	/** 保存 循环支付数据  */
	private static void savePayData(PayChannelGeneral.CyclePayParam cyclePayParam,String action){
		// The action name ("cyclePay" here, "normalPay" for one-off pay) tells the recorded events
		// apart.
		payEventEntity = new PayEventEntity(action);
		/** 商品ID  */
		payEventEntity.goodsId = cyclePayParam.strCycleGoodsId;
		/** 支付的货币类型  */
		payEventEntity.currency = CalberioPayment.payment.strCurrency;
		/** 支付的 商品数量  */
		payEventEntity.count = String.valueOf(1);
		/** 必填   支付的总金额 */
		payEventEntity.price = cyclePayParam.strCyclePrice;
		/** 支付完成时间  */
		payEventEntity.time = LDataCenter.getCurrentTime();
		/** 必填  订单号  */
		payEventEntity.orderId = cyclePayParam.strCycleOrderId;
		
		// Cycle pay has no notify URL or private info, so both are empty.
		payEventEntity.callbackUrl = "";
		payEventEntity.privateInfo = "";
	}
	
	
	/**
	 * Uses mServerPayResult and mAuthResult as set by startAuth just before.
	 */
	private static void dealMessageToAuthPermission(AppInfoEntity appInfoEntity){
		payChannelMan.getAuthPermission(strPayChannelId, appInfoEntity, 
				mServerPayResult, mAuthResult.callBackInsidePayResult,mAuthResult);
	}
	
	/** 记录支付数据  完善交互逻辑  */
	private static void savePayData(CalberioPayEntity calberioPayEntity,String action){
		// Runs before the goods request, so even a goods-info failure is recorded with the game's
		// values and its result code.
		payEventEntity = new PayEventEntity(action);
		/** 商品ID  */
		payEventEntity.goodsId = calberioPayEntity.getStrGoodsId();
		/** 支付的货币类型  */
		payEventEntity.currency = CalberioPayment.payment.strCurrency;
		/** 支付的 商品数量  */
		payEventEntity.count = String.valueOf(calberioPayEntity.getiCount());
		/** 必填   支付的总金额 */
		payEventEntity.price = calberioPayEntity.getStrPrice();
		/** 支付完成时间  */
		payEventEntity.time = LDataCenter.getCurrentTime();
		/** 必填  订单号  */
		payEventEntity.orderId = calberioPayEntity.getStrCPOrderId();
		
		// Unlike the cycle version, these come from the game's entity.
		payEventEntity.callbackUrl = calberioPayEntity.getStrNotifyUrl();
		payEventEntity.privateInfo = calberioPayEntity.getStrPrivateInfo();
	}
	
	/** 复位  必要的  数据成员  */
	private static void freeResource(){
		// Clears query, cycle, auth and server data between flows. mPayResult and payEventEntity
		// are not cleared here.
		mQueryPayResult = null;
		mCyclePayResult = null;
		mAuthResult = null;
		mServerPayResult = null;
	}
	
	/**
	 * Returns a new callback per flow, so results from an older flow still reach the callback that
	 * flow registered.
	 */
	private static CalbeRioPayCallBackInside getCallBackInside() {
		return new CalbeRioPayCallBackInside() {
			
			@Override
			public void onPayResultInside(int resultCode,
					ActionResult actionResult,PayChannelGeneral.ServerPayResult serverPayResult) {
				// The game is answered first; the server report below is queued afterwards.
				onPayResultInside(resultCode, actionResult);
				
				// Only callers that pass a ServerPayResult, such as the goods and cycle failure
				// paths, cause a report to the server.
				if(serverPayResult != null){
					/**  请求服务器  */
					Message msg = Message.obtain();
					msg.what = MSG_PAY_END;
					msg.obj = serverPayResult;
					payEngineHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onPayResultInside(int resultCode,ActionResult actionResult) {
				// Every result closes the dialog and records the pending event before the game is
				// told.
				LogUtil.d("onPayResultInside actionResult = " + actionResult.toString());
				exitLoadingDialog();
				/** 记录支付事件详情  */
				if(payEventEntity != null){
					payEventEntity.payResult = resultCode;
					LDataCenter.getInstance(mContext).addPayEventData(payEventEntity);
					payEventEntity = null;
				}
				/** 传入当前具体  case 类型 ： 普通支付、循环支付、授权、查询订单 */
				mCallBack.onCalberioCallBack(resultCode, actionResult);
			}
		};
	}
	/**
	 * Cancels only a showing dialog, so calling it when nothing is open has no effect.
	 */
	public static void exitLoadingDialog(){
		if(mLoadingDialog != null&& mLoadingDialog.isShowing()){
			mLoadingDialog.cancel();
		}
	}
	
	/**
	 * Created when the class loads, which requires ThreadMan.mPayEngineThread to be started by
	 * then so its looper exists.
	 */
	public static PayEngineHandler payEngineHandler = new PayEngineHandler(ThreadMan.mPayEngineThread.getLooper());
}
