/*
 * Runs payments and order queries through CcApi. createPayChannel stores the app info and notify
 * URL and builds the CcApi instance, so it must run before usePayChannel or queryOrderInfo.
 * usePayChannel builds an OrderData from the pay params and keeps the static bIsPayViewShowCooca
 * true while a purchase waits for its callback. It maps the purchase status to success 0 or
 * failure 1. queryOrderInfo asks CcApi for the order state and fills ServerPayResult and PayResult
 * from it, converting the amount back to hundredths.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;
import com.coocaa.ccapi.data.OrderState;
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

public class PayChannelCooCa extends PayChannelGeneral{
	
	/**
	 * Static, so it is shared by all instances: false after createPayChannel, then true from the
	 * purchase call until pBack runs.
	 */
	public static boolean bIsPayViewShowCooca = false;
	CcApi ccapi;
	AppInfoEntity mAppInfoEntity = null;
	/**
	 * Stays empty unless createPayChannel stores one; when empty, no notify URL is attached to
	 * orders.
	 */
	String strNotifyUrl = "";
	
	public PayChannelCooCa(){
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_COOCA;
		bIsOperator = false;
		bIsQueryOrderNeedInit = true;
	}
	@Override
	public void createPayChannel(Activity activity,
			AppInfoEntity appInfoEntity, InitCallBackInside initCallBack) {
		mActivity = activity;
		mAppInfoEntity = appInfoEntity;
		strNotifyUrl = appInfoEntity.getStrNotifyUrl();
		ccapi = new CcApi(activity);
		LogUtil.i("CooCa createPayChannel ....");
		// Clears any flag left over from an earlier instance's purchase.
		bIsPayViewShowCooca = false;
		// Reports success right away, inside this call, with no SDK round trip.
		initCallBack.onInitSuccess();
		
	}

	@Override
	public void usePayChannel(final PayParam payParam,
			final ServerPayResult result,final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		// These fields are copied before purchase so both pBack branches return them.
		result.strCalberioOrderId = payParam.strCalbeRioOrderId;
		result.strApplicationName = payParam.strApplicationName;
		result.strPackageName = payParam.strPackageName;
		result.strGoodsName = payParam.strGoodsName;
		result.strGoodsPrice = payParam.strGoodsPrice;
		OrderData orderdata=new OrderData();
		orderdata.setappcode(mAppInfoEntity.getStrAppId());
		orderdata.setTradeId(payParam.strCalbeRioOrderId);
		orderdata.setProductName(payParam.strGoodsName);
		orderdata.setProductType("虚拟");
		// The price is taken as hundredths: "600" becomes 6.0. A non-numeric string throws
		// NumberFormatException here, before the flag is set or purchase is called.
		orderdata.setamount((Double.parseDouble(payParam.strGoodsPrice)/100));
		orderdata.setCount(payParam.iCount);
		// With a URL set, the special type becomes a one-key JSON object string whose key is
		// notify_url.
		if(!StringUtil.isEmpty(strNotifyUrl)){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("notify_url", strNotifyUrl);
			String notifyUrl = jsonObject.toString();
			LogUtil.d("notifyUrl = "+ notifyUrl);
			orderdata.setSpecialType(notifyUrl);
		}
		
		bIsPayViewShowCooca = true;
		ccapi.purchase(orderdata,new CcApi.PurchaseCallBack() {
			@Override
			public void pBack(int resultStatus, String tradeid, String resultmsg,
					String purchWay) {
				bIsPayViewShowCooca = false;
				// Any nonzero status counts as failure. The trade id and pay way are recorded on
				// both branches.
				if(resultStatus==0){
					result.bIsSuccess = true;
					result.iOrderStatus = 0;
					result.strErrorMsg = "支付成功";
					result.str3rdOrderId = tradeid;
					result.str3rdPayChannel = purchWay;
					
					callBackEntity.iErrorCode = 0;
					callBackEntity.strErrorMsg = "支付成功";
					
					callBack.onPayResultInside(0,callBackEntity,result);
				}else
				{
					result.iOrderStatus = 1;
					result.strErrorMsg = "支付失败";
					result.str3rdOrderId = tradeid;
					result.str3rdPayChannel = purchWay;
					
					callBackEntity.iErrorCode = 1;
					callBackEntity.strErrorMsg = "支付失败";
					
					callBack.onPayResultInside(1,callBackEntity,result);
				}

			}
		});
	}

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack, CyclePayResult callBackEntity) {

	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack, AuthPermissionResult callBackEntity) {

	}
	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {

	}
	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			final ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {

        // The CalbeRio order id is the one passed as the trade id at purchase, which is why it is
        // used for this lookup.
        LogUtil.i("str3rdAppId = " + qPayResultEntity.str3rdAppId);
        LogUtil.i("str3rdOrderId = " + qPayResultEntity.strCalberioOrderId);
        LogUtil.i("str3rdAppKey = " + qPayResultEntity.str3rdAppKey);
        // The goods id is copied before the query, so it is set on every callback path.
        callBackEntity.strGoodsId = qPayResultEntity.strCalberioGoodsId;
        serverPayResult.strGoodsId = qPayResultEntity.strCalberioGoodsId;
        // ccapi exists only after createPayChannel, so calling this first would fail on a null
        // ccapi.
        ccapi.getOrderPayState(qPayResultEntity.str3rdAppId, qPayResultEntity.strCalberioOrderId, new CcApi.PayListener(){
            @Override  
            public void recvOrderState(OrderState orderState) {  
                boolean bIsSuccess = false;
                String strResultMessage = "支付失败";
                int iOrderStatus = 1;

                    // A null state is reported as code 1 with the "查询失败" message through the
                    // two-argument overload, with no server result.
                    if(orderState !=null){
                        LogUtil.d("orderState = " + orderState.toString());
                        if(orderState.success)
                        {
                            if(orderState.data != null){
                                // Only an exact match of this status string counts as paid; any
                                // other value becomes failure with order status 1. equals is
                                // called on trnStatus, so a null status throws inside the
                                // listener.
                                if(orderState.data.trnStatus.equals("CC01602")){
                                    bIsSuccess = true;
                                    strResultMessage = "支付成功";
                                }else{
                                    bIsSuccess = false;
                                    strResultMessage = "支付失败";
                                }
                                if(bIsSuccess){
                                    iOrderStatus = 0;
                                }
                                serverPayResult.bIsSuccess = bIsSuccess;
                                serverPayResult.iOrderStatus = iOrderStatus;
                                serverPayResult.strErrorMsg = strResultMessage;
                                serverPayResult.strCalberioOrderId = orderState.data.origiOrderNo;
                                serverPayResult.str3rdOrderId = orderState.data.orderNo;
                                serverPayResult.strGoodsName = orderState.data.proName;
                                serverPayResult.str3rdPayChannel = orderState.data.trnModValue;
                                // The amount is scaled back to hundredths as a double string: 6.0
                                // becomes "600.0".
                                serverPayResult.strActualPrice = String.valueOf(orderState.data.actualAmount*100);

                                callBackEntity.setResultInfo(iOrderStatus, strResultMessage);
                                callBackEntity.strPrice = String.valueOf(orderState.data.actualAmount*100);
                                // The result code is 0 whenever the query returned data, even for
                                // an unpaid order. The payment outcome travels in iOrderStatus
                                // through setResultInfo.
                                callBack.onPayResultInside(0,callBackEntity,serverPayResult);

                            }else{
                                // A successful reply without data is code 1 with the SDK's
                                // message, and the server result is not passed on.
                                callBackEntity.setResultInfo(1, orderState.message);
                                callBack.onPayResultInside(1, callBackEntity);
                                return;
                            }
                        }
                        else
                        {
                            // An unsuccessful reply is likewise code 1 with orderState.message,
                            // through the two-argument overload.
                            callBackEntity.setResultInfo(1, orderState.message);
                            callBack.onPayResultInside(1, callBackEntity);
                            return;
                        }
                    }else{
                        callBackEntity.setResultInfo(1, "查询失败");
                        callBack.onPayResultInside(1, callBackEntity);
                    }
                  
                
            }  
        });


	}
}
