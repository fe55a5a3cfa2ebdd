/*
 * Connects the channel manager to the TVSDKClient payment library. Init builds a key/value map
 * from the app info, calls tvsdk.init synchronously and reads the bossId and userId fields of the
 * returned JSON into platformId and account. Only then does it log in on a new thread, reporting
 * success once login returns. Pay also runs on a new thread, sends the stored account with the
 * order and turns the JSON reply into status 0 or 1, so init must have completed first. User info
 * returns the stored account, and order queries go to the pay server.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.holyblade.tv.sdk.TVSDKClient;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelShengJian extends PayChannelGeneral {
	public PayChannelShengJian() {
		super();
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_SHENGJIAN;

		// 当前支付通道是否为运营商渠道
		bIsOperator = true;
	}

	String strNotifyUrl = "";

	/**
	 * Static and replaced by each init, so pay uses whichever client the latest init created,
	 * whatever the instance.
	 */
	public static TVSDKClient tvsdk;

	public String platformId = "";
	/**
	 * Filled from the init reply's userId, sent as userId with each pay and returned as the
	 * operator user name; it stays empty until init parses a reply.
	 */
	public String account = "";
	public String cpId = "YOUR_CP_ID";

	@Override
	public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity,
			final InitCallBackInside initCallBack) {

		LogUtil.i("圣剑支付初始化--开始");
		tvsdk = new TVSDKClient();

		HashMap<String, String> info = new HashMap<String, String>();
		info.put("key",
				appInfoEntity.getStrAppKey());
		info.put("cpId", cpId);
		info.put("gameId",
				appInfoEntity.getStrAppId());
		info.put("isNetGame", "false");
		info.put("deviceId", "");
		info.put("userId", "");

		// Blocking call on the caller's thread; its string reply is parsed below.
		String userInfo = tvsdk.init(info, activity);

		LogUtil.i("圣剑支付初始化--" + userInfo);

		// A reply that is not JSON, or that lacks bossId or userId, makes getString throw, so init
		// fails and login is never started.
		try {
			JSONObject jo = new JSONObject(userInfo);
			platformId = jo.getString("bossId");
			account = jo.getString("userId");
		} catch (JSONException e) {
			LogUtil.e("圣剑支付初始化--解析返回的用户信息失败");
			initCallBack.onInitFailed("圣剑支付初始化--解析返回的用户信息失败");
			e.printStackTrace();
			return;
		}

		// onInitSuccess is invoked from this worker thread after tvsdk.login returns, not on the
		// thread that called createPayChannel.
		new Thread() {
			public void run() {
				tvsdk.login();
				initCallBack.onInitSuccess();
			};
		}.start();
	}

	@Override
	public void usePayChannel(final PayParam payParam,
			final ServerPayResult payResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		LogUtil.i("圣剑支付 usePayChannel.......");
		// The SDK call and every callback run on this worker thread, and the method returns before
		// the payment finishes.
		new Thread() {
			public void run() {

				// pay
				HashMap<String, String> payInfo = new HashMap<String, String>();
				payInfo.put("productId", payParam.strGoodsId);
				payInfo.put("notifyUrl",
						"http://pay.example/index/Holyblade/index");
				payInfo.put("gameExtend", "");
				// orderCode carries the CalbeRio order id, which each result branch below also
				// records as str3rdOrderId.
				payInfo.put("orderCode", payParam.strCalbeRioOrderId);
				payInfo.put("userId", account);

				String ret = tvsdk.pay(payInfo);

				if (ret != null) {
					try {
						JSONObject jo = new JSONObject(ret);

						// Success only when "payResult" is the string "true", which gives status
						// 0. Any other value, a parse error or a null reply gives status 1. In
						// every case str3rdOrderId is set to the CalbeRio order id.
						if (jo.getString("payResult").equals("true")) {

							payResult.bIsSuccess = true;
							payResult.iOrderStatus = 0;
							payResult.strErrorMsg = "支付成功";
							payResult.str3rdOrderId = payParam.strCalbeRioOrderId;
							
							callBackEntity.iErrorCode = payResult.iOrderStatus;
							callBackEntity.strErrorMsg = payResult.strErrorMsg;
							callBack.onPayResultInside(payResult.iOrderStatus, callBackEntity, payResult);

						} else {
							payResult.bIsSuccess = false;
							payResult.iOrderStatus = 1;
							payResult.strErrorMsg = "支付失败";
							payResult.str3rdOrderId = payParam.strCalbeRioOrderId;
							
							callBackEntity.iErrorCode = payResult.iOrderStatus;
							// If a failure reply has no payResultInfo, getString throws and the
							// catch below reports the generic failure message instead.
							callBackEntity.strErrorMsg = jo
									.getString("payResultInfo");
							callBack.onPayResultInside(payResult.iOrderStatus, callBackEntity, payResult);

						}
					} catch (JSONException e) {
						e.printStackTrace();

						payResult.bIsSuccess = false;
						payResult.iOrderStatus = 1;
						payResult.strErrorMsg = "支付失败";
						payResult.str3rdOrderId = payParam.strCalbeRioOrderId;
						
						callBackEntity.iErrorCode = payResult.iOrderStatus;
						callBackEntity.strErrorMsg = "支付失败";
						callBack.onPayResultInside(payResult.iOrderStatus, callBackEntity, payResult);
					}
				} else {
					payResult.bIsSuccess = false;
					payResult.iOrderStatus = 1;
					payResult.strErrorMsg = "支付失败";
					payResult.str3rdOrderId = payParam.strCalbeRioOrderId;
					
					callBackEntity.iErrorCode = payResult.iOrderStatus;
					callBackEntity.strErrorMsg = "支付失败";
					callBack.onPayResultInside(payResult.iOrderStatus, callBackEntity, payResult);
				}
			};
		}.start();
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {
	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// serverPayResult is not used; the inherited server query fills callBackEntity and reports
		// through callBack.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			final AuthPermissionResult callBackEntity) {
	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {
		// Answers synchronously on the caller's thread with the account read at init.
		userInfoCallback.onUserInfoCallback(account);
	}
}
