/*
 * A broadcast receiver whose onReceive does nothing. It holds three state codes and a UUCProxy
 * that is set through setUUCProxy.
 */
package com.selnolix.tvpay.uuc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UUCReceiver extends BroadcastReceiver {
	private static final int STATE_LOGIN = 1;
	private static final int STATE_LOGOUT = 2;
	private static final int INFO_MODIFIED = 3;
	private UUCProxy uucProxy;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void setUUCProxy(UUCProxy uucProxy) {
		this.uucProxy = uucProxy;
	}

}
