/*
 * Starts the Domy payment and turns its activity result into the shared PayChannelDomy callback.
 * onCreate records itself in mActivity so destoryDomyAct can close it from elsewhere, then asks
 * PayChannelDomy.startDomyPay to launch the pay screen. onActivityResult reads the payCashResult
 * JSON, fills PayChannelDomy's static mPayResult and mCallBackEntity, and calls its static
 * callback. Those static objects must be set before a result with REQUEST_PAY_CASH_CODE arrives.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calberio.pay.util.LogUtil;

import org.json.JSONException;

public class StartDomyActivity extends Activity {
	
	public static  Activity mActivity = null;
	public static String CPOrderId = null;//(cp生成的订单号)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mActivity = this;
		
		PayChannelDomy.startDomyPay(this);
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtil.d("StartDomyActivity onResume....");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.d("PayChannelDomy  onActivityResult.............");
		
		// Results for other request codes are ignored, and the activity then stays open.
		// resultCode is never examined; only the JSON decides the outcome.
		if (requestCode == PayChannelDomy.REQUEST_PAY_CASH_CODE) {
			
			// With no data, the ternary yields a null String and String.valueOf turns it into the
			// text "null". Parsing that text throws JSONException, so a result without data ends
			// in the catch below.
			String json = String.valueOf(data == null ? null : data.getStringExtra("payCashResult"));
			org.json.JSONObject jsonObject;
			LogUtil.d("jsonResult = " + json);
			try {
				jsonObject = new org.json.JSONObject(json);
				String resCode = (String) jsonObject.opt("code");
				LogUtil.d("jsonResult = " + json);
				// Only code "N000000" is success. A missing code gives null and falls to the
				// failure branch, and orderId is read in both branches, coming back as "" when
				// absent.
				if ("N000000".equals(resCode)) {
					
					PayChannelDomy.mPayResult.bIsSuccess = true;
					PayChannelDomy.mPayResult.strErrorMsg = "支付成功";
					PayChannelDomy.mPayResult.iOrderStatus = 0;
					PayChannelDomy.mPayResult.str3rdOrderId = jsonObject.optString("orderId");
					LogUtil.i("PayChannelDomy.mPayResult = "+PayChannelDomy.mPayResult.toString());
					
					PayChannelDomy.mCallBackEntity.setResultInfo(0, "支付成功");
					PayChannelDomy.mCalbeRioPayCallBack.onPayResultInside(0, PayChannelDomy.mCallBackEntity,PayChannelDomy.mPayResult);
					
				} else {
					PayChannelDomy.mPayResult.bIsSuccess = false;
					PayChannelDomy.mPayResult.iOrderStatus = 1;
					PayChannelDomy.mPayResult.strErrorMsg = "支付失败";
					PayChannelDomy.mPayResult.str3rdOrderId = jsonObject.optString("orderId");
					
					PayChannelDomy.mCallBackEntity.setResultInfo(1, "支付失败");
					PayChannelDomy.mCalbeRioPayCallBack.onPayResultInside(1, PayChannelDomy.mCallBackEntity,PayChannelDomy.mPayResult);
					
				}
			} catch (JSONException e) {
				PayChannelDomy.mPayResult.bIsSuccess = false;
				PayChannelDomy.mPayResult.iOrderStatus = 1;
				PayChannelDomy.mPayResult.strErrorMsg = "支付失败,JSONException";
				
				PayChannelDomy.mCallBackEntity.setResultInfo(1, "支付失败");
				PayChannelDomy.mCalbeRioPayCallBack.onPayResultInside(1, PayChannelDomy.mCallBackEntity,PayChannelDomy.mPayResult);
				e.printStackTrace();
			}
			finish();
		}
	}
	
	/**
	 * Finishes the last instance recorded by onCreate, and does nothing if none was ever created.
	 */
	public static void destoryDomyAct()
	{
		if(mActivity != null){
			mActivity.finish();
		}
	}
}
