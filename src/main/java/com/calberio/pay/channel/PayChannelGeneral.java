/*
 * Defines the contract every payment channel implements, together with the data carriers passed
 * between a caller and a channel. The channels shown keep what createPayChannel hands them for
 * later pay and query calls, so it has to run first. usePayChannel receives a PayParam plus a
 * ServerPayResult and a PayResult to fill, and reports through CalbeRioPayCallBackInside.
 * queryServerOrderInfo is a shared order query against the pay server that a channel can use
 * instead of asking its vendor.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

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

public abstract class PayChannelGeneral {

	/**
	 * Static, so one Activity is shared by every channel instance, and whichever createPayChannel
	 * assigns it last wins. queryServerOrderInfo uses it for its HTTP call. A subclass that
	 * declares its own mActivity hides this field.
	 */
	protected static Activity mActivity;
	protected String strPayChannelId;
	/**
	 * These flags default to false and each subclass constructor overwrites them; one shown
	 * subclass sets bIsQueryOrderNeedInit to true.
	 */
	protected boolean bIsOperator = false;
	protected boolean bIsQueryOrderNeedInit = false;
	protected boolean bIsGetUserInfoNeedInit = false;
	protected boolean bIsSupportCyclePay = false;
	public boolean bIsSendPayStateMessage = true;

	public static class PayParam {

		public String strCalbeRioOrderId;
		public String strCPOrderId;
		public String strGoodsId;
		public String strGoodsName;
		/**
		 * The shown channels read this as hundredths and divide by 100, so it must parse as a
		 * double: "1990" is sent as 19.9.
		 */
		public String strGoodsPrice;
		public int iCount;
		public String strPackageName;
		public String strApplicationName;
		public String strDiscountPrice;
		public String strDiscountDesc;
		public String strChildChannel;
		public String strSpecialOrderId;
		public String strCurrency;
		public String strPrivateInfo;

		@Override
		public String toString() {
			return "PayParam [strCalbeRioOrderId=" + strCalbeRioOrderId
					+ ", strCPOrderId=" + strCPOrderId + ", strGoodsId="
					+ strGoodsId + ", strGoodsName=" + strGoodsName
					+ ", strGoodsPrice=" + strGoodsPrice + ", iCount=" + iCount
					+ ", strPackageName=" + strPackageName
					+ ", strApplicationName=" + strApplicationName
					+ ", strChildChannel=" + strChildChannel
					+ ", strDiscountPrice=" + strDiscountPrice
					+ ", strDiscountDesc=" + strDiscountDesc + ", strCurrency="
					+ strCurrency + ", strPrivateInfo=" + strPrivateInfo
					+ ", strSpecialOrderId=" + strSpecialOrderId + "]";
		}

	}

	public static class CyclePayParam {

		public String strCycleOrderId;
		public String strCyclePrice;
		public String strCycleGoodsId;
		public String strCycleThirdAppId;
		public String strCycleThirdAppName;
		public String strCycleThirdPackageName;
		public String strCycleNote;
		public String strCycleNotifyURL;
		public String cycleDiscountPrice;

		@Override
		public String toString() {
			return "CyclePayParam [strCycleOrderId=" + strCycleOrderId
					+ ", strCyclePrice=" + strCyclePrice
					+ ", strCycleGoodsId=" + strCycleGoodsId
					+ ", strCycleThirdAppId=" + strCycleThirdAppId
					+ ", strCycleThirdAppName=" + strCycleThirdAppName
					+ ", strCycleThirdPackageName=" + strCycleThirdPackageName
					+ ", strCycleNote=" + strCycleNote + ", strCycleNotifyURL="
					+ strCycleNotifyURL + "]";
		}

	}

	/**
	 * Filled partly by the caller and partly by the channel, then handed back through the pay
	 * callback.
	 */
	public static class ServerPayResult {

		public String strAppId;
		public String strAppKey;
		public String strPayChannelId;
		public String strCPOrderId;
		public String strCalberioOrderId;
		public String str3rdOrderId;
		public String strGoodsId;
		public String strGoodsGameId;
		public String strGoodsName;
		public String strGoodsPrice;
		public String strActualPrice;

		public String str3rdPayChannel;
		/**
		 * The defaults describe a failed order, so a channel must set both bIsSuccess and
		 * iOrderStatus to report a success. In the shown channels iOrderStatus 0 means paid and 1
		 * means not paid.
		 */
		public boolean bIsSuccess = false;
		public int iOrderStatus = 1;
		public String strErrorMsg;
		public String strChildChannel;
		public String strUserOpenId;
		public String strSourceChannelId;
		public String strPackageName;
		public String strApplicationName;
		public String strCurrency = "RMB";

		public String strPayMode;

		@Override
		public String toString() {
			// Prints only some fields. strAppKey, strGoodsGameId, strChildChannel, strUserOpenId,
			// strSourceChannelId, strCurrency and strPayMode are left out, and bIsSuccess is
			// labelled bIsOK.
			return "ServerPayResult   [strAPPId=" + strAppId
					+ ", strPayChannelId=" + strPayChannelId
					+ ", strCPOrderId=" + strCPOrderId + ", strCalberioOrderId="
					+ strCalberioOrderId + ", str3rdOrderId=" + str3rdOrderId
					+ ", strGoodsId=" + strGoodsId + ", strGoodsName="
					+ strGoodsName + ", strGoodsPrice=" + strGoodsPrice
					+ ", strActualPrice=" + strActualPrice
					+ ", str3rdPayChannel=" + str3rdPayChannel + ", bIsOK="
					+ bIsSuccess + ", iOrderStatus=" + iOrderStatus
					+ ", strErrorMsg=" + strErrorMsg + ", strPackageName="
					+ strPackageName + ", strApplicationName="
					+ strApplicationName + "]";
		}

	}

	/**
	 * The channels shown store the Activity and credentials here and call onInitSuccess
	 * synchronously.
	 */
	public abstract void createPayChannel(Activity activity,
			AppInfoEntity appInfoEntity,
			InitCallBackInside initCallBack);

	/**
	 * The implementations shown keep all four arguments in statics and hand control to a separate
	 * activity, so the result arrives later through callBack.
	 */
	public abstract void usePayChannel(PayParam payParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity);

	public abstract void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity);

	public abstract void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity);

	public abstract void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback);

	/**
	 * Implementations either ask their vendor directly or delegate to queryServerOrderInfo.
	 */
	public abstract void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity);

	/**
	 * The order's state from the pay server, the order query of every channel that does not ask its vendor: 0 when
	 * the server answers (the order's state in iErrorCode), 1 when it does not.
	 */
	protected void queryServerOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		// Copied before the request so that both outcomes carry the order's ids.
		callBackEntity.strGoodsId = qPayResultEntity.strCalberioGoodsId;
		callBackEntity.strCPOrderId = qPayResultEntity.strCPOrderId;
		HttpCenter.asynQueryServerOrderInfo(mActivity, qPayResultEntity, new HttpRequestListener() {
			@Override
			public void onRequestSucccess(Object object) {
				// Relies on HttpCenter delivering a ServerPayResult; any other object throws
				// ClassCastException here.
				ServerPayResult sPayResult = (ServerPayResult) object;
				callBackEntity.iErrorCode = sPayResult.iOrderStatus;
				callBackEntity.strErrorMsg = sPayResult.strErrorMsg;
				callBackEntity.strAppId = sPayResult.strAppId;
				callBackEntity.strPrice = sPayResult.strGoodsPrice;
				callBackEntity.strGoodsId = sPayResult.strGoodsId;
				callBack.onPayResultInside(0, callBackEntity);
			}

			@Override
			public void onRequestFailed(String errorMsg) {
				// On failure only the two ids have been set, so callBackEntity keeps whatever
				// error fields it already held.
				callBack.onPayResultInside(1, callBackEntity);
			}
		});
	}
}
