/*
 * Starts sign-in for the host app and stores or fetches per-user game data. The singleton keeps
 * the first Context it is given, and the app id, key and status listener live in static fields, so
 * init must run before saveGameData or getGameData, which give up while appId is empty. init picks
 * the next step from stored user data. A local user with an open id inside the ten-day window is
 * reported as result 0 at once. A user that only getServerUserInfo returns opens LUserActivity in
 * authority mode, and anything else opens the show-user screen.
 */
package com.calberio.lusersdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.calberio.luserlib.LUserActivity;
import com.calberio.lusersdk.callback.GetDataListener;
import com.calberio.lusersdk.callback.LUserStatusListener;
import com.calberio.lusersdk.callback.SaveDataListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.lusersdk.utils.LoginUtils;

public class LUserCenter {

	private static LUserCenter mInstance;
	private Context mContext;
	private static String appId = "";
	private static String appKey = "";
	/**
	 * Static, so the activity and the service, which reach the center through getInstance, report
	 * into the same listener via onLoginStatus.
	 */
	public static LUserStatusListener mStatusListener;
	/**
	 * When true, every LUserPaerntActivity broadcasts a game-open intent with its package name as
	 * it stops.
	 */
	public static boolean isSendGameOpen = false;

	private LUserCenter(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first call's Context is stored; later calls return the same instance whatever
	 * Context they pass.
	 */
	public static LUserCenter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LUserCenter(context);
		}

		return mInstance;
	}

	public void init(String appid, String appkey, LUserStatusListener listener) {
		// If either value is empty, a toast is shown and the listener gets 1, with no state
		// changed.
		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
			appId = appid;
			appKey = appkey;
			mStatusListener = listener;
			LUserInfo userInfo = LUserUtils.getUserInfo(mContext);
			// There is no usable local user (missing, or without an open id), so the code falls
			// back to what getServerUserInfo returns.
			if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
				userInfo = LUserUtils.getServerUserInfo(mContext);
				if (userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
					startLUserActivity(LUserPaerntActivity.TYPE_AUTHORITY, userInfo);
				} else {
					startLUserActivity(LUserPaerntActivity.TYPE_SHOW_USER, null);
				} 
			} else {
				// A local login older than the window is wiped and must be redone; a fresh one is
				// reported as 0 without opening any screen.
				if (isLoginTimeout()) {
					LUserUtils.cleanUserInfo(mContext);
					startLUserActivity(LUserPaerntActivity.TYPE_SHOW_USER, null);
				} else if (listener != null) {
					listener.loginResult(0);
				}
			}
			
		} else {
			Toast.makeText(mContext, "请传入正确的APP配置信息", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.loginResult(1);
			}
		}
	}
	
	/**
	 * Whole days since the stored login time are compared with 10 using integer division, so only
	 * more than ten full days times out: 10 days 23 hours gives 10 and stays valid, while 11 days
	 * gives 11 and returns true.
	 */
	private boolean isLoginTimeout() {
		long loginTime = LUserUtils.getLoginTime(mContext);
		long nowTime = System.currentTimeMillis();
		long intervalTime = (nowTime - loginTime);
		long validTime = 10;         //天数
		long dayTime = 24 * 60 * 60 * 1000l;
		if (intervalTime / dayTime > validTime) {
			return true;
		 }
		 
		return false;
	}
	
	/**
	 * The status and appid extra keys match the ones LUserPaerntActivity.onCreate reads back.
	 */
	private void startLUserActivity(int type, LUserInfo userInfo) {
		Intent intent = new Intent(mContext, LUserActivity.class)
						.putExtra("status", type)
						.putExtra("appid", appId);
		if (userInfo != null) {
			intent.putExtra("userInfo", userInfo);
		}
				
		// This flag is required when an activity is started from a non-Activity Context, which
		// mContext may be.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	
	/**
	 * 删除用户信息，例如游戏中断登录时需调用这个方法
	 */
	public void logout() {
		LUserUtils.cleanUserInfo(mContext);
	}
	
	/**
	 * 得到已经登录过的用户信息
	 */
	public LUserInfo getUserInfo() {
		return LUserUtils.getUserInfo(mContext);
	}
	
	/**
	 * @param gameData 游戏保存的数据，由调用者自己定义
	 * @param listener 保存是否成功的回调
	 */
	public void saveGameData(final String gameData, final SaveDataListener listener) {
		// Needs a stored open id, an initialised appId and non-empty data; if any is missing,
		// false is reported at once on the caller's thread.
		if (TextUtils.isEmpty(LUserUtils.getUserOpenid(mContext))
				|| TextUtils.isEmpty(appId)
				|| TextUtils.isEmpty(gameData)) {
			if (listener != null) {
				listener.isSaveDataSuccess(false);
			}
			return ;
		}
		
		// The save runs on a new thread, so the listener is called on that background thread, not
		// on the caller's.
		new Thread() {
			@Override
			public void run() {
				boolean status = LoginUtils.saveGameData("http://user.example/oauth/user/saveUserGameData",
														 appId,
														 LUserUtils.getUserOpenid(mContext),
														 gameData);
				
				if (listener != null) {
					listener.isSaveDataSuccess(status);
				}

			
			}
		}.start();
	
	}
	
	/**
	 * 得到游戏保存的数据
	 */
	public void getGameData(final GetDataListener listener) {
		// Same check as saveGameData without the data test; a failed check delivers null
		// synchronously.
		if (TextUtils.isEmpty(LUserUtils.getUserOpenid(mContext))
				|| TextUtils.isEmpty(appId)) {
			if (listener != null) {
				listener.getData(null);
			}
			return ;
		}
		
		new Thread() {
			@Override
			public void run() {
				String data = LoginUtils.getGameData("http://user.example/oauth/user/getUserGameData", 
													 appId, 
													 LUserUtils.getUserOpenid(mContext));
				
				if (listener != null) {
					listener.getData(data);
				}
			}
		}.start();
	}

	/**
	 * Callers here pass 0 when a user is stored, 1 after a failed login, and 3 when breakOut finds
	 * no user.
	 */
	public void onLoginStatus(int status) {
		if (mStatusListener != null) {
			mStatusListener.loginResult(status);
		}
		
		
	}
	
}
