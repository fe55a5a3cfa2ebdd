/*
 * Receives WeChat SDK callbacks for an app payment. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onResp back. onResp closes the loading dialog and the
 * StartWeChatAppPayActivity, then reports through PayChannelWeChatAppPay's shared mPayResult and
 * mCallBackInside: code 1 at once on cancel, otherwise after a server order query keyed by
 * CPOrderId.
 */
package com.renmevex.jlwz.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.channel.PayChannelWeChatAppPay;
import com.calberio.pay.channel.StartWeChatAppPayActivity;
import com.calberio.pay.control.CalberioPayment;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("onPayFinish, errCode = " + resp.errCode);
		LogUtil.d("onPayFinish, errStr = " + resp.errStr);
		
		//关闭等待对话框
		StartWeChatAppPayActivity.exitLoadingDialog();
		StartWeChatAppPayActivity.destoryActivity();
		
		// errCode -2 is the SDK's user-cancel code, reported as failure without querying the
		// server.
		if (resp.errCode == -2) {//取消
			PayChannelWeChatAppPay.mPayResult.setResultInfo(1, "支付失败");
			PayChannelWeChatAppPay.mCallBackInside.onPayResultInside(1, PayChannelWeChatAppPay.mPayResult);
			finish();
		}else {//成功，或者失败（失败也走查询接口）
			// Any other errCode, 0 included, goes to the order query, so the reported result
			// follows the server's answer.
			HttpCenter.asynWeChatQueryOrder(CalberioPayment.mActivity, "2005", PayChannelWeChatAppPay.CPOrderId, new HttpRequestListener() {
			
			@Override
			public void onRequestSucccess(Object object) {
				LogUtil.d("onRequestSucccess object = " + object.toString());
//				0支付失败；1 成功
				switch (Integer.valueOf(object.toString())) {
					case 0:
						PayChannelWeChatAppPay.mPayResult.setResultInfo(1, "支付失败");
						PayChannelWeChatAppPay.mCallBackInside.onPayResultInside(1, PayChannelWeChatAppPay.mPayResult);
						break;
					case 1:
						PayChannelWeChatAppPay.mPayResult.setResultInfo(0, "支付成功");
						PayChannelWeChatAppPay.mCallBackInside.onPayResultInside(0, PayChannelWeChatAppPay.mPayResult);
						break;

					// Any other number from the query leaves the payment callback uncalled.
					default:
						break;
				}
			}
			
			@Override
			public void onRequestFailed(String errorMsg) {
				LogUtil.d("WeChatQueryOrderFailed = " + errorMsg);
				PayChannelWeChatAppPay.mPayResult.setResultInfo(1, "支付失败");
				PayChannelWeChatAppPay.mCallBackInside.onPayResultInside(1, PayChannelWeChatAppPay.mPayResult);
			}
		});
		// finish runs as soon as the query starts, so the listener reports through the static
		// callback after this activity has closed.
		finish();
		}
	}
}
