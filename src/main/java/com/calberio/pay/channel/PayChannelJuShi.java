/*
 * Implements a pay channel on top of FendetoApi, working through coin balances. createPayChannel
 * fetches the user id, registers it with createUser and reports init success from that callback;
 * it also stores the activity and app info that later calls read. A payment first queries the
 * user's coin balance, then either consumes coins directly or places an order when the balance
 * falls short. Each FendetoApi reply is parsed into a JuShiResult and copied onto the shared
 * ServerPayResult and PayResult before onPayResultInside gets 0 for success or 1 for failure.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.fendeto.hainan.pay.FendetoApi;
import com.fendeto.hainan.pay.FendetoApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelJuShi extends PayChannelGeneral {

	/**
	 * Starts empty and is overwritten with FendetoApi.getUser() by createPayChannel or
	 * getOperateUserInfo; every later query, order and consume call sends this value.
	 */
	private String userid = "";
	private AppInfoEntity mAppInfoEntity;

	public PayChannelJuShi() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_JUSHI;
		bIsOperator = true;
		bIsQueryOrderNeedInit = true;
	}

	@Override
	public void createPayChannel(Activity activity,
			final AppInfoEntity appInfoEntity,
			final InitCallBackInside initCallBack) {
		mActivity = activity;
		mAppInfoEntity = appInfoEntity;
		userid = FendetoApi.getUser();
		LogUtil.e("userid = " + userid);
		FendetoApi fendetoApi = new FendetoApi(activity);
		fendetoApi.createUser(userid, new FendetoApiCallBack() {

			@Override
			public void result(String result) {
				LogUtil.e("result = " + result);
				// Success is reported whatever the createUser result string contains, since the
				// reply is only logged and never parsed.
				initCallBack.onInitSuccess();
			}
		});

	}

	@Override
	public void usePayChannel(PayParam payParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity) {
		// The balance query decides later, inside its callback, whether to consume or to order.
		useJuShiPay(payParam, serverPayResult, callBack, callBackEntity);

	}

	/**
	 * 聚视互娱：查询余额后扣费或下单
	 * 
	 * @param payParam
	 * @param payResult
	 * @param callBack
	 * @param callBackEntity
	 */
	private void useJuShiPay(final PayParam payParam,
			final ServerPayResult payResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {

		// Needs createPayChannel to have run first, because mAppInfoEntity and mActivity are only
		// set there and are dereferenced here.
		LogUtil.d("mAppInfoEntity = " + mAppInfoEntity.toString());
		new FendetoApi(mActivity).query(mAppInfoEntity.getStrAppKey(), userid,
				new FendetoApiCallBack() {

					@Override
					public void result(String result) {
						LogUtil.e("聚视互娱 余额查询 result = " + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							JuShiResult juShiResult = new JuShiResult();
							juShiResult.code = json.optInt("code");
							juShiResult.data = json.optString("data");
							juShiResult.message = json.optString("message");
							LogUtil.d("juShiResult = "
									+ juShiResult.toString());
							// A code of 0 means the balance query worked, and data then holds a
							// nested JSON object carrying a coins field.
							if (juShiResult.code == 0) {
								json = new JSONObject(juShiResult.data);
								int coins = json.optInt("coins");
								LogUtil.d("coins = " + coins);
								// The required coins are price times count divided by ten, in
								// integer arithmetic: price "95" with count 2 gives 190 / 10 = 19.
								// A balance of 19 or more goes to consume. A non-numeric price
								// throws NumberFormatException, which the catch below does not
								// cover.
								if (coins >= Integer.valueOf(
										payParam.strGoodsPrice).intValue()
										* payParam.iCount / 10) {
									// 足够支付
									consume(mActivity, payParam, payResult,
											callBack, callBackEntity);
								} else {
									// 余额不足，下单
									order(mActivity, payParam, payResult,
											callBack, callBackEntity);
								}
							} else {
								// 订单失败
								payResult.bIsSuccess = false;
								// A failed balance query ends the payment here, with the same
								// failure fields that order and consume set.
								payResult.iOrderStatus = 1;
								payResult.strErrorMsg = juShiResult.message;
								callBackEntity.iErrorCode = 1;
								callBackEntity.strErrorMsg = juShiResult.message;
								callBack.onPayResultInside(1, callBackEntity,
										payResult);
							}
						} catch (JSONException e) {
							// If the reply is not valid JSON, only the stack trace is printed and
							// onPayResultInside is never called for this payment.
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * This is reached when the balance is below the required coins. It passes the CalbeRio order id
	 * so the order can be matched later.
	 */
	private void order(Context context, final PayParam payParam,
			final ServerPayResult payResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// The arguments are positional: app key, goods name, app id, two remark strings, the fixed
		// "0" and the CalbeRio order id. The reply's code alone decides the outcome.
		new FendetoApi(mActivity).order(mAppInfoEntity.getStrAppKey(),
				payParam.strGoodsName, mAppInfoEntity.getStrAppId(), "辣椒快打备注1",
				"辣椒快打备注2", "0", payParam.strCalbeRioOrderId,
				new FendetoApiCallBack() {

					@Override
					public void result(String result) {
						LogUtil.e("order result = " + result);
						JSONObject json;
						try {
							json = new JSONObject(result);
							JuShiResult juShiResult = new JuShiResult();
							juShiResult.code = json.optInt("code");
							juShiResult.data = json.optString("data");
							juShiResult.message = json.optString("message");
							LogUtil.d("juShiResult = "
									+ juShiResult.toString());
							// Only a code of 0 counts as paid; any other code reports failure with
							// the reply's message.
							if (juShiResult.code == 0) {
								// 支付成功
								payResult.bIsSuccess = true;
								payResult.iOrderStatus = 0;
								payResult.strErrorMsg = juShiResult.message;
								callBackEntity.iErrorCode = 0;
								callBackEntity.strErrorMsg = juShiResult.message;
								callBack.onPayResultInside(0, callBackEntity,
										payResult);
							} else {
								// 订单失败
								payResult.bIsSuccess = false;
								payResult.iOrderStatus = 1;
								payResult.strErrorMsg = juShiResult.message;
								callBackEntity.iErrorCode = 1;
								callBackEntity.strErrorMsg = juShiResult.message;
								callBack.onPayResultInside(1, callBackEntity,
										payResult);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void consume(Context context, final PayParam payParam,
			final ServerPayResult payResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// Here the unit price is divided by ten on its own, and the count is passed as a separate
		// argument. For example, price "95" sends 9 with count 2, and truncation drops any
		// remainder under ten. The notify URL from the app info goes along too.
		new FendetoApi(mActivity).consume(
				mAppInfoEntity.getStrAppKey(),
				payParam.strGoodsName,
				mAppInfoEntity.getStrAppId(),
		Integer.valueOf(payParam.strGoodsPrice).intValue() / 10,// 价格换算为整数币值
				payParam.iCount, "备注", "0", payParam.strCalbeRioOrderId,
				mAppInfoEntity.getStrNotifyUrl(), new FendetoApiCallBack() {

			@Override
			public void result(String result) {
				LogUtil.e("consume result = " + result);
						JSONObject json;
						try {
													json = new JSONObject(result);
							JuShiResult juShiResult = new JuShiResult();
							juShiResult.code = json.optInt("code");
							juShiResult.data = json.optString("data");
							juShiResult.message = json.optString("message");
							LogUtil.d("juShiResult = "
									+ juShiResult.toString());
							// The result is handled the same way as in order: code 0 gives status
							// 0 and error code 0, and anything else gives 1 for both.
							if (juShiResult.code == 0) {
								// 支付成功
								payResult.bIsSuccess = true;
								payResult.iOrderStatus = 0;
								payResult.strErrorMsg = juShiResult.message;
								callBackEntity.iErrorCode = 0;
								callBackEntity.strErrorMsg = juShiResult.message;
								callBack.onPayResultInside(0, callBackEntity,
										payResult);
							} else {
								// 订单失败
								payResult.bIsSuccess = false;
								payResult.iOrderStatus = 1;
								payResult.strErrorMsg = juShiResult.message;
								callBackEntity.iErrorCode = 1;
								callBackEntity.strErrorMsg = juShiResult.message;
								callBack.onPayResultInside(1, callBackEntity,
										payResult);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 聚视互娱 返回状态
	 */
	public class JuShiResult {
		int code; // 0: 成功 非0：失败
		String data; // json 格式，如{“coins”:999}
		String message; // 返回信息
		@Override
		public String toString() {
			return "JuShiResult [code=" + code + ", message=" + message
					+ ", data=" + data + "]";
		}

		
	}

	/**
	 * Empty, so cycle-pay requests through this channel never reach their callback.
	 */
	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult result,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {

	}

	/**
	 * Empty as well, so auth-permission callbacks are never invoked.
	 */
	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {

	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {
		// Refreshes the shared userid, which later payment calls then use.
		userid = FendetoApi.getUser();
		FendetoApi fendetoApi = new FendetoApi(context);
		fendetoApi.createUser(userid, new FendetoApiCallBack() {

			@Override
			public void result(String result) {
				LogUtil.e("result = " + result);
			}
		});
		// The callback gets the user id at once, before the createUser reply arrives, so it does
		// not wait for registration.
		userInfoCallback.onUserInfoCallback(userid);
	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// Order lookup goes to the inherited queryServerOrderInfo and makes no FendetoApi call.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}

}
