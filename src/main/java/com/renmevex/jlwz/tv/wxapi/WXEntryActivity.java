/*
 * Handles the WeChat SDK's callback intents. onCreate and onNewIntent both pass the intent to the
 * IWXAPI, which calls back onResp. For a sign-in response, a broadcast restricted to this app
 * carries the code, and the activity finishes after every response.
 */
package com.renmevex.jlwz.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat sign-in results and hands the code to the login screen (calberio.action.login.wechat, "code";
 * empty when WeChat refused or was cancelled).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per activity instance; onNewIntent reuses it, so a second callback
		// delivered to a running instance uses the same api object.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest callback, not the one that first started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			Intent intent = new Intent("calberio.action.login.wechat");
			// Restricting the broadcast to this app's own package means only its receivers get the
			// code.
			intent.setPackage(getPackageName());
			// errCode 0 is the SDK's success value; any other value sends an empty string, so the
			// receiver always finds the extra.
			intent.putExtra("code", resp.errCode == 0 ? ((SendAuth.Resp) resp).code : "");
			sendBroadcast(intent);
		}
		// Reached for every response type, not only sign-in, so the activity closes after any
		// answer.
		finish();
	}
}
