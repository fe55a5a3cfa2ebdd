/*
 * Adapts the Commplatform SDK singleton to the PayChannelGeneral contract, covering
 * initialization, one-off payments, cycle payments, permission checks, order queries and a
 * user-name lookup. Each operation fills a ServerPayResult and a caller-supplied result entity,
 * then reports through onPayResultInside with code 0, 1 or 3. createPayChannel must run first
 * because it stores the activity and notify URL that the pay, cycle-pay and query calls read. The
 * static flag marks the span between sending a pay request and receiving its SDK callback.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.StringUtil;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.listener.CallbackListener;

public class PayChannelHuaWeiWo extends PayChannelGeneral {

	/**
	 * Static, so it is shared by every instance. Set to true just before a pay or cycle-pay
	 * request is sent and cleared when that request's SDK callback arrives. createPayChannel also
	 * resets it.
	 */
	public static boolean bIsPayViewShowHuaWeiWo = false;
	
	/**
	 * Stays empty until createPayChannel copies it from the AppInfoEntity. getBuyInfo always
	 * passes it on, while getCyclePayment passes it only when it is non-empty.
	 */
	String strNotifyUrl = "";
	
	/**
	 * Sets the base-class flags: query needs init, user-info lookup does not, and cycle pay is
	 * supported.
	 */
	public PayChannelHuaWeiWo() {
		this.strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_HUAWEIWO;
		bIsOperator = true;
		bIsQueryOrderNeedInit = true;
		bIsGetUserInfoNeedInit = false;
		bIsSupportCyclePay = true;
	}
	
	
	@Override
	public void createPayChannel(final Activity activity,
			final AppInfoEntity appInfoEntity,final InitCallBackInside initCallBack) {
		mActivity = activity;
		LogUtil.e("HuaWeiWo createPayChannel ......");
		// Clears any true value left over from an earlier payment before a new session starts.
		bIsPayViewShowHuaWeiWo = false;
		strNotifyUrl = appInfoEntity.getStrNotifyUrl();
		// The SDK Init is posted to the UI thread, so this method returns before initCallBack is
		// invoked.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				sendInitRequest(appInfoEntity,initCallBack);
				
			}
		});
		
	}

	private void sendInitRequest(final AppInfoEntity appInfoEntity,final InitCallBackInside initCallBack) {
		LogUtil.i("appInfoEntity.getStrAppId() ="+appInfoEntity.getStrAppId());
		LogUtil.i("appInfoEntity.getStrAppKey() ="+appInfoEntity.getStrAppKey());
		
		AppInfo appInfo = new AppInfo();//创建AppInfo对象
		appInfo.setAppId(appInfoEntity.getStrAppId());
		appInfo.setAppKey(appInfoEntity.getStrAppKey());
		appInfo.setVersionCheckStatus(0);
		appInfo.setCtx(mActivity);
		Commplatform.getInstance().Init(0, appInfo ,
				new CallbackListener<Integer>() {
			public void callback(int resultCode,Integer result) {
				// Only result code 0 counts as success. Any other code becomes a generic failure
				// message, and the code itself is only logged.
				if (resultCode == 0) {
					initCallBack.onInitSuccess();
					LogUtil.e("huaweiWO init Succcess.....");
				} else {
					initCallBack.onInitFailed("初始化失败！");
					LogUtil.e("huaweiWO init fail.........paramInt= "+ resultCode);
				}
			}
		});
	}

	@Override
	public void usePayChannel(PayParam payParam,
			final ServerPayResult result, final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		LogUtil.i("HuaWeiWo usePayChannel.......");
		// These order fields are copied before validation, so an early code-3 report from
		// getBuyInfo still carries them.
		result.strCalberioOrderId = payParam.strCalbeRioOrderId;
		result.strApplicationName= payParam.strApplicationName;
		result.strPackageName = payParam.strPackageName;
		result.strGoodsName = payParam.strGoodsName;
		result.strGoodsPrice = payParam.strGoodsPrice;
		
		final Payment buyInfo = getBuyInfo(payParam, callBack, result,callBackEntity);
		// A null return means getBuyInfo has already reported the error through the callback.
		// Returning here prevents a second report.
		if (buyInfo == null) return;
		bIsPayViewShowHuaWeiWo = true;
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Commplatform.getInstance().uniPayExt(buyInfo,mActivity, new CallbackListener<com.sdk.commplatform.entry.PayResult> () {
					  public void callback(int resultcode, final com.sdk.commplatform.entry.PayResult payResult) {
					   		LogUtil.i("HuaWeiWo callback....resultCode = "+resultcode+" PayResult = "+payResult.toString());
					   		
					   		bIsPayViewShowHuaWeiWo = false;
							// Code 0 marks the order as paid with status 0. The -18003 case and
							// every other code are handled identically: status 1 and callback code
							// 1. All three branches record the SDK consume stream id and pay
							// channel.
							switch(resultcode) {
							case 0:
								//支付成功
								result.bIsSuccess = true;
								result.iOrderStatus = 0;
								result.strErrorMsg = "支付成功";
								result.str3rdOrderId = payResult.getConsumeStreamId();
								result.str3rdPayChannel = payResult.getPayChannel();
								callBackEntity.iErrorCode = 0;
								callBackEntity.strErrorMsg = "支付成功";
								callBack.onPayResultInside(0, callBackEntity,result);
								break;
							case -18003:
								//支付失败
								result.bIsSuccess = false;
								result.iOrderStatus = 1;
								result.strErrorMsg = "支付失败";
								result.str3rdOrderId = payResult.getConsumeStreamId();
								result.str3rdPayChannel = payResult.getPayChannel();
								callBackEntity.iErrorCode = 1;
								callBackEntity.strErrorMsg = "支付失败";
								callBack.onPayResultInside(1, callBackEntity,result);
								break;
							default:
								result.bIsSuccess = false;
								result.iOrderStatus = 1;
								result.strErrorMsg = "支付失败";
								result.str3rdOrderId = payResult.getConsumeStreamId();
								result.str3rdPayChannel = payResult.getPayChannel();
								callBackEntity.iErrorCode = 1;
								callBackEntity.strErrorMsg = "支付失败";
								callBack.onPayResultInside(1, callBackEntity,result);
								break;
							}
					  }
					});
			}
		});
		
		
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			final ServerPayResult result, final CalbeRioPayCallBackInside<CyclePayResult> callBack,
			final CyclePayResult callBackEntity) {
		LogUtil.i("HuaweiWo useCyclePayChannel.....cyclePayParam = "+cyclePayParam.toString());
		
		// The goods id and third-party app details are copied into the result before validation,
		// so they reach a code-3 report too.
		result.strGoodsId = cyclePayParam.strCycleGoodsId;
		result.strApplicationName = cyclePayParam.strCycleThirdAppName;
		result.strPackageName = cyclePayParam.strCycleThirdPackageName;
		
		final CyclePayment cyclePaymentInfo = getCyclePayment(cyclePayParam,callBack,result, callBackEntity);	
		// Same contract as in usePayChannel: null means the error was already reported with code
		// 3.
		if (cyclePaymentInfo == null) return;
		bIsPayViewShowHuaWeiWo = true;
		
		// Unlike usePayChannel, subsPay is called on the caller's thread rather than posted to the
		// UI thread.
		Commplatform.getInstance().subsPay(cyclePaymentInfo, mActivity,new  CallbackListener<com.sdk.commplatform.entry.PayResult> () {
			  public void callback(int paramAnonymousInt, com.sdk.commplatform.entry.PayResult paramAnonymousPayResult) {
				  	LogUtil.e("subsPay callback......");
				  	bIsPayViewShowHuaWeiWo = false;
					// Only 0 counts as success. This path records no third-party order id or pay
					// channel.
					if(paramAnonymousInt == 0) {//支付成功
						 LogUtil.i("包月支付成功！");
						 result.bIsSuccess = true;
						 result.iOrderStatus = 0;
						 result.strErrorMsg = "支付成功";
						 
						 callBackEntity.iErrorCode = 0;
						 callBackEntity.strErrorMsg = "支付成功";
						 callBack.onPayResultInside(0, callBackEntity, result);
					 } else {
						 LogUtil.i("包月支付失败！  resultCode ="+paramAnonymousInt);
						 result.bIsSuccess = false;
						 result.iOrderStatus = 1;
						 result.strErrorMsg = "支付失败";
						 
						 callBackEntity.iErrorCode = 1;
						 callBackEntity.strErrorMsg = "支付失败";
						 callBack.onPayResultInside(1, callBackEntity, result);
					 }
				  
			  }
		});
	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			final ServerPayResult result, final CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			final AuthPermissionResult callBackEntity) {
		LogUtil.i("StrCycleAppId = |"+appInfoEntity.getStrCycleAppId()+"|");
		LogUtil.d("!StringUtil.isEmpty(appInfoEntity.getStrCycleAppId()) = "+!StringUtil.isEmpty(appInfoEntity.getStrCycleAppId()));
		
		// A null or empty cycle app id fails locally with code 1 and never contacts the SDK.
		// Otherwise the id is sent as the product id with product type "2".
		if(!StringUtil.isEmpty(appInfoEntity.getStrCycleAppId())) {
			LogUtil.d("sendAuthRequest....");
			sendAuthRequest(appInfoEntity.getStrCycleAppId(),"2",result, callBack, callBackEntity);
		} else {
			LogUtil.d("sendAuthRequest....fail");
			callBackEntity.iErrorCode = 1;
			callBackEntity.strErrorMsg = "包月渠道商品信息为空，鉴权失败！";
			// This failure uses the two-argument callback, so no ServerPayResult is passed.
			callBack.onPayResultInside(1, callBackEntity);
		}
	}

	@Override
	public void getOperateUserInfo(Context context,
			final UserInfoCallBack userInfoCallback) {
		getUserID(context,userInfoCallback);
	}
	
	private void getUserID(final Context context,final UserInfoCallBack userInfoCallback) {
		// The content-provider read runs on a new thread, and the callback is invoked on that same
		// thread, not the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String value = "";
				Uri uri = Uri.parse("content://stbconfig/authentication/username");
				Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
				if (mCursor != null) {
					// When several rows exist, only the last row's value is kept. A null cursor or
					// no rows reports an empty string.
					while (mCursor.moveToNext()) {
						value = mCursor.getString(mCursor.getColumnIndex("value"));
					}
					mCursor.close();
				}

				LogUtil.i("getUserID -----value = "+value);
				userInfoCallback.onUserInfoCallback(value);
			}
		}).start();	

	}
	
	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			final ServerPayResult serverPayResult, final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// Goods id and CP order id are copied before the query so both outcomes carry them.
		callBackEntity.strGoodsId = qPayResultEntity.strCalberioGoodsId;
		callBackEntity.strCPOrderId = qPayResultEntity.strCPOrderId;
		
		QueryPayment queryInfo = new QueryPayment();
		queryInfo.setTradeNo(qPayResultEntity.strCalberioOrderId);
		queryInfo.setThirdAppId(qPayResultEntity.str3rdAppId);
		
		Commplatform.getInstance().queryPayment(queryInfo, mActivity, new CallbackListener<PaymentState> () {
			public void callback(int resultcode, PaymentState paymentState) {
				LogUtil.d("resultcode = "+resultcode);
				LogUtil.d("paymentState = "+paymentState);
				// Code 0 means the SDK returned a state. A trade status of "completed" maps to
				// status 0, and any other status maps to 1. The callback code is 0 in both cases,
				// so the order outcome must be read from the entity. For example, status "pending"
				// gives callback 0 with status 1 and "支付失败".
				if(resultcode ==0){//查询到支付状态
				LogUtil.i("paymentState.getTradeStatus() = "+paymentState.getTradeStatus());
				boolean bIsSuccess = paymentState.getTradeStatus().equals("completed")?true:false;
				
				String resultMsg = bIsSuccess?"支付成功":"支付失败";
				int iOrderStatus = bIsSuccess?0:1;
				
				serverPayResult.bIsSuccess = bIsSuccess;
				serverPayResult.strErrorMsg = resultMsg;
				serverPayResult.iOrderStatus = iOrderStatus;
				
				if(paymentState!= null) {
					serverPayResult.strCalberioOrderId = paymentState.getTradeNo();
					serverPayResult.str3rdOrderId = paymentState.getConsumeStreamId();
					serverPayResult.strGoodsName = paymentState.getSubject();
					serverPayResult.str3rdPayChannel = paymentState.getPayChannel();
					// The SDK's numeric amounts are turned into strings by concatenating them with
					// "".
					serverPayResult.strActualPrice = paymentState.getChargeAmountIncVAT()+"";
					serverPayResult.strGoodsPrice = paymentState.getAmount()+"";
				}
                
				//回调参数
				callBackEntity.strPrice = paymentState.getAmount()+"";
				callBackEntity.setResultInfo(iOrderStatus, resultMsg);
				callBack.onPayResultInside(0, callBackEntity,serverPayResult);	
				
				}else{
					// Query errors report code 1 through the two-argument callback, without the
					// ServerPayResult.
					callBackEntity.setResultInfo(1, "查询失败");
					callBack.onPayResultInside(1, callBackEntity);
				}
				
			}
		});
	
	}
	
	private void sendAuthRequest(String productId,String productType,final ServerPayResult result,
			final CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			final AuthPermissionResult callBackEntity) {
		// The product id is recorded as the goods id before the SDK call, so both outcomes include
		// it.
		result.strGoodsId = productId;
		 Commplatform.getInstance().authPermission(productId,productType,
				 new CallbackListener<AuthResult>(){
		 		/**
		 		 * @param resultCode 鉴权结果码
		 		 * @param authResult	鉴权结果
		 		 */
		 		public void callback(int resultCode, AuthResult authResult) {
		 			LogUtil.d("authPermission | callback, resultCode="+resultCode+",authResult = "+authResult);
		 			// Only 0 is treated as success. The listed negative codes fall through to
		 			// default and get the same failure handling. Both branches copy the expiry
		 			// time and description when authResult is non-null.
		 			switch(resultCode) {
		 			case 0:
		 				result.bIsSuccess = true;
		 				result.iOrderStatus = 1;
		 				result.strErrorMsg = "鉴权成功！";
		 				
		 				callBackEntity.iErrorCode = 0;
		 				callBackEntity.strErrorMsg = "鉴权成功！";
		 				if(authResult!= null) {
		 					callBackEntity.strExpireTime = authResult.expiredTime;
		 					callBackEntity.strDescription = authResult.description;
		 				}
		 				callBack.onPayResultInside(0, callBackEntity,result);
		 				break;
		 			case -1:
		 			case -18002:
		 			case -2:
		 			case -3:
		 			default:
		 				result.bIsSuccess = false;
		 				result.iOrderStatus = 1;
		 				result.strErrorMsg = "鉴权失败！";
		 				
		 				callBackEntity.iErrorCode = 1;
		 				callBackEntity.strErrorMsg = "鉴权失败！";
		 				if(authResult!= null) {
		 					callBackEntity.strExpireTime = authResult.expiredTime;
		 					callBackEntity.strDescription = authResult.description;
		 				}
		 				callBack.onPayResultInside(1, callBackEntity,result);
		 				break;
		 		}
		 		}

		 
		 		 
		 });
	}
	
	private CyclePayment getCyclePayment(CyclePayParam cyclePayParam,CalbeRioPayCallBackInside callBack,ServerPayResult result,
			CyclePayResult callBackEntity) {
		CyclePayment cyclePayment = null;
		
		// An order id that is null, empty or only whitespace is rejected with code 3, and null is
		// returned.
		if (cyclePayParam.strCycleOrderId == null || cyclePayParam.strCycleOrderId.trim().equals("".trim())) {
			callBackEntity.setResultInfo(3, "包月订单号为空！");
			callBack.onPayResultInside(3, callBackEntity,result);
		} else {
			LogUtil.d("strCycleOrderId = " + cyclePayParam.strCycleOrderId);

			cyclePayment = new CyclePayment();
			cyclePayment.setTradeNo(cyclePayParam.strCycleOrderId);
			cyclePayment.setProductId(cyclePayParam.strCycleGoodsId);
			cyclePayment.setNote(cyclePayParam.strCycleNote);
			cyclePayment.setThirdAppId(cyclePayParam.strCycleThirdAppId);
			cyclePayment.setThirdAppName(cyclePayParam.strCycleThirdAppName);
			cyclePayment.setThirdAppPkgname(cyclePayParam.strCycleThirdPackageName);
			// The notify URL is attached only when it is non-empty. Otherwise the CyclePayment
			// keeps whatever the SDK defaults to.
			if (!StringUtil.isEmpty(strNotifyUrl))
				cyclePayment.setNotifyURL(strNotifyUrl);
		
		}
		return cyclePayment;
	}
	
	private Payment getBuyInfo(PayParam payParam,CalbeRioPayCallBackInside<PayResult> callBack,ServerPayResult result,
			PayResult callBackEntity) {
		Payment buyInfo = null;
		
		// Null, empty or whitespace-only prices skip to the code-3 branch. A non-numeric price
		// makes Double.parseDouble throw NumberFormatException, which propagates out of
		// usePayChannel.
		if (payParam.strGoodsPrice != null && !payParam.strGoodsPrice.trim().equals("".trim())) {
			
			// The minimum is checked against the raw value before the division below. For example,
			// "0.005" is rejected with code 3, while "1" passes.
			if(Double.parseDouble(payParam.strGoodsPrice) < 0.01) {
				
				callBackEntity.setResultInfo(3, "价格不能低于0.01元");
				callBack.onPayResultInside(3, callBackEntity,result);
			} else {
				buyInfo = new Payment();
				buyInfo.setTradeNo(payParam.strCalbeRioOrderId); // 设置商户交易号
				buyInfo.setProductId(payParam.strGoodsId); // 设置商品计费点Id
				buyInfo.setSubject(payParam.strGoodsName); // 设置商品标签
				// The price string is divided by 100 before it reaches the SDK. For example, "150"
				// becomes an amount of 1.5, and "1" becomes 0.01.
				buyInfo.setAmount(Double.parseDouble(payParam.strGoodsPrice)/100); // 设置费用
				buyInfo.setNotifyURL(strNotifyUrl); // 设置计费结果通知地址
			}
			
			
		} else {
			// A missing price is reported with code 3, and null is returned so that usePayChannel
			// stops.
			callBackEntity.setResultInfo(3, "价格不能为空");
			callBack.onPayResultInside(3, callBackEntity,result);
		}
		return buyInfo;
	}

}
