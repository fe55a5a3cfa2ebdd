/*
 * Opens the Hisense payment as soon as it is created and finishes after a single result, passing
 * the outcome to PayChannelHisense's static success or failure handler. Only RESULT_OK with a
 * payResult of "TRADE_SUCCESS" or "SUCCESS" counts as paid; platformId is then handed on. Any
 * request code is accepted.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calberio.pay.util.LogUtil;

/**
 * 海信Activity
 */
public class StartHisensePayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 发起支付请求
		PayChannelHisense.hisensePay(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.e("onActivityResult ........resultCode = " + resultCode);
		LogUtil.e("onActivityResult ........requestCode = " + requestCode);
		
		// Any other result code, such as the user backing out, goes straight to commonPayFailed.
		if(resultCode == RESULT_OK) {
			//支付成功，返回码 payResult 有值，值为TRADE_SUCCESS
			String payResult = data.getStringExtra("payResult");
			LogUtil.d("payResult is " + payResult);
			//支付成功，返回码 platformId 有值，值为海信支付平台对应的流水号
			String platformId = data.getStringExtra("platformId");
			LogUtil.d("platformId is " + platformId);
			//支付成功，返回流水号 trade_no
			String trade_no = data.getStringExtra("trade_no");
			LogUtil.d("trade_no is " + trade_no);
			
			if("TRADE_SUCCESS".equals(payResult) || "SUCCESS".equals(payResult)){
				// 支付成功
				PayChannelHisense.commonPaySuccess(platformId);
			}else{
				PayChannelHisense.commonPayFailed();
			}
			
		} else {
			PayChannelHisense.commonPayFailed();
		}
		
		finish();

	}
}
