/*
 * Wraps AliTvSdk as one pay channel. createPayChannel starts the SDK and, if the user is already
 * authorised, fetches the user id. usePayChannel then runs a payment and maps each SDK outcome
 * onto both the ServerPayResult and the PayResult before calling onPayResultInside.
 * createPayChannel must run first, because it stores the activity that usePayChannel posts to.
 * Order queries go through queryServerOrderInfo rather than the SDK. Outcome codes are 0 for
 * success, 1 for failure and 2 for cancel, and each is used alike as result code, error code and
 * order status.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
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

public class PayChannelAlipay  extends PayChannelGeneral{
	
	/**
	 * Set only by the getUserInfo listener during init. It stays null if the user is not
	 * authorised, until onSuccess runs, or after onError.
	 */
	private String userId = null;
	
	/**
	 * Fixes the channel id and sets bIsOperator to true and bIsQueryOrderNeedInit to false for
	 * this channel.
	 */
	public PayChannelAlipay() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_ALIPAY;
		bIsQueryOrderNeedInit = false;
		bIsOperator = true;
	}
	@Override
	public void createPayChannel(Activity activity,
			AppInfoEntity appInfoEntity, final InitCallBackInside initCallBack) {
		LogUtil.e("Alipay createPayChannel......... ");
		mActivity = activity;
		String appkey = appInfoEntity.getStrAppId();
		String appSecret = appInfoEntity.getStrAppKey(); 
		// The SDK receives the entity's app id as its key and the entity's app key as its secret.
		AliTvSdk.init(mActivity, appkey, appSecret, new Listeners.IInitListener(){
			   @Override  
			   public void onInitFinish() { 
				       LogUtil.i("初始化完成！");
			           // Only an already authorised user triggers a user info request; otherwise
			           // userId keeps its null value.
			           boolean isAuth = AliTvSdk.Account.isAuth();                   
			           if(isAuth){
			        	   LogUtil.i("用户已授权");
			            AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {
							
							@Override
							public void onError(int errorCode) {
								userId = null;
								LogUtil.d("getUserInfo onError errorCode ="+ errorCode);
							}
							@Override
							public void onSuccess(Listeners.UserInfo userInfo) {
								LogUtil.d("getUserInfo onSuccess userId ="+ userInfo.getUserId());
								userId = userInfo.getUserId();
								
							}
						});
			          }else{
			        	  LogUtil.i("用户未授权，请扫码登陆");
			           }
			          try {
			        	  // The user info result arrives through its listener, so userId may still
			        	  // be null when onInitSuccess fires after this one-second pause.
			        	  Thread.sleep(1000);
							 initCallBack.onInitSuccess();
		 			          } catch (InterruptedException e) {
		 			        	 // An interrupted pause still reports success; init failure is
		 			        	 // reported only through onInitError.
		 			        	 initCallBack.onInitSuccess();
		 			        	e.printStackTrace();
		 			        }

			        
			       }
			 @Override  
			    public void onInitError(String errorMsg) {  
			           initCallBack.onInitFailed(errorMsg);
			    } 
			}, null);
	}

	@Override
	public void usePayChannel(final PayParam payParam,
			final ServerPayResult result,
			final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		LogUtil.e("Alipay usePayChannel......... ");
		
		LogUtil.i("strGoodsName = " + payParam.strGoodsName);
		LogUtil.i("strGoodsPrice = " + payParam.strGoodsPrice);
		// The order fields are copied into result before paying, so every outcome callback below
		// hands them back already filled in.
		result.strCalberioOrderId = payParam.strCalbeRioOrderId;
		result.strApplicationName = payParam.strApplicationName;
		result.strPackageName = payParam.strPackageName;
		result.strGoodsName = payParam.strGoodsName;
		result.strGoodsPrice = payParam.strGoodsPrice;
		// Needs createPayChannel first: mActivity is set there, and the SDK pay call is posted to
		// its UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			        // The goods price string is passed to the SDK unchanged.
			        AliTvSdk.pay(payParam.strGoodsName,payParam.strGoodsPrice,new Listeners.IPayListener(){	
			               @Override
			                public void onSuccess(String trnNum, int trnAmount){    
			                       LogUtil.i(trnNum + " 支付成功  Alipay");
			                       result.bIsSuccess = true;
			                       result.iOrderStatus = 0;
			                       result.strErrorMsg = "支付成功";
			                       
			                       // The same code, 0 here, goes to the result code,
			                       // callBackEntity.iErrorCode and result.iOrderStatus, so callers
			                       // can read any of them.
			                       callBackEntity.iErrorCode = 0;
			                       callBackEntity.strErrorMsg = "支付成功";
			                       
			                       callBack.onPayResultInside(0,callBackEntity,result);
			                }
			               @Override
			                public void onError(String trnNum, int trnAmount, String errMsg){
		                            LogUtil.i(trnNum + " 支付失败   " +" Alipay  "+ "errMsg = " + errMsg);
		                            result.bIsSuccess = false;
		                            result.iOrderStatus = 1;
		                            result.strErrorMsg = "支付失败"+errMsg;
		                            
		                            callBackEntity.iErrorCode = 1;
		                            callBackEntity.strErrorMsg = "支付失败"+errMsg;

		                            callBack.onPayResultInside(1,callBackEntity,result);
			                }
			               @Override
			                public void onCancel(String trnNum, int trnAmount){  
				                    LogUtil.i(trnNum + " 支付取消  Alipay");
		                            result.bIsSuccess = false;
		                            result.iOrderStatus = 2;
		                            result.strErrorMsg = "支付取消";
		                            
		                            callBackEntity.iErrorCode = 2;
		                            callBackEntity.strErrorMsg = "支付取消";
		                            
		                            callBack.onPayResultInside(2,callBackEntity,result);
			                }
			               @Override
			                public void onError(String trnNum, String errMsg){
		                            LogUtil.i(trnNum + " 支付失败   " +" Alipay  "+ "errMsg = " + errMsg);
		                            result.bIsSuccess = false;
		                            result.iOrderStatus = 1;
		                            result.strErrorMsg = "支付失败"+errMsg;
		                            
		                            callBackEntity.iErrorCode = 1;
		                            callBackEntity.strErrorMsg = "支付失败"+errMsg;
		                            callBack.onPayResultInside(1,callBackEntity,result);
			                }
			            });
			        }
			    });
	}
	
	
	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			final CyclePayResult callBackEntity) {
	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			final AuthPermissionResult callBackEntity) {

	}

	@Override
    public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
            ServerPayResult serverPayResult,
            final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
        // Looks the order up through queryServerOrderInfo, not through AliTvSdk; serverPayResult
        // is not passed on.
        queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
    }
	
	
	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {
		// Hands back whatever userId init stored, which is null unless getUserInfo succeeded.
		userInfoCallback.onUserInfoCallback(userId);
	}
	
}
