/*
 * Runs a payment inside a full-screen FrameLayout. onCreate reads the order string and the
 * caller's pid from the launching intent. With no order it finishes at once; otherwise it
 * registers a connectivity receiver and hands the order to PresenterOfPay. The receiver reports a
 * network error through the presenter's view when no network is connected. onDestroy destroys the
 * presenter's WebView, unregisters the receiver, and exits the process when its pid differs from
 * the caller's.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calberio.pay.util.LogUtil;

public class PayActivity extends Activity {

	public static final String ACTION = "com.selnolix.tvpay.pay.PayActivity";
	public static final String ACTIVITY_OF_PAY_DATA = "com.selnolix.tvpay.OrderInfo";
	public static final String ACTIVITY_RESULT_CODE = "ret_code";
	public static final String ACTIVITY_RET_MSG = "ret_msg";

	private PresenterOfPay mPresenterOfPay;
	public String mOrderInfo;
	public FrameLayout mFrameLayout;
	private NetWorkChangeBroadcastReceiver mNetWorkChangeBroadcastReceiver;
	/**
	 * Pid the caller put in the intent, compared with this process's pid in onDestroy.
	 */
	private int cPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("======== onCreate ============");
        super.onCreate(savedInstanceState);

		// Falls back to -1 when no pid was sent. That never equals a real pid, so onDestroy then
		// always exits the process.
		cPid = getIntent().getIntExtra("pid", -1);
        mOrderInfo = this.getIntent().getStringExtra(ACTIVITY_OF_PAY_DATA);

		// Without order data nothing is built and no receiver is registered. onDestroy still runs
		// after finish and relies on its null checks for this path.
		if (TextUtils.isEmpty(mOrderInfo)) {
			LogUtil.i("没有参数，不会拉起activity");
			finish();
		}else {
			registerNetWorkChangeReceiver();
			mFrameLayout = new FrameLayout(this);
			setContentView(mFrameLayout);
			// setContentView has already attached the frame, so its layout params exist here; they
			// are widened to fill the parent.
			ViewGroup.LayoutParams lp = mFrameLayout.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mFrameLayout.setLayoutParams(lp);

			// The raw order string is handed over unparsed, and toPay starts the payment flow.
			mPresenterOfPay = new PresenterOfPay(this, mOrderInfo);
			mPresenterOfPay.toPay();
		}
    }


    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d("onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.d("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("pay activity onDestroy!");
        super.onDestroy();

		// The WebView is cleared and destroyed before the content view is replaced below.
		if (mPresenterOfPay != null) {
			mPresenterOfPay.mView.mWebView.removeAllViews();
			mPresenterOfPay.mView.mWebView.destroy();
		}
		mFrameLayout = null;

		// Replaces the content with an empty View, detaching the frame whose reference was just
		// cleared.
		View view = new View(this);
		setContentView(view);
		unRegisterNetWorkChangeReceiver();
        int aPid = android.os.Process.myPid();

         LogUtil.i("aPid:"+ aPid + "  cPid:"+ cPid);
		// Running in a process other than the caller's: end that process
		if(cPid != aPid) {
			System.exit(0);
		}
    }

	private void registerNetWorkChangeReceiver(){
		mNetWorkChangeBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetWorkChangeBroadcastReceiver, intentFilter);
	}

	/**
	 * The field is set only when onCreate had order data, so the null check covers the
	 * early-finish path.
	 */
	private void unRegisterNetWorkChangeReceiver(){
		if(mNetWorkChangeBroadcastReceiver !=null) {
			unregisterReceiver(mNetWorkChangeBroadcastReceiver);
		}
	}

	public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// One connected network is enough: the loop returns at the first CONNECTED entry.
			if (connectivityManager != null) {
				NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
				for (int i = 0; i < networkInfos.length; i++) {
					NetworkInfo.State state = networkInfos[i].getState();
					if (NetworkInfo.State.CONNECTED == state) {
						LogUtil.d("------------> Network is ok");
						return;
					}
				}
			}
			// Reached when the manager is null or no entry is CONNECTED, including an empty array.
			LogUtil.d("------------> Network is validate");
			if((mPresenterOfPay != null)) {
				// Passes error code -8 to the presenter's view; nothing is reported before the
				// presenter exists.
				mPresenterOfPay.mView.onNetworkError(-8);
			}
		}
	}
}
