package com.calberio.jsmobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberio.pay.channel.PayChannelJSMobile;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;

/**
 * The Jiangsu Mobile H5 cashier page (extra "webPayUrl"; "webPayMode" 0 single pay, 1 cycle pay). The page's
 * return address callback://&lt;package&gt;/ (or .cycle/) opens the channel's callback activity; Back asks the
 * channel to query the order, so the game still gets an answer.
 */
public class JSH5PayActivity extends Activity {

	private static JSH5PayActivity instance;
	private int webPayMode;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Any value other than 1, including a missing extra, counts as single pay when Back picks
		// the query.
		webPayMode = getIntent().getIntExtra("webPayMode", 0);
		setContentView(ResouceLoad.getLayoutResource(this, "webview_activity"));
		WebView webView = (WebView) findViewById(ResouceLoad.getIDResource(this, "jswebview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the custom scheme itself; all
				// other addresses return false and load in the page.
				if (url != null && url.startsWith("callback://")) {
					LogUtil.d("JSH5PayActivity back to " + url);
					// setPackage limits the intent to this app's activities, so the callback can
					// only reach the channel's own callback activity.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName()));
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("webPayUrl"));
	}

	@Override
	public void onBackPressed() {
		if (PayChannelJSMobile.mHandler != null) {
			PayChannelJSMobile.mHandler.sendEmptyMessage(webPayMode == 1 ? PayChannelJSMobile.MSG_QUERY_CYCLE_ORDER
					: PayChannelJSMobile.MSG_QUERY_ORDER);
		}
		// finish runs even when no handler is set, so Back always closes the page.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only when it still points here, so a newer page opened before
		// this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Closes the cashier page, if one is open. */
	public static void destroyAct() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
}
