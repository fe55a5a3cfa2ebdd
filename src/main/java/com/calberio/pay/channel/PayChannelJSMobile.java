/*
 * Runs a payment channel in three steps: authorize the user when the channel is created, request a
 * payment URL and open it in a web pay activity, then query the server for the order status.
 * createPayChannel gets a token from AuthClient and hands it to LocalHandler with MSG_AUTH_TOKEN,
 * and dealMsgAuthToken exchanges that token for a user id before reporting init success.
 * usePayChannel and useCyclePayChannel store the order id, result object and callback in static
 * fields. The handler's query messages and the two nested callback activities read those fields to
 * fill in and deliver the result. For this to work, createPayChannel must finish before any pay
 * call, and a pay call must come before its callback activity or query message.
 */
package com.calberio.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.authclient.AuthClient;
import com.calberio.jsmobile.activity.JSH5PayActivity;
import com.calberio.jsmobile.activity.LoadingDialog;
import com.calberio.jsmobile.http.JSMobileHttpCenter;
import com.calberio.jsmobile.util.Base16Encoder;
import com.calberio.jsmobile.util.EncryptUtil;
import com.calberio.jsmobile.util.HMAC;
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

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelJSMobile extends PayChannelGeneral {

	/**
	 * Copied from the app info in createPayChannel; it is still empty if a pay call runs first,
	 * and then goes out as an empty notifyurl.
	 */
	private String strNotifyUrl = "";
	AppInfoEntity mAppInfoEntity;
	private InitCallBackInside mInitCallBack;
	private String mUserId;
	private AuthClient mAuthClient;
	/**
	 * Set from the auth client's success result and sent as cmtokenid on every pay request; it
	 * stays "" if that result never arrived.
	 */
	String cm_token_id_pay = "";
	/**
	 * These are static so the static nested activities can reach them without a channel instance;
	 * each new pay call overwrites them, so only the latest order's result object and callback can
	 * receive an outcome.
	 */
	static PayResult mPayResult;
	static CalbeRioPayCallBackInside<PayResult> mPayCallBackInside;
	static CyclePayResult mCyclePayResult;

	/**
	 * Replaced on every constructor call; a no-argument Handler binds to the constructing thread's
	 * Looper, so its messages run on that thread.
	 */
	public static LocalHandler mHandler;

	static CalbeRioPayCallBackInside<CyclePayResult> mCyclePayCallBackInside;

	/**
	 * Only MSG_AUTH_TOKEN is sent inside this class; LocalHandler also handles the two query codes
	 * when they are posted to the public mHandler.
	 */
	public static final int MSG_AUTH_TOKEN = 0x1000;
	public static final int MSG_QUERY_ORDER = 0x1100;

	public static final int MSG_QUERY_CYCLE_ORDER = 0x1200;

	/**
	 * Order id of the most recent ordinary or cycle pay call; both handler queries and both
	 * callback activities query with it.
	 */
	public static String CPOrderId;

	public PayChannelJSMobile() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_JSMOBILE;
		bIsQueryOrderNeedInit = false;
		bIsGetUserInfoNeedInit  = true;
		bIsOperator  = true;
		// Created here rather than in createPayChannel, so the handler already exists when the
		// auth callback posts to it.
		mHandler = new LocalHandler();
	}

	@Override
	public void createPayChannel(Activity activity,
			final AppInfoEntity appInfoEntity,
			final InitCallBackInside initCallBack) {
		mActivity = activity;
		strNotifyUrl = appInfoEntity.getStrNotifyUrl();
		mAppInfoEntity = appInfoEntity;
		LogUtil.d("JSMobile mAppInfoEntity = " + mAppInfoEntity.toString());
		mInitCallBack = initCallBack;
		mAuthClient = AuthClient.getIntance(mActivity);

		// getToken reports through the callback, so this method returns before init has succeeded
		// or failed.
		mAuthClient.getToken(new AuthClient.CallBack() {

			@Override
			public void onResult(JSONObject json) {

				// Stays -1 if reading ResultCode throws, and the catch below then reports a
				// generic init failure.
				int resultCode = -1;
				try {
					resultCode = json.getInt("ResultCode");
					LogUtil.d(" resultCode = " + json.getInt("ResultCode"));
					LogUtil.d(" resultMsg = " + json.getString("ResultDesc"));

					// Only code 1000 continues; the token is posted to mHandler so that the
					// exchange in dealMsgAuthToken starts on the handler's thread rather than
					// inside the auth callback.
					if (resultCode == 1000) {
						final String Token = json.getString("Token");
						cm_token_id_pay = Token;
						mHandler.sendMessage(Message.obtain(mHandler,
								MSG_AUTH_TOKEN, Token));
					} else {
						initCallBack.onInitFailed("江苏移动 初始化失败！"
								+ json.getString("ResultDesc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initCallBack.onInitFailed("江苏移动 初始化失败！");
				}
			}
		});
	}

	@Override
	public void usePayChannel(PayParam payParam,
			ServerPayResult sPayResult,
			CalbeRioPayCallBackInside<PayResult> calberioPayCallBackInside,
			PayResult pPayResult) {

		// The order details are copied into the server result so the failure path in startJSPay
		// can return them with the error.
		sPayResult.strCalberioOrderId = payParam.strCalbeRioOrderId;

		sPayResult.strApplicationName = payParam.strApplicationName;

		sPayResult.strPackageName = payParam.strPackageName;

		sPayResult.strGoodsName = payParam.strGoodsName;

		sPayResult.strGoodsPrice = payParam.strGoodsPrice;

		// Stored before the request is sent, because the callback activity and the query handler
		// deliver the outcome through these static fields.
		mPayCallBackInside = calberioPayCallBackInside;

		mPayResult = pPayResult;

		CPOrderId = payParam.strCPOrderId;

		startJSPay(payParam, sPayResult, pPayResult, calberioPayCallBackInside);
	}

	private void startJSPay(PayParam payParam,
			ServerPayResult sPayResult,
			PayResult pPayResult,
			CalbeRioPayCallBackInside<PayResult> calberioPayCallBackInside) {

		String commonBackUrl = "callback://" + mActivity.getPackageName() + "/";
		LogUtil.d("commonBackUrl = " + commonBackUrl);
		// A TreeMap keeps the keys sorted by String order, so uppercase "BusiType" comes first;
		// getOrderedJson writes its fields in that same order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("productid", payParam.strGoodsId);
		params.put("transid", payParam.strCPOrderId);// 交易ID
		params.put("orderid", payParam.strCalbeRioOrderId);// 开发商订单号
		params.put("money", "");
		params.put("BusiType", "2");
		params.put("spCode", "");// 服务代码
		params.put("notifyurl", strNotifyUrl);// 异步通知地址
		params.put("backUrl", commonBackUrl);// 支付完成后返回地址
		params.put("paymode", "9");
		params.put("productcount", String.valueOf(payParam.iCount));// 商品数量
		params.put("productunit", "个");// 商品计数单位
		params.put("cmtokenid", cm_token_id_pay);// 登录获取的凭证

		// With no app info, neither appid nor token is added. appid is put in before signing, but
		// getOrderedJson does not read it, so the signature covers only the eleven fields it
		// lists.
		if (mAppInfoEntity != null) {
			params.put("appid", mAppInfoEntity.getStrAppId());
			// ServiceAuth returns null when the app key is empty, and that null is stored as the
			// token value.
			params.put("token", ServiceAuth(mAppInfoEntity.getStrAppKey(),
					getOrderedJson(params), "/1.0/hop/svc/pay/toPay.ajax"));
		}

		JSMobileHttpCenter.asynPayWithPhone(params,
				new JSMobileHttpCenter.JSMobileHttpRequestListener() {
			@Override
			public void onRequestSuccess(Object object) {
				LogUtil.d("获取话费支付方式Url成功！");
				// The request's result object, turned into a string, is the page URL; webPayMode
				// is 0 here and 1 in the cycle path.
				Intent i = new Intent(mActivity, JSH5PayActivity.class);
				i.putExtra("webPayUrl", object.toString());
				i.putExtra("webPayMode", 0);

				mActivity.startActivity(i);
			}

			@Override
			public void onRequestFailed(String errMsg) {
				LogUtil.d("调用话费支付方式失败！");
				// A URL failure is reported right away with code 1; no status query follows,
				// because the web page never opened.
				pPayResult.setResultInfo(1,
						"获取支付url失败");
				calberioPayCallBackInside.onPayResultInside(1, pPayResult,sPayResult);
			}
		});

	}

	@Override
	public void useCyclePayChannel(CyclePayParam payParam,
			ServerPayResult sPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> calberioPayCallBackInside,
			CyclePayResult pPayResult) {

		// Unlike the ordinary path, only the goods id, app name and package name are copied into
		// the server result.
		sPayResult.strGoodsId = payParam.strCycleGoodsId;

		sPayResult.strApplicationName = payParam.strCycleThirdAppName;

		sPayResult.strPackageName = payParam.strCycleThirdPackageName;

		CPOrderId = payParam.strCycleOrderId;

		mCyclePayResult = pPayResult;
		mCyclePayCallBackInside = calberioPayCallBackInside;

		startJSCyClePay(payParam, sPayResult, pPayResult,
				calberioPayCallBackInside);
	}

	private void startJSCyClePay(
			CyclePayParam payParam,
			ServerPayResult sPayResult,
			CyclePayResult pPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> calberioPayCallBackInside) {

		String cycleBackUrl = "callback://" + mActivity.getPackageName()
				+ ".cycle/";
		LogUtil.d("cycleBackUrl = " + cycleBackUrl);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("productid", payParam.strCycleGoodsId);
		// The order id is joined to itself, so order "A1" is sent as transid "A1_A1" while orderid
		// stays "A1".
		params.put("transid", payParam.strCycleOrderId + "_"
				+ payParam.strCycleOrderId);// 交易ID
		params.put("orderid", payParam.strCycleOrderId);// 开发商订单号
		params.put("money", "");
		params.put("BusiType", "2");
		params.put("spCode", "");// 服务代码
		params.put("notifyurl", strNotifyUrl);// 异步通知地址
		params.put("backUrl", cycleBackUrl);// 支付完成后返回地址
		params.put("paymode", "9");
		// A cycle purchase always sends a count of 1, whatever the parameters hold.
		params.put("productcount", String.valueOf(1));// 商品数量
		params.put("productunit", "个");// 商品计数单位
		params.put("cmtokenid", cm_token_id_pay);// 登录获取的凭证

		if (mAppInfoEntity != null) {
			params.put("appid", mAppInfoEntity.getStrAppId());
			params.put("token", ServiceAuth(mAppInfoEntity.getStrAppKey(),
					getOrderedJson(params), "/1.0/hop/svc/pay/toPay.ajax"));
		}

		JSMobileHttpCenter.asynPayWithPhone(params,
				new JSMobileHttpCenter.JSMobileHttpRequestListener() {
			@Override
			public void onRequestSuccess(Object object) {
				LogUtil.d("获取包月支付Url成功！");
				Intent i = new Intent(mActivity, JSH5PayActivity.class);
				i.putExtra("webPayUrl", object.toString());
				i.putExtra("webPayMode", 1);
				mActivity.startActivity(i);
			}

			@Override
			public void onRequestFailed(String errMsg) {
				LogUtil.d("调用包月支付失败！");
				pPayResult.setResultInfo(1,
						"获取包月支付url失败");
				calberioPayCallBackInside.onPayResultInside(1,
						pPayResult,sPayResult);
			}
		});
	}

	/**
	 * The body is empty, so the permission callback is never called through this channel.
	 */
	@Override
	public void useAuthPermission(
			AppInfoEntity appInfoEntity,
			ServerPayResult sPayResult,
			CalbeRioPayCallBackInside<AuthPermissionResult> clajoinAuthPermissionCallBackInside,
			AuthPermissionResult pAuthPermissionResult) {

	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {

		// Gives the user id stored by dealMsgAuthToken; it is null until the token exchange has
		// succeeded.
		userInfoCallback.onUserInfoCallback(mUserId);
	}

	@Override
	public void queryOrderInfo(
			QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult sPayResult,
			final CalbeRioPayCallBackInside<PayResult> calberioPayCallBackInside,
			final PayResult place_callBackEntity) {

		// Set before the request so a failure still returns the queried ids; on success the
		// server's goods id replaces the one set here.
		place_callBackEntity.strGoodsId = qPayResultEntity.strCalberioGoodsId;
		place_callBackEntity.strCPOrderId = qPayResultEntity.strCPOrderId;

		HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity,
				new HttpRequestListener() {
			@Override
			public void onRequestSucccess(Object object) {
				ServerPayResult sPayResult = (ServerPayResult) object;

				// The inner local sPayResult is the server's answer, not the method parameter, and
				// the status is copied as-is, including non-zero values.
				place_callBackEntity.iErrorCode = sPayResult.iOrderStatus;
				place_callBackEntity.strErrorMsg = sPayResult.strErrorMsg;
				place_callBackEntity.strAppId = sPayResult.strAppId;
				place_callBackEntity.strPrice = sPayResult.strGoodsPrice;
				place_callBackEntity.strGoodsId = sPayResult.strGoodsId;

				// 查询成功，订单状态放在 iErrorCode 中
				calberioPayCallBackInside.onPayResultInside(
						0,
						place_callBackEntity);

			}

			@Override
			public void onRequestFailed(String errorMsg) {
				calberioPayCallBackInside.onPayResultInside(1,
						place_callBackEntity);
			}
		});
	}

	/**
	 * Signs a request body. The body is hashed with EncryptUtil.md5Encode, its bytes are
	 * Base16-encoded and upper-cased, the service path is prefixed, and the result goes to
	 * HMAC.encryptHMAC with the app key. The method returns null if the key or the path is empty.
	 */
	@SuppressLint("DefaultLocale")
	private String ServiceAuth(String AppKey, String resquestBody,
			String queryServiceKey) {

		String secretKey = null;

		if (!StringUtils.isEmpty(AppKey) && !StringUtils.isEmpty(queryServiceKey)) {

			// MD5加密
			String md5Str = EncryptUtil.md5Encode(resquestBody);
			LogUtil.d("md5加密后：" + md5Str);

			// Base16加密
			String base16Str = Base16Encoder.encode(md5Str.getBytes())
					.toUpperCase();
			LogUtil.d("base16加密后：" + base16Str);

			// For the pay path this is "/1.0/hop/svc/pay/toPay.ajax" followed directly by the
			// upper-case Base16 text, with no separator.
			String signBytes = queryServiceKey + base16Str;
			LogUtil.d("signBytes:" + signBytes);

			// HMAC加密
			secretKey = HMAC.encryptHMAC(signBytes, AppKey);
		}
		return secretKey;
	}

	private String getOrderedJson(Map<String, String> respMap) {
		// Passing true makes this fastjson object keep insertion order, so the signed text follows
		// the explicit order below instead of hash order.
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);

		// money, appid and token are read from the map but never written here, so they are outside
		// the signed body.
		jsonObject.put("BusiType", respMap.get("BusiType"));
		jsonObject.put("backUrl", respMap.get("backUrl"));
		jsonObject.put("cmtokenid", respMap.get("cmtokenid"));
		jsonObject.put("notifyurl", respMap.get("notifyurl"));
		jsonObject.put("orderid", respMap.get("orderid"));
		jsonObject.put("paymode", respMap.get("paymode"));
		jsonObject.put("productcount", respMap.get("productcount"));
		jsonObject.put("productid", respMap.get("productid"));
		jsonObject.put("productunit", respMap.get("productunit"));
		jsonObject.put("spCode", respMap.get("spCode"));
		jsonObject.put("transid", respMap.get("transid"));

		LogUtil.d("jsonObject = " + jsonObject.toString());

		return jsonObject.toString();
	}

	@SuppressLint("HandlerLeak")
	public class LocalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each case hands work to a channel method; unknown codes are ignored.
			switch (msg.what) {

			case MSG_AUTH_TOKEN:
				dealMsgAuthToken((String) msg.obj);
				break;
			case MSG_QUERY_ORDER:
				dealMsgQueryOrder();
				break;
			case MSG_QUERY_CYCLE_ORDER:
				dealMsgQueryCycleOrder();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Both callbacks report through mInitCallBack, which createPayChannel stored; on success the
	 * result object's string becomes the user id before init success is reported.
	 */
	private void dealMsgAuthToken(String token) {
		JSMobileHttpCenter.asynAuthToken(mAppInfoEntity, token,
				new JSMobileHttpCenter.JSMobileHttpRequestListener() {

			@Override
			public void onRequestSuccess(Object object) {
				mUserId = object.toString();
				mInitCallBack.onInitSuccess();
				LogUtil.d("鉴权成功！");
			}

			@Override
			public void onRequestFailed(String errMsg) {
				LogUtil.d("errMsg = " + errMsg);
				mInitCallBack.onInitFailed(errMsg);
			}
		});
	}

	/**
	 * Builds a fresh query for CPOrderId with the fixed channel id "1010" and delivers the outcome
	 * through the static pay result and callback.
	 */
	private void dealMsgQueryOrder() {

		QueryOrderInfoEntity qPayResultEntity = new QueryOrderInfoEntity();
		qPayResultEntity.strCPOrderId = CPOrderId;
		qPayResultEntity.strPayChannelId = "1010";

		HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity,
				new HttpRequestListener() {
			@Override
			public void onRequestSucccess(Object object) {
				ServerPayResult sPayResult = (ServerPayResult) object;
				LogUtil.e("江苏移动 查询支付结果： sPayResult = " + sPayResult);

				int result = 0;
				// Any non-zero status becomes result 1; for example, status 3 gives result 1 with
				// iErrorCode 3, and status 0 gives result 0.
				if (sPayResult.iOrderStatus == 0) {
					result = 0;
				} else {
					result = 1;
				}

				mPayResult.iErrorCode = sPayResult.iOrderStatus;
				mPayResult.strErrorMsg = sPayResult.strErrorMsg;
				mPayResult.strAppId = sPayResult.strAppId;
				mPayResult.strPrice = sPayResult.strGoodsPrice;
				mPayResult.strGoodsId = sPayResult.strGoodsId;

				mPayCallBackInside.onPayResultInside(result, mPayResult);

			}

			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.e("江苏移动 查询支付结果失败： errorMsg = " + errorMsg);
				// A failed query reports result 1 with mPayResult unchanged from the pay call.
				mPayCallBackInside.onPayResultInside(1,
						mPayResult);
			}
		});

	}

	/**
	 * Same query as dealMsgQueryOrder, but the cycle result gets only the status and message, not
	 * the app id, price or goods id.
	 */
	private void dealMsgQueryCycleOrder() {

		QueryOrderInfoEntity qPayResultEntity = new QueryOrderInfoEntity();
		qPayResultEntity.strCPOrderId = CPOrderId;
		qPayResultEntity.strPayChannelId = "1010";

		HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity,
				new HttpRequestListener() {
			@Override
			public void onRequestSucccess(Object object) {
				ServerPayResult sPayResult = (ServerPayResult) object;
				LogUtil.e("江苏移动 查询支付结果： sPayResult = " + sPayResult);

				int result = 0;
				if (sPayResult.iOrderStatus == 0) {
					result = 0;
				} else {
					result = 1;
				}

				mCyclePayResult.iErrorCode = sPayResult.iOrderStatus;
				mCyclePayResult.strErrorMsg = sPayResult.strErrorMsg;
				mCyclePayCallBackInside.onPayResultInside(result, mCyclePayResult);

			}

			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.e("江苏移动 查询支付结果失败： errorMsg = " + errorMsg);
				mCyclePayCallBackInside.onPayResultInside(1,
						mCyclePayResult);
			}
		});

	}

	/**
	 * Opened after the web payment and queries the latest order status. It loads resources through
	 * the activity stored by createPayChannel rather than through itself, so it needs that call to
	 * have run first.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static class JSCallBackActivity extends Activity {

		Dialog searchPayDialog;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(ResouceLoad.getLayoutResource(mActivity,
					"callback_activity"));

			// destroyAct is called before the loading dialog is shown and the query is sent.
			JSH5PayActivity.destroyAct();

			searchPayDialog = LoadingDialog.createLoadingDialog(
					JSCallBackActivity.this, ResouceLoad.getStringResource(
							mActivity, "querying"));
			searchPayDialog.show();

			QueryOrderInfoEntity qPayResultEntity = new QueryOrderInfoEntity();
			qPayResultEntity.strCPOrderId = CPOrderId;
			qPayResultEntity.strPayChannelId = "1010";

			HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity,
					new HttpRequestListener() {
				@Override
				public void onRequestSucccess(Object object) {
					// The dialog is dismissed first on both outcomes; the result is then delivered
					// and the activity finishes, so it never outlives the query.
					searchPayDialog.dismiss();
					ServerPayResult sPayResult = (ServerPayResult) object;
					LogUtil.e("江苏移动 查询支付结果： sPayResult = "
							+ sPayResult);

					// Status 0 gives result 0 and anything else gives 1, the same mapping as
					// dealMsgQueryOrder.
					int result = 0;
					if (sPayResult.iOrderStatus == 0) {
						result = 0;
					} else {
						result = 1;
					}

					mPayResult.iErrorCode = sPayResult.iOrderStatus;
					mPayResult.strErrorMsg = sPayResult.strErrorMsg;
					mPayResult.strAppId = sPayResult.strAppId;
					mPayResult.strPrice = sPayResult.strGoodsPrice;
					mPayResult.strGoodsId = sPayResult.strGoodsId;

					mPayCallBackInside.onPayResultInside(result, mPayResult);

					JSCallBackActivity.this.finish();

				}

				@Override
				public void onRequestFailed(String errorMsg) {

					searchPayDialog.dismiss();
					LogUtil.e("江苏移动 查询支付结果失败： errorMsg = " + errorMsg);
					mPayCallBackInside.onPayResultInside(
							1, mPayResult);

					JSCallBackActivity.this.finish();
				}
			});

		}

	}

	/**
	 * Cycle counterpart of JSCallBackActivity. The flow is the same, but it fills mCyclePayResult
	 * with only the status and message and reports through mCyclePayCallBackInside.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static class JSCyClePayCallBackActivity extends Activity {

		Dialog searchPayDialog;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(ResouceLoad.getLayoutResource(mActivity,
					"callback_activity"));

			JSH5PayActivity.destroyAct();

			searchPayDialog = LoadingDialog.createLoadingDialog(
					JSCyClePayCallBackActivity.this,
					ResouceLoad.getStringResource(mActivity, "querying"));
			searchPayDialog.show();

			QueryOrderInfoEntity qPayResultEntity = new QueryOrderInfoEntity();
			// Uses the shared CPOrderId, so a pay call made after the cycle pay would redirect
			// this query to that newer order.
			qPayResultEntity.strCPOrderId = CPOrderId;
			qPayResultEntity.strPayChannelId = "1010";

			HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity,
					new HttpRequestListener() {
				@Override
				public void onRequestSucccess(Object object) {
					searchPayDialog.dismiss();
					ServerPayResult sPayResult = (ServerPayResult) object;
					LogUtil.e("江苏移动 查询支付结果： sPayResult = "
							+ sPayResult);

					int result = 0;

					if (sPayResult.iOrderStatus == 0) {
						result = 0;
					} else {
						result = 1;
					}

					mCyclePayResult.iErrorCode = sPayResult.iOrderStatus;
					mCyclePayResult.strErrorMsg = sPayResult.strErrorMsg;
					mCyclePayCallBackInside.onPayResultInside(result,
							mCyclePayResult);

					JSCyClePayCallBackActivity.this.finish();

				}

				@Override
				public void onRequestFailed(String errorMsg) {

					searchPayDialog.dismiss();
					LogUtil.e("江苏移动 查询支付结果失败： errorMsg = " + errorMsg);
					mCyclePayCallBackInside.onPayResultInside(
							1,
							mCyclePayResult);

					// Finishing on failure as well means the user leaves this screen whatever the
					// query returns.
					JSCyClePayCallBackActivity.this.finish();
				}
			});

		}

	}
}
