/*
 * Base activity for the login screens. It reads the launch extras, holds the UI state, and talks
 * to LUserService only through broadcasts kept inside the package. onCreate starts the service and
 * registers ParentReceiver under the package's LOGIN permission. startCheckScan, stopCheckScan and
 * inputLogin send requests. Replies return through ParentReceiver to receiveUserinfo,
 * receiveWechatCode and scanTimeOut. Most hooks, including the timer callbacks and
 * showWaitingDialog, are empty here for subclasses to override, and breakOut reports the outcome
 * to LUserCenter.
 */
package com.calberio.lusersdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.calberio.lusersdk.apkconfig.ConfigInfo;
import com.calberio.lusersdk.apkconfig.ConfigUtils;
import com.calberio.lusersdk.callback.LUserStatusListener;
import com.calberio.lusersdk.callback.TimerFinishListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.pay.util.LogUtil;

public class LUserPaerntActivity extends Activity{

	public static final String TAG = "LUserActivity";
	
	//LUserActivity 的状态，用来判断是login 界面还是显示用户信息界面
	public static final int TYPE_SHOW_USER = 0;
	/**
	 * LUserCenter.init chooses 1 when a user exists only server-side, and that user then arrives
	 * in existUserInfo.
	 */
	public static final int TYPE_AUTHORITY = 1;
	
	//发送验证码成功
	public static final int SEND_VERIFY_CODE_SUCCESS = 8;
	public static final int SEND_VERIFY_CODE_FAILED = 9;
	
	//验证验证码成功
	public static final int CHECK_VERIFY_CODE_SUCCESS = 10;
	public static final int CHECK_VERIFY_CODE_FAILED = 11;
	
	//注册用户成功
	public static final int REGISTER_USER_SUCCESS = 12;
	public static final int REGISTER_USER_FAILED = 13;
	
	//重置密码成功
	public static final int RESET_PWD_SUCCESS = 14; 
	public static final int RESET_PWD_FAILED = 15;
	
	protected static boolean unExit = false;
	
	public static final int FUNCTION_NULL = 0;     //初始状态
	public static final int FUNCTION_QUICK_LOGIN = 1;   //扫码登录界面
	public static final int FUNCTION_INPUT_LOGIN = 2;   //账号登录界面
	public static final int FUNCTION_REGISTER = 3;      //注册用户界面
	public static final int FUNCTION_REFIND_PWD = 4;      //找回密码界面
	
	
	// 最大刷新时间
	public static final long COUNT_REFRESH_TIME = (long) 2 * 60 * 1000;
	protected String weixinCodeUrl;

	public static final int REFRESH_CODE_URL = 6;

	public static final int GET_WECHAT_URL_SUCCESS = 4;
	public static final int GET_WECHAT_URL_FAILED = 5;
	public static final int GET_IMAGE_SUCCESS = 16;
	public static final int GET_WECHAT_USER_SUCCESS = 17;
	
	protected long getWxCodeTime = 0;
	protected String wechatUrl = "";
	/**
	 * Sent as the searchId extra by startCheckScan and polled by the service, so it must be set
	 * before that call.
	 */
	protected String searchId = "";
	

	/**
	 * Holds one of the FUNCTION_ values; it starts at FUNCTION_NULL and nothing in this class
	 * changes it.
	 */
	protected int mFunctionType = FUNCTION_NULL;
	protected boolean isCounting = false;
	protected String mUserPhone = "";
	
	//打开此Activity 的类型，根据它来判断时显示登陆界面还是授权界面
	protected int mUserStatus = TYPE_SHOW_USER;
	/**
	 * Null unless the launcher added a userInfo extra, which LUserCenter does only for
	 * TYPE_AUTHORITY.
	 */
	protected LUserInfo existUserInfo;
	protected String mAppId;               //APPid
	public LUserStatusListener mLoginListener;
	
	//区分不同的厂商，用于加载不同的样式
	protected String mResultCode;
	/**
	 * onCreate takes this from ConfigUtils and falls back to a default, so it is never empty after
	 * onCreate.
	 */
	protected String mBrand;
	/**
	 * Forwards each tick and the finish to the activity's onTimerTick and onTimerFinish, passing
	 * along the listener given at construction so an override decides what finishing does.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		TimerFinishListener listener;

		public MyCountDownTimer(long millisInFuture, long countDownInterval, TimerFinishListener listener) {
			super(millisInFuture, countDownInterval);
			this.listener = listener;
		}

		@Override
		public void onFinish() {
			onTimerFinish(listener);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onTimerTick(millisUntilFinished);
		}
		 
	}

	/**
	 * Empty hook; the listener is passed through but not used here.
	 */
	public void onTimerFinish(TimerFinishListener listener) {

	}

	public void onTimerTick(long millisUntilFinished) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts LUserService, whose BGReceiver answers the check-scan and login broadcasts sent
		// from here; if it is already running, only onStartCommand runs again.
		startService(new Intent(LUserPaerntActivity.this, LUserService.class));

		// Falls back to TYPE_SHOW_USER when the extra is absent.
		mUserStatus = getIntent().getIntExtra("status", TYPE_SHOW_USER);
		mAppId = getIntent().getStringExtra("appid");
		existUserInfo = (LUserInfo) getIntent().getSerializableExtra("userInfo");
		
		ConfigInfo info = ConfigUtils.getConfigInfo(LUserPaerntActivity.this);
		if (info != null) {
			mBrand = info.getBrand();
		}
		
		if (TextUtils.isEmpty(mBrand)) {
			//默认品牌
			mBrand = "calberio";
		}
		LogUtil.d(TAG, "brand =  " + mBrand);
		
		// Paired with the unregister in onDestroy.
		registerReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Runs before super.onStop on every stop, so the broadcast can go out several times during
		// one activity's life.
		sendGameOpen();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	protected void sendGameOpen() {
		if (LUserCenter.isSendGameOpen) {
			LogUtil.d("发送 com.renmevex.game.open");
			Intent gameOPen = new Intent("com.renmevex.game.open");
			gameOPen.putExtra("packageName", getPackageName());
			sendBroadcast(gameOPen);
		}
	}

	public ParentReceiver mReceiver;

	/**
	 * An existing receiver object is reused, and the permission argument limits delivery to
	 * senders holding the package's LOGIN permission.
	 */
	private void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = new ParentReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("calberio.action.checkscan.getuserinfo");
		filter.addAction("calberio.action.login.failed");
		filter.addAction("calberio.action.login.wechat");
		filter.addAction("calberio.action.checkscan.timeout");
		registerReceiver(mReceiver, filter, getPackageName() + ".permission.LOGIN", null);
	}

	public class ParentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d(TAG, "ParentReceiver --onReceive-- " + action);
			if (action.equals("calberio.action.checkscan.getuserinfo")) {
				// This reply carries the LUserInfo under the lower-case userinfo key, and it is
				// always handed on with type 0.
				LUserInfo info = (LUserInfo) intent.getSerializableExtra("userinfo");
				receiveUserinfo(info, 0);
			} else if (action.equals("calberio.action.login.failed")) {
				// Only a toast; by this point the service has already reported 1 to LUserCenter.
				Toast.makeText(getApplicationContext(), "很抱歉，用户登录失败!", Toast.LENGTH_SHORT).show();
			} else if (action.equals("calberio.action.login.wechat")) {
				String code = intent.getStringExtra("code");
				receiveWechatCode(code);
			} else if (action.equals("calberio.action.checkscan.timeout")) {
				scanTimeOut();
			}
		}
	}

	/**
	 * provide for 开始检测扫码状态
	 */
	protected void startCheckScan() {
		LogUtil.d(TAG, "start CheckScan =====");
		Intent intent = new Intent();
		// On this broadcast the service resets its counter and begins polling with the current
		// searchId.
		intent.setAction("calberio.action.checkscan");
		intent.setPackage(getPackageName());
		intent.putExtra("searchId", searchId);
		sendBroadcast(intent);
	}

	/**
	 * provide for 停止检测扫码状态
	 */
	protected void stopCheckScan() {
		LogUtil.d(TAG, "stop CheckScan=====");
		Intent intent = new Intent();
		// Only sets the service's stop flag. A lookup already running still completes, and a user
		// it finds is still saved and broadcast.
		intent.setAction("calberio.action.checkscan.stop");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	/**
	 * The service saves the user before broadcasting, so this stores the same info a second time;
	 * type is unused here.
	 */
	protected void receiveUserinfo(LUserInfo info, int type) {
		LUserUtils.saveUserInfo(getApplicationContext(), info);
	}
	
	protected void receiveWechatCode(String code) {

	}
	
	protected void scanTimeOut() {

	}
	
	/**
	 * The reply comes back as a getuserinfo or a login.failed broadcast once the service's lookup
	 * finishes.
	 */
	protected void inputLogin(String userId, String pwd) {
		Intent intent = new Intent();
		intent.setAction("calberio.action.login");
		intent.setPackage(getPackageName());
		intent.putExtra("userId", userId);
		intent.putExtra("pwd", pwd);
		sendBroadcast(intent);
	}
	
	/**
	 * Reports 0 to LUserCenter's listener when a user is stored locally, and 3 otherwise.
	 */
	protected void breakOut() {
		if (LUserUtils.getUserInfo(LUserPaerntActivity.this) != null) {
			LUserCenter.getInstance(getApplicationContext()).onLoginStatus(0);
		} else {
			LUserCenter.getInstance(getApplicationContext()).onLoginStatus(3);
		}
	}
	
	public void showWaitingDialog(boolean status) {
		
	}
	
}
