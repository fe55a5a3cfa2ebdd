/*
 * Does the login network work in the background for LUserPaerntActivity, driven by package-scoped
 * broadcasts that BGReceiver takes in. A check-scan request starts a poll loop on mHandler. Each
 * round calls LoginUtils.checkScanState on a new thread, then either schedules the next round two
 * seconds later or posts message 100. A name-and-password login always posts 100 with its result.
 * Message 100 turns mUserInfo into a failure broadcast, or into a saved user, a status for
 * LUserCenter and a getuserinfo broadcast.
 */
package com.calberio.lusersdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.pay.util.LogUtil;
import com.calberio.lusersdk.utils.LoginUtils;

public class LUserService extends Service {

	static final String TAG = "LUserService";
	/**
	 * Written by worker threads and read on the main thread when message 100 arrives; the scan
	 * poll and the password login both use it.
	 */
	private LUserInfo mUserInfo;
	private BGReceiver mReceiver;
	/**
	 * Set by a checkscan.stop broadcast and cleared by each new checkscan; it is checked only at
	 * the start of a round.
	 */
	private boolean isNeedStop = false;
	/**
	 * Built with no-arg Handler on the main thread that creates the service, so handler messages
	 * and receiver callbacks run there one after another.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				getUserinfo(mUserInfo);
				break;

			case 200:
				checkScanStatus(mSearchId);
				break;

			}
		}
	};

	int scanCount = 0;
	String mSearchId = "";

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "--onCreate--");
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "--onStartCommand--");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = new BGReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("calberio.action.checkscan");
		filter.addAction("calberio.action.login");
		filter.addAction("calberio.action.checkscan.stop");
		registerReceiver(mReceiver, filter, getPackageName() + ".permission.LOGIN", null);
	}

	class BGReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogUtil.d(TAG, "BGReceiver---onReceive-- " + action);

			if (action.equals("calberio.action.checkscan")) {
				mSearchId = intent.getStringExtra("searchId");
				// Restarts the round count and clears any earlier stop before the first round is
				// posted.
				scanCount = 0;
				isNeedStop = false;
				mHandler.sendEmptyMessage(200);
			} else if (action.equals("calberio.action.login")) {
				String userId = intent.getStringExtra("userId");
				String pwd = intent.getStringExtra("pwd");
				inputLogin(userId, pwd);
			} else if (action.equals("calberio.action.checkscan.stop")) {
				isNeedStop = true;
			}
		}

	}



	/**
	 * Rounds 1 to 59 each query once and wait 2000 ms when nothing is found, roughly two minutes
	 * in all; round 60 sends the timeout broadcast instead of querying.
	 */
	private void checkScanStatus(final String searchId) {
		scanCount++;
		// Stored back so that the delayed message 200 polls with the same id.
		mSearchId = searchId;
		if (isNeedStop) {
			return;
		}
		if (scanCount >= 60) {
			Intent intent = new Intent("calberio.action.checkscan.timeout");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} else {
			LogUtil.d(TAG, "checkScanStatus: count = " + scanCount + " ， searchId ＝ " + searchId);
			new Thread() {
				public void run() {
					mUserInfo = LoginUtils.checkScanState(searchId);
					if (mUserInfo != null) {

						mHandler.sendEmptyMessage(100);
					} else {

						mHandler.sendEmptyMessageDelayed(200, 2000);
					}
				}
			}.start();
		}

	}

	/**
	 * A null info means the login or the scan lookup found no user. On success the user is saved
	 * before LUserCenter hears 0, so getUserInfo already returns it to the listener.
	 */
	private void getUserinfo(LUserInfo info) {
		if (info == null) {
			Intent intent = new Intent("calberio.action.login.failed");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			LUserCenter.getInstance(getApplicationContext()).onLoginStatus(1);
		} else {
			saveUserinfo(info);
			LUserCenter.getInstance(getApplicationContext()).onLoginStatus(0);
			Intent intent = new Intent("calberio.action.checkscan.getuserinfo");
			intent.setPackage(getPackageName());
			intent.putExtra("userinfo", info);
			sendBroadcast(intent);
		}

	}

	private void inputLogin(final String userId, final String pwd) {
		LogUtil.d(TAG, "--inputLogin--");
		new Thread() {

			public void run() {
				// The result, null included, is posted as message 100 either way, and getUserinfo
				// decides success or failure.
				mUserInfo = LoginUtils.loginByNameAndPwd(userId, pwd);
				mHandler.sendEmptyMessage(100);

			}
		}.start();
	}

	private void saveUserinfo(LUserInfo info) {
		LUserUtils.saveUserInfo(getApplicationContext(), info);
		// Keeps a local copy and also passes the user to saveUserInfo2Server.
		LUserUtils.saveUserInfo2Server(getApplicationContext(), info);
	}
	

	
}
