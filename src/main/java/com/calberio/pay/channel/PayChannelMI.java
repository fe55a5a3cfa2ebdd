/*
 * Connects the shared payment flow to the Mi game center SDK. Creating the channel initializes
 * MiCommplatform with the app id and key, then starts a login, and the login result decides
 * whether init succeeds or fails. A payment copies the order fields into the server result, builds
 * a MiBuyInfo, and turns the SDK's finish code into an order status, a message and a callback.
 * Order queries go to the base class's server query, while cycle pay, auth and user info do
 * nothing here. createPayChannel must run before any payment because the activity it stores is the
 * one miUniPay uses.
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
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class PayChannelMI extends PayChannelGeneral{

	/**
	 * Set only by createPayChannel and passed to miUniPay, so a payment needs the channel to have
	 * been created first.
	 */
	Activity mActivity;
	
	/**
	 * Order queries are marked as not needing init because queryOrderInfo only calls the base
	 * class's server query and uses no SDK state.
	 */
	public PayChannelMI() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_MI;
		bIsOperator = false;
		bIsQueryOrderNeedInit = false;
	}
	
	@Override
	public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity, final InitCallBackInside initCallBack) {
		LogUtil.e("MI createPayChannel ......thread = "+Thread.currentThread().getName());
		LogUtil.e("MI  AppId = " + appInfoEntity.getStrAppId());
		LogUtil.e("MI  AppKey = ***");
		mActivity = activity;
		
		MiAppInfo appInfo = new MiAppInfo();
	    appInfo.setAppId(appInfoEntity.getStrAppId());  
	    appInfo.setAppKey(appInfoEntity.getStrAppKey());
	    MiCommplatform.Init(mActivity.getApplicationContext(), appInfo);
	    // initialization only counts as done once the Xiaomi login succeeds
	    MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {  
	        @Override
	        public void finishLoginProcess(int code, MiAccountInfo account) 
	        {  
	        	// Only code 0 reports success. The codes -18006, -102 and -12 each fail with their
	        	// own message, and any other code fails with a generic one.
	        	switch (code) {  
				case -18006:
					initCallBack.onInitFailed("登录操作正在进行中");
					break;
				case -102:
					initCallBack.onInitFailed("登陆失败");
					break;
				case -12:
					initCallBack.onInitFailed("取消登陆");
					break;
		        case 0: {
		        	initCallBack.onInitSuccess();
		        }  
		        	break;
		        default:
		        	initCallBack.onInitFailed("登录失败,其他错误");
		            break;  
		        }
			}  
		});
	}

	@Override
	public void usePayChannel(PayParam payParam, ServerPayResult result,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity) {
		LogUtil.e("MI usePayChannel ......");
		// Copies the order's identity into the result before paying, so every callback carries it
		// whatever the outcome.
		result.strCalberioOrderId = payParam.strCalbeRioOrderId;
		result.strApplicationName = payParam.strApplicationName;
		result.strPackageName = payParam.strPackageName;
		result.strGoodsName = payParam.strGoodsName;
		result.strGoodsPrice = payParam.strGoodsPrice;
		MIPay(payParam, result, callBack, callBackEntity);
		
	}
	/**
	 * Integer.valueOf throws NumberFormatException on a non-numeric price. Example: strGoodsPrice
	 * 600 with iCount 2 gives 600*2/100 = 12 as the SDK amount.
	 */
	private void MIPay(PayParam payParam, final ServerPayResult result, final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(payParam.strCalbeRioOrderId);
		miBuyInfo.setCpUserInfo(payParam.strPrivateInfo);
		
		// goods price is in fen, the Xiaomi amount in yuan
		miBuyInfo.setAmount(Integer.valueOf(payParam.strGoodsPrice)*payParam.iCount/100);
		
		MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
			
			@Override
			public void finishPayProcess(int resultcode) {
				// Each branch writes the same status and message into result and callBackEntity
				// and passes that status as the callback's first argument. -18006 gives 11, -18004
				// and -12 give 2 (canceled), 0 gives 0, and -18003 and any unknown code give 1.
				switch (resultcode) {
				case -18006:
					result.bIsSuccess = false;
					result.iOrderStatus = 11;
					result.strErrorMsg = "操作正在执行";
					callBackEntity.iErrorCode = result.iOrderStatus;
					callBackEntity.strErrorMsg = result.strErrorMsg;
					callBack.onPayResultInside(result.iOrderStatus, callBackEntity, result);
					break;

				case -18004:
				case -12:
					result.bIsSuccess = false;
					result.iOrderStatus = 2;
					result.strErrorMsg = "支付取消";
					callBackEntity.iErrorCode = result.iOrderStatus;
					callBackEntity.strErrorMsg = result.strErrorMsg;
					callBack.onPayResultInside(result.iOrderStatus, callBackEntity, result);
					break;

				case -18003:
					result.bIsSuccess = false;
					result.iOrderStatus = 1;
					result.strErrorMsg = "支付失败";
					callBackEntity.iErrorCode = result.iOrderStatus;
					callBackEntity.strErrorMsg = result.strErrorMsg;
					callBack.onPayResultInside(result.iOrderStatus, callBackEntity, result);
					break;

				case 0:
					result.bIsSuccess = true;
					result.iOrderStatus = 0;
					result.strErrorMsg = "支付成功";
					callBackEntity.iErrorCode = result.iOrderStatus;
					callBackEntity.strErrorMsg = result.strErrorMsg;
					callBack.onPayResultInside(result.iOrderStatus, callBackEntity, result);
					break;

				default:
					result.bIsSuccess = false;
					result.iOrderStatus = 1;
					result.strErrorMsg = "支付失败";
					callBackEntity.iErrorCode = result.iOrderStatus;
					callBackEntity.strErrorMsg = result.strErrorMsg;
					callBack.onPayResultInside(result.iOrderStatus, callBackEntity, result);
					break;
				}
			}
		});
	}
	
	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {
		//不支持包月，不用实现
	}

	/**
	 * Does nothing and never calls the callback.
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
		//不用实现
	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult result,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// The result argument is not used; the base class does the query with the callback and
		// entity.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}

}
