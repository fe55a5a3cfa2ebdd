/*
 * Creating the presenter builds PayView, which makes the WebView, installs the URL interceptor and
 * attaches it full-size to the activity's frame layout; toPay then loads the page. Both outcome
 * paths, the result URL and onNetworkError, end in finishWith. finishWith sets RESULT_OK with the
 * code and message extras and closes the activity, so callers read success from the code extra,
 * not from the result code.
 */
package com.selnolix.tvpay.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calberio.pay.util.LogUtil;

/**
 * The web cashier inside PayActivity: loads the cashier page for the order (CASHIER_URL + "?" + the order
 * string). The page ends by going to selnolixpay://result?ret_code=..&amp;ret_msg=..; that answer (ret_code "0" =
 * paid) is the activity's result. Nothing here decides a payment.
 */
public class PresenterOfPay {

	public static String CASHIER_URL = "http://tvpay.kkapp.com/kkpayserver/cashier.do";

	public final PayView mView;
	private final PayActivity mActivity;
	private final String mOrderInfo;

	public PresenterOfPay(PayActivity activity, String orderInfo) {
		mActivity = activity;
		mOrderInfo = orderInfo;
		// Assigned last because the PayView constructor reads mActivity through the outer
		// instance; the activity's mFrameLayout must already exist at this point.
		mView = new PayView();
	}

	public void toPay() {
		LogUtil.d("PresenterOfPay toPay " + mOrderInfo);
		// mOrderInfo is appended unchanged after '?', so it has to be a ready query string.
		mView.mWebView.loadUrl(CASHIER_URL + "?" + mOrderInfo);
	}

	private void finishWith(String retCode, String retMsg) {
		Intent data = new Intent();
		data.putExtra(PayActivity.ACTIVITY_RESULT_CODE, retCode);
		data.putExtra(PayActivity.ACTIVITY_RET_MSG, retMsg);
		// RESULT_OK is set even for failures and network errors; the outcome is only in the
		// extras.
		mActivity.setResult(PayActivity.RESULT_OK, data);
		mActivity.finish();
	}

	public class PayView {
		public final WebView mWebView;

		@SuppressLint("SetJavaScriptEnabled")
		PayView() {
			mWebView = new WebView(mActivity);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && url.startsWith("selnolixpay://result")) {
						Uri uri = Uri.parse(url);
						// A parameter missing from the URL comes back as null and is stored in the
						// extra as null.
						finishWith(uri.getQueryParameter("ret_code"), uri.getQueryParameter("ret_msg"));
						// Returning true keeps the WebView from loading the custom scheme; every
						// other URL returns false and loads in place.
						return true;
					}
					return false;
				}
			});
			mActivity.mFrameLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/** The network is gone: the payment ends with that error code. */
		public void onNetworkError(int code) {
			// The numeric code is turned into text so it uses the same extra as ret_code from the
			// page.
			finishWith(String.valueOf(code), "network error");
		}
	}
}
