/*
 * Each time a broadcast arrives, creates a new IWXAPI from the receiving context and registers the
 * app's WeChat ID with it.
 */
package com.calberio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calberio.pay.util.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXReciever extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("WXReciever onReceive..........");
		//将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
