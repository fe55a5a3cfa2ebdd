/*
 * Declares the QR-code pay channel, which PayChannelMan registers under PAY_CHANNEL_ID_QRCODE_PAY.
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
import com.calberio.pay.util.StringUtil;

/**
 * Channel for the QR-code pay id. Init only checks that the app id is non-empty, and pay always
 * reports failure with status 1. An order query asks the pay server; the other operations do nothing and never
 * invoke their callbacks.
 */
public class PayChannelQrPay extends PayChannelGeneral {
	/**
	 * Kept from createPayChannel; only the app id is read from it in this class.
	 */
	AppInfoEntity mAppInfoEntity;
	public PayChannelQrPay() {
		super();
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_QRCODE_PAY;
		bIsOperator = false;
		// 是否支持连续支付
		bIsSupportCyclePay = false;
		bIsGetUserInfoNeedInit = false;
		// Only the order-query flag is true. With bIsOperator and bIsSupportCyclePay false,
		// PayChannelMan answers user info with code 3, and cycle pay or auth with status 6, before
		// the empty methods below are called.
		bIsQueryOrderNeedInit = true;
	}

	@Override
	public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity,
			InitCallBackInside initCallBack) {
		mActivity = activity;
		mAppInfoEntity = appInfoEntity;

		// appInfoEntity must not be null, or this call throws.
		if (!StringUtil.isEmpty(mAppInfoEntity.getStrAppId()) ) {
			initCallBack.onInitSuccess();
		} else {
			initCallBack.onInitFailed("AppId为空");
		}
	}
	@Override
	public void getOperateUserInfo(final Context context,  UserInfoCallBack userInfoCallback) {
		
	}

	@Override
	public void usePayChannel(PayParam payParam, ServerPayResult payResult,
			CalbeRioPayCallBackInside<PayResult> callBack, PayResult callBackEntity) {
		payResult.bIsSuccess = false;
		payResult.strErrorMsg = "辣椒不支持支付";
		// Status 1 here, unlike the 6 that PayChannelMan reports for an unknown channel id.
		payResult.iOrderStatus = 1;
		callBackEntity.setResultInfo(1,
				"辣椒不支持支付");
		callBack.onPayResultInside(1,
				callBackEntity);
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam, ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack, CyclePayResult callBackEntity) {
	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack, PayResult callBackEntity) {
		// Delegates to the inherited server query; serverPayResult is not passed on.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}
	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {
	}
}
