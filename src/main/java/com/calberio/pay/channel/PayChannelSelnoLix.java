/*
 * Runs payments through the Selnolix TV pay client. createPayChannel stores the activity and app
 * info, builds a KKPayClient and reads the CP id from resources. usePayChannel and
 * useCyclePayChannel save the order, result and callback, then launch StartSelnoLixActivity with a
 * mode extra. startPay and startCyclePay convert the fen price to yuan, sign the order fields with
 * the uppercase MD5 of the app key, and pass the builder to the client. The static success and
 * failure methods fill the saved result and fire the saved callback. queryOrderInfo fetches the
 * order state over HTTP and converts the reported price back to fen.
 */
package com.calberio.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selnolix.tvpay.KKPayClient;
import com.selnolix.tvpay.data.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.utils.MD5Util;
import com.selnolix.tvpay.utils.Signature;
import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selnolix TV payment channel. Order state lives in static fields so that StartSelnoLixActivity and the
 * static result methods can reach it. Only one order is tracked at a time: a new call replaces the
 * previous order's parameters and callback.
 */
public class PayChannelSelnoLix extends PayChannelGeneral {
	/**
	 * Values of the PAY_MODE intent extra: "1" selects the monthly flow and "0" a single payment.
	 */
	protected static final String CYCLE_PAY_MODE = "1";
	protected static final String COMMON_PAY_MODE = "0";
	protected static final String PAY_MODE = "PAY_MODE";
	/**
	 * Built in createPayChannel and used by both pay methods, so those need the channel created
	 * first.
	 */
	static KKPayClient mKKPayClient;
	static AppInfoEntity mAppInfoEntity;
	static PayParam mPayParam;

	/**
	 * Shared by both flows: usePayChannel and useCyclePayChannel each overwrite it, and all four
	 * result methods write into whichever one was saved last.
	 */
	static ServerPayResult mServerPayResult = null;
	static CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack;
	static CalbeRioPayCallBackInside<CyclePayResult> mCalbeRioCyclePayCallBack;
	static CyclePayParam mCyclePayParam;
	static PayResult mCallBackEntity;
	static CyclePayResult mCycleCallBackEntity;
	/**
	 * Overwritten in createPayChannel from the string resource selnolix_cp_id. Every order, query
	 * and signature uses it.
	 */
	static  String CPId ="YOUR_SELNOLIX_CP_ID";

	/**
	 * Queries need init because queryOrderInfo reads mActivity and mAppInfoEntity, which only
	 * createPayChannel sets.
	 */
	public PayChannelSelnoLix() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_SELNOLIX;
		bIsOperator = false;
		bIsQueryOrderNeedInit = true;
		bIsGetUserInfoNeedInit = false;
	}

	@Override
	public void createPayChannel(final Activity activity,
			AppInfoEntity appInfoEntity, final InitCallBackInside initCallBack) {
		// The activity is kept for launching the pay activity and for the HTTP query. The app info
		// is kept for the app id, key and notify URL.
		mActivity = activity;
		mAppInfoEntity = appInfoEntity;
		mKKPayClient = new KKPayClient(activity);
		CPId = activity.getString(ResouceLoad.getStringResource(activity, "selnolix_cp_id"));
		// Init reports success at once, with no network step.
		initCallBack.onInitSuccess();
	}

	@Override
	public void usePayChannel(PayParam payParam,
			final ServerPayResult payResult,
			CalbeRioPayCallBackInside<PayResult> callBack, PayResult callBackEntity) {
		LogUtil.i("selnolix usePayChannel.....payParam = " + payParam.toString());
		// Copies the order's identity into the result so it reaches the callback after the
		// activity finishes.
		payResult.strCalberioOrderId = payParam.strCalbeRioOrderId;
		payResult.strApplicationName = payParam.strApplicationName;
		payResult.strPackageName = payParam.strPackageName;
		payResult.strGoodsName = payParam.strGoodsName;
		payResult.strGoodsPrice = payParam.strGoodsPrice;
		// The state must be saved before the activity starts, because the later static methods
		// have no other way to reach it.
		mPayParam = payParam;
		mServerPayResult = payResult;
		mCalbeRioPayCallBack = callBack;
		mCallBackEntity = callBackEntity;
		// The payment runs from StartSelnoLixActivity. PAY_MODE carries COMMON_PAY_MODE here and
		// CYCLE_PAY_MODE for the monthly flow.
		startPayActivity(COMMON_PAY_MODE);
	}
	/**
	 * Launches from the activity saved at creation, not from the caller's context.
	 */
	private void startPayActivity(String mode) {
		Intent intent = new Intent(mActivity, StartSelnoLixActivity.class);
		intent.putExtra(PAY_MODE, mode);
		mActivity.startActivity(intent);
	}

	/**
	 * Does nothing when no order or app info has been saved. Any exception while building or
	 * paying is printed and caught, and no callback fires in that case.
	 */
	protected static void startPay( final Activity activity) {
		if (mPayParam != null && mAppInfoEntity != null) {
			double d = Double.parseDouble(mPayParam.strGoodsPrice) / 100;
			String strPrice = null;
			
			// prices below one yuan keep their plain form, others get two decimals
			if (d < 1) {
				// Example: 50 fen gives 0.5, which is kept as "0.5".
				strPrice = String.valueOf(d);
			}else{
				// Example: 1999 fen gives "19.99" and 100 fen gives "1.00".
				DecimalFormat decimalFormat = new DecimalFormat("#.00");
				strPrice = decimalFormat.format(d);
			}
			
			
			// The signed map holds the same values set on the builder below, so a field changed in
			// one place must change in the other.
			String sign = getCommonSign(strPrice);
			LogUtil.d("selnolix strPrice = " + strPrice + "  sign = " + sign);
			
			SelnolixPayOrderBuilder orderBuilder = new SelnolixPayOrderBuilder();
			try {
				orderBuilder.setCpId(CPId)
						.setAppId(mAppInfoEntity.getStrAppId())
						.setGoodsId(mPayParam.strGoodsId)
						.setGoodsName(mPayParam.strGoodsName) 
						.setCpOrderId(mPayParam.strCalbeRioOrderId)
						.setPrice(strPrice)
						.setPayAmount(1).setDistributionChannels("1")
						.setUseSelnolixUserSys("1")
						.setNotifyUrl(mAppInfoEntity.getStrNotifyUrl())
						.setSign(sign);
				// Private info is added only when non-empty, which is the same test getCommonSign
				// applies, so the order and its signature agree.
				if (!StringUtil.isEmpty(mPayParam.strPrivateInfo)) {
					orderBuilder.setCpPrivateInfo(mPayParam.strPrivateInfo);
				}
				mKKPayClient.pay(activity, orderBuilder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors startPay using the cycle order's goods id, app name and order id. The builder here
	 * gets no notify URL and no private info.
	 */
	protected static void startCyclePay( final Activity activity) {

		if ( mCyclePayParam != null && mAppInfoEntity != null) {
			// strCyclePrice is in fen and is formatted the same way as in startPay.
			double d = Double.parseDouble(mCyclePayParam.strCyclePrice) / 100;
			String strPrice = null;
			
			if (d < 1) {
				strPrice = String.valueOf(d);
			}else{
				DecimalFormat decimalFormat = new DecimalFormat("#.00");
				strPrice = decimalFormat.format(d);
			}
			
			String sign = getCycleSign(strPrice);
			SelnolixPayOrderBuilder orderBuilder = new SelnolixPayOrderBuilder();
			try {
				orderBuilder.setCpId(CPId)
						.setAppId(mAppInfoEntity.getStrAppId())
						.setGoodsId(mCyclePayParam.strCycleGoodsId)
						.setGoodsName(mCyclePayParam.strCycleThirdAppName) 
						.setCpOrderId(mCyclePayParam.strCycleOrderId)
						.setPrice(strPrice)
						.setPayAmount(1).setDistributionChannels("1")
						.setUseSelnolixUserSys("1")
						.setSign(sign);
				
				mKKPayClient.pay(activity, orderBuilder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {
		// Replaces the saved cycle order and callback, and also the result object shared with
		// single payments.
		mCyclePayParam = cyclePayParam;
		mServerPayResult = payResult;
		mCalbeRioCyclePayCallBack = callBack;
		mCycleCallBackEntity = callBackEntity;
		startPayActivity(CYCLE_PAY_MODE);
	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {

	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {
		// Answers at once with null, since this channel has no operator user info.
		userInfoCallback.onUserInfoCallback(null);
	}

	@Override
	public void queryOrderInfo(final QueryOrderInfoEntity qPayResultEntity,
			final ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {

		// The query signature covers only cp_id, app_id and the order id.
		String sign = getQuerySign(qPayResultEntity.strCalberioOrderId);
		HttpCenter.asynQuerySelnoLixOrder(mActivity, CPId,
				mAppInfoEntity.getStrAppId(), qPayResultEntity.strCalberioOrderId,
				sign, new HttpRequestListener() {
					@Override
					public void onRequestSucccess(Object object) {
						LogUtil.d("Succcess object = " + object.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									object.toString());

							boolean bSuccess = false;
							String strErrorMsg = null;
							int iOrderStatus = 0;
							
							// Only the exact value SUCCESS counts as paid. Any other value,
							// including a missing field that optString turns into an empty string,
							// gives status 1.
							String pay_state = jsonObject.optString("pay_result");
							if (pay_state.equals(("SUCCESS"))) {
								bSuccess = true;
							} else {
								bSuccess = false;
							}

							strErrorMsg = pay_state.equals("SUCCESS") ? "支付成功"
									: "支付失败";
							iOrderStatus = pay_state.equals("SUCCESS") ? 0 : 1;

							serverPayResult.bIsSuccess = (bSuccess);
							serverPayResult.iOrderStatus = (iOrderStatus);
							serverPayResult.strErrorMsg = (strErrorMsg);
							// The order id, goods name and pay channel are taken from the server's
							// reply, replacing what the caller put in serverPayResult.
							serverPayResult.strCalberioOrderId = (jsonObject
									.optString("out_trade_id"));
							serverPayResult.strGoodsName = (jsonObject
									.optString("goods_name"));
							serverPayResult.str3rdPayChannel = (jsonObject
									.optString("pay_channel"));
							// the server reports yuan, prices are kept in fen
							serverPayResult.strActualPrice = String
									.valueOf(Double.parseDouble(jsonObject
											.optString("price")) * 100);
							// Example: a reported price of 12.5 yuan is stored as "1250.0" here,
							// in strActualPrice and in callBackEntity.strPrice.
							serverPayResult.strGoodsPrice = String
									.valueOf(Double.parseDouble(jsonObject
											.optString("price")) * 100);

							callBackEntity.setResultInfo(iOrderStatus,
									strErrorMsg);
							callBackEntity.strPrice = String
									.valueOf(Double.parseDouble(jsonObject
											.optString("price")) * 100);
							// The first argument 0 means the query itself worked. Whether the
							// order was paid is in callBackEntity and serverPayResult.
							callBack.onPayResultInside(0,
									callBackEntity, serverPayResult);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON is reported the same way as a failed
							// request: code 1, with no server result passed on.
							callBackEntity.setResultInfo(1, "查询失败");
							callBack.onPayResultInside(1,
									callBackEntity);
						}
					}

					@Override
					public void onRequestFailed(String errorMsg) {
						LogUtil.d("Failed object = " + errorMsg);
						callBackEntity.setResultInfo(1, "查询失败");
						callBack.onPayResultInside(1,
								callBackEntity);
					}
				});

	}
	
	@SuppressLint("DefaultLocale") 
	private static String getQuerySign(String orderId) {
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("cp_id", CPId);
		requestData.put("app_id", mAppInfoEntity.getStrAppId());
		requestData.put("cp_order_id", orderId);
		String Client_KEY = null;
		String sign = null;
		if (mAppInfoEntity != null) {
			Client_KEY = MD5Util.MD5Encode(mAppInfoEntity.getStrAppKey()).toUpperCase();
			sign = Signature.doSign(requestData, Client_KEY, "UTF-8");
		}
		return sign;
		
	}
	@SuppressLint("DefaultLocale") 
	private static String getCommonSign(String price) {
        LogUtil.d("mPayParam.strCalbeRioOrderId = " + mPayParam.strCalbeRioOrderId);
        LogUtil.d("mPayParam.strCalbeRioOrderId = " + mPayParam.strCalbeRioOrderId);
        Map<String, String> requestdata = new HashMap<String, String>();
        requestdata.put("cp_id", CPId);
        requestdata.put("app_id", mAppInfoEntity.getStrAppId());
        requestdata.put("goods_id", mPayParam.strGoodsId);
        requestdata.put("goods_name", mPayParam.strGoodsName);
        requestdata.put("cp_order_id", mPayParam.strCalbeRioOrderId);
        requestdata.put("price", price);
        requestdata.put("pay_amount", "1");
        requestdata.put("use_selnolix_user_sys", "1");
        requestdata.put("distribution_channels", "1");
        requestdata.put("notify_url", mAppInfoEntity.getStrNotifyUrl());
        if (!StringUtil.isEmpty(mPayParam.strPrivateInfo)) {
            requestdata.put("cp_private_info", mPayParam.strPrivateInfo);
        }
        String Client_KEY = MD5Util.MD5Encode(mAppInfoEntity.getStrAppKey()).toUpperCase();
        String sign = Signature.doSign(requestdata, Client_KEY, "UTF-8");

        return sign;

    }
	@SuppressLint("DefaultLocale") 
	private static String getCycleSign(String strPrice) {
		Map<String, String> requestdata = new HashMap<String, String>();
        requestdata.put("cp_id", CPId);
        requestdata.put("app_id", mAppInfoEntity.getStrAppId());
        requestdata.put("goods_id", mCyclePayParam.strCycleGoodsId);
        requestdata.put("goods_name", mCyclePayParam.strCycleThirdAppName);
        requestdata.put("cp_order_id", mCyclePayParam.strCycleOrderId);
        requestdata.put("price", strPrice);
        requestdata.put("pay_amount", "1");
        requestdata.put("use_selnolix_user_sys", "1");
        requestdata.put("distribution_channels", "1");
        requestdata.put("notify_url", mAppInfoEntity.getStrNotifyUrl());
        String Client_KEY = MD5Util.MD5Encode(mAppInfoEntity.getStrAppKey()).toUpperCase();
        String sign = Signature.doSign(requestdata, Client_KEY, "UTF-8");
        
		return sign;
		
	}
	
	/**
	 * Needs a prior usePayChannel, since it writes into the saved result and fires the saved
	 * single-pay callback with 0.
	 */
	protected static void commonPaySuccess() {
		mServerPayResult.bIsSuccess = true;
		mServerPayResult.strErrorMsg = "支付成功 ";
		mServerPayResult.iOrderStatus = 0;
		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mCallBackEntity.setResultInfo(0, "支付成功");
		mCalbeRioPayCallBack.onPayResultInside(0,
				mCallBackEntity, mServerPayResult);
	}

	/**
	 * Same as commonPaySuccess but marks the order failed with status and code 1.
	 */
	protected static void commonPayFailed() {
		mServerPayResult.bIsSuccess = false;
		mServerPayResult.strErrorMsg = "支付失败 ";
		mServerPayResult.iOrderStatus = 1;
		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mCallBackEntity.setResultInfo(1, "支付失败");
		mCalbeRioPayCallBack.onPayResultInside(1,
				mCallBackEntity, mServerPayResult);
	}

	/**
	 * Uses the cycle callback and entity but the shared mServerPayResult, so it needs a prior
	 * useCyclePayChannel.
	 */
	protected static void cycleSuccess() {
		mServerPayResult.bIsSuccess = true;
		mServerPayResult.strErrorMsg = "包月支付成功 ";
		mServerPayResult.iOrderStatus = 0;
		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mCycleCallBackEntity.setResultInfo(0,
				"包月支付成功");
		mCalbeRioCyclePayCallBack.onPayResultInside(0,
				mCycleCallBackEntity, mServerPayResult);
	}

	/**
	 * Marks the monthly order failed with status and code 1 through the cycle callback.
	 */
	protected static void cycleFailed() {
		mServerPayResult.bIsSuccess = false;
		mServerPayResult.strErrorMsg = "包月支付失败 ";
		mServerPayResult.iOrderStatus = 1;
		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mCycleCallBackEntity.setResultInfo(1, "包月支付失败");
		mCalbeRioCyclePayCallBack.onPayResultInside(1,
				mCycleCallBackEntity, mServerPayResult);
	}
}
