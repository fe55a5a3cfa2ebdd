/*
 * Stand-in for the THTF TV SDK's SystemTime (the time of the vendor's sign-on server). No time server's address is
 * in the code, so the time source here is the device clock: getServerTime hands System.currentTimeMillis() to the
 * listener later, on the main thread, as an asynchronous answer would come.
 */
package com.thtf.aios.SSO;

import android.content.Context;
import android.os.Handler;

public class SystemTime {

	public interface AsynTaskListener {
		void done(long curSystemTime);
	}

	private final Context context;

	public SystemTime(Context context) {
		this.context = context;
	}

	public void getServerTime(final AsynTaskListener listener) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.done(System.currentTimeMillis());
			}
		});
	}
}
