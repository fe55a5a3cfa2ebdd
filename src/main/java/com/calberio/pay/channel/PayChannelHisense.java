/*
 * Pays through a separate payment app installed on the device and leaves order queries to the pay
 * server. createPayChannel keeps the Activity and the app info. usePayChannel stores the request,
 * the results and the callback in statics, derives an MD5 key from the package name and app key,
 * and starts a launcher activity. The static hisensePay then reads those statics to send the
 * payment intent, or opens the app's market page and reports failure when the app is missing or
 * cannot take the intent. commonPaySuccess and commonPayFailed fill both result objects and fire
 * the stored callback, so they need usePayChannel to have run.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calberio.hunantelecom.util.StringUtil;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.MD5Signature;

public class PayChannelHisense extends PayChannelGeneral {

	/**
	 * Static so that hisensePay and the result helpers, which are static, can reach the request
	 * stored by usePayChannel. Each new payment replaces these values.
	 */
	private static PayParam mPayParam;
	private static ServerPayResult mServerPayResult;
	private static PayResult mPayResult;
	static CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack;
	private static AppInfoEntity mAppInfoEntity;
	/**
	 * MD5 of the trimmed package name followed directly by the trimmed app key; for package "a.b"
	 * and key "k" the hashed text is "a.bk".
	 */
	private static String paymentMD5;

	public PayChannelHisense() {
		this.strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_HISENSE;
		this.bIsOperator = false;
		// queryOrderInfo uses the base class's static mActivity, and createPayChannel sets that
		// field here.
		this.bIsQueryOrderNeedInit = true;
		this.bIsGetUserInfoNeedInit = false;
	}

	@Override
	public void createPayChannel(Activity activity,
			AppInfoEntity appInfoEntity,
			InitCallBackInside initCallBack) {
		// This class declares no mActivity of its own, so this line assigns the base class's
		// static field, which all channels share.
		mActivity = activity;
		mAppInfoEntity = appInfoEntity;
		initCallBack.onInitSuccess();
	}

	@Override
	public void usePayChannel(PayParam payParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity) {
		mPayParam = payParam;
		mServerPayResult = serverPayResult;
		mPayResult = callBackEntity;
		mCalbeRioPayCallBack = callBack;
		// Needs createPayChannel to have run first, because mAppInfoEntity is null before it. A
		// null package name or app key also throws here.
		paymentMD5 = MD5Signature
				.md5(payParam.strPackageName.trim()
						+ mAppInfoEntity.getStrAppKey().trim());
		startPayActivity();
	}

	private void startPayActivity() {
		Intent startIntent = new Intent(mActivity,
				StartHisensePayActivity.class);
		mActivity.startActivity(startIntent);
	}

	public static void hisensePay(Activity aActivity) {
		double price = 0;
		// The price is in hundredths: "1990" becomes 19.9 and is sent as "19.9".
		price = Double.parseDouble(mPayParam.strGoodsPrice) / 100;
		// The install check uses the stored Activity, while both launches use aActivity.
		if (checkPackageInfo(mActivity, "com.hisense.hitv.payment")) {
			Intent intent = new Intent();
			intent.setAction("com.hisense.hitv.payment.QC");
			intent.putExtra("platformId", "");
			intent.putExtra("appName", mAppInfoEntity.getStrAppName());
			intent.putExtra("packageName", mPayParam.strPackageName);
			intent.putExtra("paymentMD5Key", paymentMD5);
			intent.putExtra("tradeNum", mPayParam.strCalbeRioOrderId);
			intent.putExtra("goodsPrice", String.valueOf(price));
			intent.putExtra("goodsName", mPayParam.strGoodsName);
			intent.putExtra("alipayUserAmount", "hsyzf@hisense.com");
			// notifyUrl is sent only when the app info holds a non-empty one.
			if (!StringUtil.isEmpty(mAppInfoEntity.getStrNotifyUrl())) {
				intent.putExtra("notifyUrl", mAppInfoEntity.getStrNotifyUrl());
			}
			try {
				// Request code 1 routes the payment outcome to aActivity's onActivityResult.
				aActivity.startActivityForResult(intent, 1);

			} catch (ActivityNotFoundException e) {
				// The app is installed but cannot take the action. This opens its market page with
				// auto-download, reports failure at once and closes aActivity.
				LogUtil.d("出现异常版本过低，进入市场升级");
				e.printStackTrace();
				Intent it = new Intent("android.intent.action.VIEW");
				it.setData(Uri
						.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));
				aActivity.startActivity(it);
				commonPayFailed();
				aActivity.finish();
			}
		} else {
			// The app is not installed. This opens its market page, reports failure without
			// waiting for any install, and closes aActivity.
			LogUtil.d("未找到支付程序");
			Intent it = new Intent("android.intent.action.VIEW");
			it.setData(Uri
					.parse("himarket://details?id=com.hisense.hitv.payment"));
			aActivity.startActivity(it);
			commonPayFailed();
			aActivity.finish();
		}
	}

	public static boolean checkPackageInfo(Context mContext, String packageName) {
		boolean isExist = false;

		// A null or empty name counts as absent without asking the PackageManager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}

		try {
			// GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept, so such an
			// app counts as present.
			ApplicationInfo info = mContext.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null) {
				isExist = true;
				LogUtil.d("App info: " + info.flags);
				LogUtil.d("System App: "
						+ ((((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
						+ "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package is the normal "not installed" outcome rather than an error.
			isExist = false;
		}

		return isExist;
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {

	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {

	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {

	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult paramServerPayResult,
			CalbeRioPayCallBackInside<PayResult> paramCalbeRioPayCallBackInside,
			PayResult paramQueryOrderResult) {
		// Asks the pay server for the order's state instead of the payment app.
		queryServerOrderInfo(qPayResultEntity, paramCalbeRioPayCallBackInside, paramQueryOrderResult);
	}

	protected static void commonPaySuccess(String aPlatformID) {
		// Marks the order as paid with iOrderStatus 0 and records aPlatformID as the third-party
		// pay channel. It then fires the callback with code 0 and both results.
		mServerPayResult.bIsSuccess = true;
		mServerPayResult.strErrorMsg = "支付成功 ";
		mServerPayResult.iOrderStatus = 0;
		mServerPayResult.str3rdPayChannel = aPlatformID;

		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mPayResult.setResultInfo(0, "支付成功");
		mCalbeRioPayCallBack.onPayResultInside(0,
				mPayResult, mServerPayResult);
	}

	protected static void commonPayFailed() {
		// Failure sets iOrderStatus to 1 and leaves str3rdPayChannel as it was.
		mServerPayResult.bIsSuccess = false;
		mServerPayResult.strErrorMsg = "支付失败 ";
		mServerPayResult.iOrderStatus = 1;

		LogUtil.i("PayChannelSelnoLix.mServerPayResult = "
				+ mServerPayResult.toString());
		mPayResult.setResultInfo(1, "支付失败");
		mCalbeRioPayCallBack.onPayResultInside(1,
				mPayResult, mServerPayResult);
	}
}
