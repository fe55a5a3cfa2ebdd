/*
 * Implements a payment channel for a telecom operator on top of PayChannelGeneral.
 * createPayChannel reads the device's user ID and token. The single and monthly payment methods
 * then encrypt the ID and token with a key derived from the user ID, generate a transaction ID and
 * launch StartHuNanTelecomPayActivity with a pay mode. All per-payment state sits in static
 * fields, so the static getSign, startPayActivity and startCyclePayActivity can build the signed
 * request Intent without an instance. The needed order is createPayChannel, then usePayChannel or
 * useCyclePayChannel, then getSign (once backPackage and backClass are set), then the matching
 * start method.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calberio.hunantelecom.callback.HuNanHttpRequestListener;
import com.calberio.hunantelecom.entity.DeviceUserInfo;
import com.calberio.hunantelecom.http.HuNanTelHttpCenter;
import com.calberio.hunantelecom.util.DeviceUtil;
import com.calberio.hunantelecom.util.MD5Utils;
import com.calberio.hunantelecom.util.StringUtil;
import com.calberio.hunantelecom.util.UserTools;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 湖南电信支付渠道
 */

public class PayChannelHuNanTelecom extends PayChannelGeneral{
	
	/**
	 * Stored by usePayChannel so the single-payment outcome goes into the same object the caller
	 * passed in.
	 */
	static PayResult mCallBackEntity;  //SDK向外部通知支付结果的实体
	
	static CyclePayResult mCycleCallBackEntity; //SDK向外部通知包月支付结果的实体
	
	/**
	 * Set only by createPayChannel; the pay, cycle-pay, authorization and user-info methods
	 * dereference it, so calling them before createPayChannel throws a NullPointerException.
	 */
	static DeviceUserInfo  deviceUserInfo;              //设备用户登录信息
	static AppInfoEntity mAppInfoEntity;
	/**
	 * Only one of these two is filled per payment; getSign picks between them by the activity's
	 * payMode, and each start method reads just one of them.
	 */
	static CyclePayParam mCyclePayParam;
	static PayParam mPayParam;
	
	static CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack;  //单点支付回调		
	static CalbeRioPayCallBackInside<CyclePayResult> mCalbeRioCyclePayCallBack; //包月支付回调
	
	/**
	 * Regenerated on every single or monthly payment; useAuthPermission declares a local of the
	 * same name, so an authorization does not overwrite this field.
	 */
	static String transactionID;  //交易流水号
	private static String notifyUrl; //平台异步通知支付结果的URL
	private static String encodeUserID; //加密后的用户唯一ID号
	private static String encodeUserToken; //加密后的用户Token
	/**
	 * Derived from the plain userId; both encoded credentials are made with it, and it is also
	 * sent as an Intent extra and folded into the sign.
	 */
	static String key; //由userId得到的加密密匙
	
	//启动透明界面时传递的支付模式
	public static String PAY_MODE = "PAY_MODE";
	/**
	 * Values put under the PAY_MODE extra; getSign compares the activity's payMode only with
	 * CYCLE_PAY_MODE, so any other value counts as single payment.
	 */
	public static String COMMON_PAY_MODE = "0";
	public static String CYCLE_PAY_MODE= "1";
	
	/**
	 * getSign builds a check string only when this is VAS; with EPG, sign keeps its previous
	 * value, which is null if no VAS sign was ever built.
	 */
	public static String optFlag = "VAS"; //计费标识 VAS 增值平台 EPG 应用商城
	public static String sign = null;   //接口安全性校验字符串
	
	/**
	 * Holds the order result from the last payment call; the instance methods assign it through
	 * this, which writes this shared static.
	 */
	static ServerPayResult mServerPayResult = null;

	public PayChannelHuNanTelecom() {
		
		bIsOperator = true; //该支付渠道是运营商计费
		bIsQueryOrderNeedInit = true; //该支付渠道的查询订单结果需初始化
		bIsGetUserInfoNeedInit = true; //该支付渠道的查询用户信息需要初始化
		bIsSupportCyclePay = true; //该支付渠道支持包月支付
	}
	

	/**
	 * 湖南电信创建支付渠道
	 * @param mActivity     调用SDK的activity
	 * @param mAppInfoEntity   应用信息实体
	 * @param initCallBack    创建支付渠道时的回调函数
	 */
	@Override
	public void createPayChannel(Activity mActivity, AppInfoEntity mAppInfoEntity,
			final InitCallBackInside initCallBack) {
		LogUtil.d("HuNanTeleCom createPayChannel.....");
		this.mActivity = mActivity;
		this.mAppInfoEntity = mAppInfoEntity;
		// The notify URL is cached once here and later forwarded in both Intents and in the sign.
		notifyUrl = this.mAppInfoEntity.getStrNotifyUrl();
		deviceUserInfo = DeviceUtil.getDeviceUserInfo(mActivity);
		LogUtil.d("deviceUserInfo = " + deviceUserInfo.toString() );
		LogUtil.d("mAppInfoEntity = " + mAppInfoEntity.toString());
		// Initialization succeeds only with a non-empty userId, because the key and both encoded
		// credentials derive from it; the token is not checked.
		if(!StringUtil.isEmpty(deviceUserInfo.userId)) {
			initCallBack.onInitSuccess();
		}else {
			initCallBack.onInitFailed("userId为空，初始化失败");
		}
		
	}

	
	/**
	 * 检测到存在湖南电信支付渠道，调用该函数
	 * @param mPayParam            应用提供给SDK的单点支付参数
	 * @param mServerPayResult     第一步提交给服务器的订单结果
	 * @param mCalbeRioPayCallBack   给第一步服务器订单回调
	 * @param payResult            单点支付的回调实例
	 */
	@Override
	public void usePayChannel(PayParam mPayParam,
			ServerPayResult mServerPayResult,
			CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack, PayResult payResult) {
		LogUtil.i("HuNanTele usePayChannel.....payParam = " + mPayParam.toString());
		
		// Copies the order ID and goods fields into the server result before launching, so it
		// describes this payment before the external screen has run.
		mServerPayResult.strCalberioOrderId = mPayParam.strCalbeRioOrderId;
		mServerPayResult.strApplicationName = mPayParam.strApplicationName;
		mServerPayResult.strPackageName = mPayParam.strPackageName;
		mServerPayResult.strGoodsName = mPayParam.strGoodsName;
		mServerPayResult.strGoodsPrice = mPayParam.strGoodsPrice;
		
        this.mPayParam = mPayParam;
        this.mServerPayResult = mServerPayResult;
        this.mCalbeRioPayCallBack = mCalbeRioPayCallBack; //回调外部的支付结果
        this.mCallBackEntity = payResult; //保存将通知给外部支付结果的实体对象        
        		
        //使用湖南电信提供安全校验统一加密方法
    	key = UserTools.getKey(deviceUserInfo.userId);
    	// The key must already be computed when both encodes run, since each one uses it; the
    	// transaction ID is built from the app ID with the argument 40.
    	encodeUserID = UserTools.encodeInfo(deviceUserInfo.userId, key);
    	encodeUserToken = UserTools.encodeInfo(deviceUserInfo.userToken, key); 
    	transactionID = UserTools.getTransactionID(mAppInfoEntity.getStrAppId(), 40);
    	
        // Returns right after starting the activity; nothing is reported to mCalbeRioPayCallBack
        // from this method.
        startHuNanPayActivity(COMMON_PAY_MODE);
		
	}
	
	/**
	 * 启动湖南电信支付模块的透明界面，跳转到具体支付界面
	 * @param PayMode  支付模式
	 */
	private void  startHuNanPayActivity(String PayMode) {
		LogUtil.e("startHuNanPayActivity payMode = " +PayMode );
    	//启动湖南电信的透明界面
    	Intent intent = new Intent(mActivity, StartHuNanTelecomPayActivity.class);
    	// The mode travels as an Intent extra so the started activity can tell single from monthly
    	// payment.
    	intent.putExtra(PAY_MODE, PayMode);
    	mActivity.startActivity(intent);		
	}
	

    /**
     *湖南电信包月支付，实现包月支付接口时调用
     * @param mCyclePayParam    应用传递过来的包月支付参数
     * @param mServerPayResult  在厂商服务器提交过来的订单结果
     * @param mCalbeRioPayCallBack  包月支付回调上层的接口实例
     */
	@Override
	public void useCyclePayChannel(CyclePayParam mCyclePayParam,
			ServerPayResult mServerPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> mCalbeRioPayCallBack,
			CyclePayResult cyclePayResult) {
		
		this.mCyclePayParam = mCyclePayParam;
		this.mServerPayResult = mServerPayResult;
		this.mCalbeRioCyclePayCallBack = mCalbeRioPayCallBack;
		this.mCycleCallBackEntity = cyclePayResult;		
		
		LogUtil.i("HuNanTele useCyclePayChannel.....cyclePayParam = " + mCyclePayParam.toString());
		
		// Unlike the single-pay path, this one stores the goods ID but no order ID, goods name or
		// price in the server result.
		mServerPayResult.strGoodsId = mCyclePayParam.strCycleGoodsId;
		mServerPayResult.strApplicationName = mCyclePayParam.strCycleThirdAppName;
		mServerPayResult.strPackageName = mCyclePayParam.strCycleThirdPackageName;
		
		// Same derivation as usePayChannel, overwriting the key, credentials and transaction ID of
		// any earlier payment.
		key =  UserTools.getKey(deviceUserInfo.userId);
		encodeUserID = UserTools.encodeInfo(deviceUserInfo.userId, key);
		encodeUserToken = UserTools.encodeInfo(deviceUserInfo.userToken, key); 
		transactionID = UserTools.getTransactionID(mAppInfoEntity.getStrAppId(),40);
		LogUtil.e("encodeUserID = " + encodeUserID + 
				  "     transactionID = " + transactionID);
		
		startHuNanPayActivity(CYCLE_PAY_MODE);
		
	}
	

	/**
	 * 湖南电信鉴权，实现鉴权回调接口时，会回调该函数
	 * @param appInfoEntity        应用信息实体，由SDK内部创建
	 * @param mServerPayResult      鉴权结果
	 * @param mCalbeRioPayCallBack    鉴权回调
	 * @param mAuthPermissionResult  应用调用SDK上层接口时提供的支付回调结果实体
	 */
	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			final ServerPayResult mServerPayResult,
			final CalbeRioPayCallBackInside<AuthPermissionResult> mCalbeRioPayCallBack,
			final AuthPermissionResult mAuthPermissionResult) {
		
		// These locals shadow the static transactionID, so authorizing does not disturb the values
		// of a payment in progress.
		String transactionID , userToken;
		
		userToken = deviceUserInfo.userToken;
		transactionID = UserTools.getTransactionID(mAppInfoEntity.getStrAppId(),40);
		
		// Sends the plain userId and token, not the encoded forms used for payments, plus a
		// formatted timestamp.
		HuNanTelHttpCenter.asynAuthPermission(mActivity , transactionID, mAppInfoEntity.getStrAppId(),
				deviceUserInfo.userId, 0, userToken, "", StringUtil.timeFormat(), new HuNanHttpRequestListener() {
			
			@Override
			public void onRequestSucccess(Object object) {
				LogUtil.e("HuNanTelecom useAuthPermission object = " + object.toString());
				
						try {							
							// Only a result field equal to the string "0" counts as success;
							// optString gives an empty string when the field is missing, which
							// falls to the failure branch.
							if(new JSONObject(object.toString()).optString("result").equals("0")) {
							mServerPayResult.bIsSuccess = true;
							mServerPayResult.iOrderStatus = 0;
							mServerPayResult.strErrorMsg = "鉴权成功";
							
							//湖南电信鉴权不论成功或失败都进行回调
							mAuthPermissionResult.iErrorCode = 0;
							mAuthPermissionResult.strErrorMsg = "鉴权成功！";
							// The first argument matches iErrorCode: 0 for success and 1 on every
							// failure path.
							mCalbeRioPayCallBack.onPayResultInside(0, mAuthPermissionResult, mServerPayResult);
							
						}else  {
							mServerPayResult.bIsSuccess = false;
							mServerPayResult.iOrderStatus = 1;
							mServerPayResult.strErrorMsg = "鉴权失败";
							
							//湖南电信鉴权不论成功或失败都进行回调
							mAuthPermissionResult.iErrorCode = 1;
							mAuthPermissionResult.strErrorMsg = "鉴权失败！";
							mCalbeRioPayCallBack.onPayResultInside(1, mAuthPermissionResult, mServerPayResult);
						}
					} catch (JSONException e) {
						// A response body that is not valid JSON is reported exactly like a
						// rejected authorization.
						e.printStackTrace();
						mServerPayResult.bIsSuccess = false;
						mServerPayResult.iOrderStatus = 1;
						mServerPayResult.strErrorMsg = "鉴权失败";
						
						mAuthPermissionResult.iErrorCode = 1;
						mAuthPermissionResult.strErrorMsg = "鉴权失败！";
						mCalbeRioPayCallBack.onPayResultInside(1, mAuthPermissionResult, mServerPayResult);
					}
				
			}
			
			@Override
			public void onRequestFailed(String errorMsg) {
				// Request failures set the same failure values; errorMsg itself is not passed on.
				mServerPayResult.bIsSuccess = false;
				mServerPayResult.iOrderStatus = 1;
				mServerPayResult.strErrorMsg = "鉴权失败";
				
				//湖南电信鉴权不论成功或失败都进行回调
				mAuthPermissionResult.iErrorCode = 1;
				mAuthPermissionResult.strErrorMsg = "鉴权失败！";
				mCalbeRioPayCallBack.onPayResultInside(1, mAuthPermissionResult, mServerPayResult);
				
			}
		});
		
	}
	
	/**
	 * 获取运营商用户信息，回调设备的userId
	 */
	@Override
	public void getOperateUserInfo(Context context, final UserInfoCallBack userInfoCallback) {
        // Answers synchronously with the cached plain userId; no request is made.
        userInfoCallback.onUserInfoCallback(deviceUserInfo.userId);
	}	

	/**
	 * 支付查单,由于湖南电信无需查单，传空即可
	 */
	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult mServerPayResult,
			CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack,
			PayResult payResult) {
	}
		
	/**
	 * Builds the MD5 check string for the payment Intent from the static fields set by the last
	 * payment call and stores it in sign rather than returning it.
	 */
	public static void getSign() {
		
		if (optFlag.equals("VAS")) {   //说明使用增值平台计费的安全校验
			// The concatenation order is part of the check string, so changing the order or any
			// field changes the MD5. It reads the pay params of the activity's payMode (the cycle
			// ones for a cycle payment) and backPackage/backClass, so those must be set before this
			// is called.
			boolean cycle = CYCLE_PAY_MODE.equals(StartHuNanTelecomPayActivity.payMode);
			sign = MD5Utils.encode(
                     transactionID +
                     mAppInfoEntity.getStrAppId() +
                     encodeUserID + 
                     encodeUserToken + 
                     key +
                     (cycle ? mCyclePayParam.strCycleGoodsId : mPayParam.strGoodsId) +
                     (cycle ? mCyclePayParam.strCyclePrice : mPayParam.strGoodsPrice) +
                     (cycle ? mCyclePayParam.strCycleThirdAppName : mPayParam.strGoodsName) +
                     StartHuNanTelecomPayActivity.backPackage +
                     StartHuNanTelecomPayActivity.backClass +
                     notifyUrl +
                     optFlag
                     );
			
		}else if (optFlag.equals("EPG")) { //应用商城计费不生成校验串
        }		
	}
	
 
    //将所有配置的计费参数转入支付界面
    public static void startPayActivity(Activity mActivity) {
    	
    	LogUtil.d("startPayActivity.......");
    	LogUtil.e("backPackage = " + StartHuNanTelecomPayActivity.backPackage);
        LogUtil.e("backClass = " + StartHuNanTelecomPayActivity.backClass);
        
        // No component is known until setClassName below names the target activity explicitly; if
        // that app is not installed, startActivity throws ActivityNotFoundException.
        Intent sendMessageIntent = new Intent();
        
        // These extras repeat the fields getSign concatenated, so getSign must have run after the
        // same payment call or the sent sign will not match them.
        sendMessageIntent.putExtra("transactionID", transactionID);
        sendMessageIntent.putExtra("SPID", mAppInfoEntity.getStrAppId());
        sendMessageIntent.putExtra("userId", encodeUserID);
        sendMessageIntent.putExtra("userToken", encodeUserToken);
        sendMessageIntent.putExtra("key", key);
        // This method reads only mPayParam, so it serves single payments; monthly payments go
        // through startCyclePayActivity.
        sendMessageIntent.putExtra("productID",   mPayParam.strGoodsId);
        sendMessageIntent.putExtra("price", mPayParam.strGoodsPrice);
        sendMessageIntent.putExtra("productName", mPayParam.strGoodsName);
        sendMessageIntent.putExtra("backPackage", StartHuNanTelecomPayActivity.backPackage);
        sendMessageIntent.putExtra("backClass", StartHuNanTelecomPayActivity.backClass);
        sendMessageIntent.putExtra("notifyUrl", notifyUrl);
        sendMessageIntent.putExtra("optFlag", optFlag);
        sendMessageIntent.putExtra("sign", sign);
        sendMessageIntent.setClassName("cn.com.bellmann.payment", "cn.com.bellmann.payment.PayActivity");
        mActivity.startActivity(sendMessageIntent);	
    }
    
    //将所有配置的计费参数转入支付界面
    public static void startCyclePayActivity(Activity mActivity) {
    	
    	LogUtil.d("startCyclePayActivity.......");
    	
        Intent sendMessageIntent = new Intent();
        
        sendMessageIntent.putExtra("transactionID", transactionID);
        sendMessageIntent.putExtra("SPID", mAppInfoEntity.getStrAppId());
        sendMessageIntent.putExtra("userId", encodeUserID);
        sendMessageIntent.putExtra("userToken", encodeUserToken);
        sendMessageIntent.putExtra("key", key);
        sendMessageIntent.putExtra("productID",   mCyclePayParam.strCycleGoodsId);
        sendMessageIntent.putExtra("price", mCyclePayParam.strCyclePrice);
        // For a monthly payment the product name sent is the app name from mAppInfoEntity, not a
        // field of mCyclePayParam.
        sendMessageIntent.putExtra("productName", mAppInfoEntity.getStrAppName());
        sendMessageIntent.putExtra("backPackage", StartHuNanTelecomPayActivity.backPackage);
        sendMessageIntent.putExtra("backClass", StartHuNanTelecomPayActivity.backClass);
        sendMessageIntent.putExtra("notifyUrl", notifyUrl);
        sendMessageIntent.putExtra("optFlag", optFlag);
        sendMessageIntent.putExtra("sign", sign);
        sendMessageIntent.setClassName("cn.com.bellmann.payment", "cn.com.bellmann.payment.PayActivity");
        mActivity.startActivity(sendMessageIntent);	
    }
    
    
}
