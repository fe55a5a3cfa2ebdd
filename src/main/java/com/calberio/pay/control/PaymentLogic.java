/*
 * Drives login, the monthly-subscription check, the trial-play timer and the subscription-payment
 * dialogs, all through static state and one shared Handler. Startup goes through
 * judgeIsCycleZoneGame, which records the zone flag and then calls userLogin. userLogin reuses a
 * saved openId or gets one from the operator account or a newly created user, and always ends by
 * posting USER_LOGIN_SUCCESS or IPTV_USER_LOGIN_ERROR. On success, a cycle game runs the auth
 * check; a failed check computes the remaining trial minutes and shows the subscription dialog,
 * whose buttons start payment or the trial timer. Every method dereferences
 * CalberioPayment.payment and CalberioPayment.mActivity, so both must be set before any call.
 */
package com.calberio.pay.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calberio.lusersdk.LUserCenter;
import com.calberio.lusersdk.callback.LUserStatusListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.CalbeRioCallBack;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.CycleZoneEntity;
import com.calberio.pay.entity.HttpStatusEntity;
import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.http.HttpHelper;
import com.calberio.pay.util.DeviceUtil;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.SharePreferencesUtils;
import com.calberio.pay.util.StringUtil;
import com.calberio.pay.view.CyclePayDialog;
import com.calberio.pay.view.ExitOrLoginDialog;
import com.calberio.pay.view.GameExitDialog;
import com.calberio.pay.view.GameTryPlayView;
import com.calberio.pay.view.PayInfoDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 支付逻辑处理类
 */
public class PaymentLogic {
	/**
	 * Public message codes, so code outside this class can post to handler. The pay-dialog code is
	 * handled here; the close-game code has no case in handleMessage, so it is ignored.
	 */
	public static final int WHAT_CYCLE_GAME_ZONE_SHOW_PAY_DIALOG = 32;
	public static final int WHAT_CYCLE_GAME_ZONE_CLOSE_GAME = 33;
	
	/**
	 * Preference key holding the total trial time consumed, in milliseconds, kept across restarts.
	 */
	private final static String KEY_PLAY_USED_TIME = "try_play_used_time";
	private static final int SHOW_CYCLE_UI = 5;
	private static final int START_CYCLE_PAY = 6;
	private static final int IPTV_USER_GAMEMONTHLY_SUCCESS = 3;
	private static final int IPTV_USER_GAMEMONTHLY_ERROR = 4;
	private static final int TRY_PLAY_START = 7;
	private static final int TRY_PLAY_TIMEOUT = 8;
	private static final int SAVE_PLAY_TIME = 9;
	private static final int HANDLE_CYCLEPAY_RESULT = 10;
	private static final int TRY_PLAY_WARNING = 11;
	protected static final int USER_LOGIN_SUCCESS = 1;
	private static final int IPTV_USER_LOGIN_ERROR = 2;
	
	/**
	 * Trial time consumed, in milliseconds. It mirrors the preference under KEY_PLAY_USED_TIME and
	 * is refreshed from it before use.
	 */
	private static long usedTime;
	/**
	 * Trial minutes left, set only when the auth check fails and a trial length is configured.
	 * Otherwise it keeps its previous value, or 0.
	 */
	private static int useableTime;  
	private static GameTryPlayView tryPlayView;
	
	/**
	 * Set from the zone query in judgeIsCycleZoneGame. It selects the zone branch after login and
	 * chooses which login-failure message is shown.
	 */
	private static boolean bGameIsCycleZone = false;
	
	/**
	 * All flow steps arrive here as messages. Dialogs, toasts and delayed timers therefore run on
	 * the thread whose Looper this no-argument Handler bound to when the class loaded, even when
	 * the message was posted from the login thread.
	 */
	@SuppressLint("HandlerLeak")
	protected static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_LOGIN_SUCCESS:
				LogUtil.d("用户登陆成功！");
				// A cycle game takes the auth path and skips the zone check, even when
				// bGameIsCycleZone is also true.
				if (CalberioPayment.payment.bIsCycleGame) {
					IsGameMonthly(CalberioPayment.payment.strAppId,CalberioPayment.payment.strAppKey,CalberioPayment.payment.strPayChannelId);
					break;
				}
				if (bGameIsCycleZone) {
					String userOpenId = PreferencesPayUtils.getString(CalberioPayment.mActivity, "user_open_id", "empty_user_open_id");
					judgeIsCycleGameZone(CalberioPayment.payment.strAppId, CalberioPayment.payment.strPayChannelId, CalberioPayment.payment.strBrand, userOpenId);
				}
				break;
			// If both flags are true, two login dialogs are shown, one per message resource.
			case IPTV_USER_LOGIN_ERROR:
				LogUtil.d("用户登陆失败！");
				if (CalberioPayment.payment.bIsCycleGame) {
					showLoginOrExitDlg(CalberioPayment.mActivity,"cycle_game_need_login");
				}
				if (bGameIsCycleZone) {
					showLoginOrExitDlg(CalberioPayment.mActivity,"cycle_zone_game_need_login");
				}
				break;
			case IPTV_USER_GAMEMONTHLY_SUCCESS:
				LogUtil.d("包月游戏包月鉴权成功！");
				break;
			case IPTV_USER_GAMEMONTHLY_ERROR:
				LogUtil.d("包月游戏包月鉴权失败！开始试玩和包月支付逻辑....");
				if (CalberioPayment.payment.bIsCycleGame && CalberioPayment.payment.iTryPlayTime > 0) {
					usedTime = SharePreferencesUtils.getLong(CalberioPayment.mActivity, KEY_PLAY_USED_TIME, 0);
					// Whole minutes consumed are subtracted from the configured trial length, and
					// partial minutes are dropped. Example: iTryPlayTime 10 and usedTime 150000 ms
					// give 150000/1000/60 = 2, so useableTime is 8.
					useableTime = CalberioPayment.payment.iTryPlayTime - (int)(usedTime /1000 / 60);
					LogUtil.d("总试玩时长tryPlayTime = " + CalberioPayment.payment.iTryPlayTime *1000 *60 + "    已试玩 usedTime = " + usedTime + "   剩余时长useableTime = " + useableTime);
				}
				// This message is sent even when no trial is configured, so the subscription
				// dialog always follows a failed auth check.
				handler.sendEmptyMessage(SHOW_CYCLE_UI);
				break;
			case SHOW_CYCLE_UI:
				LogUtil.d("handleMessage SHOW_CYCLE_UI......");
				showCycleDlg();
				break;
			case START_CYCLE_PAY:
				startCyclePay();
				break;
			case TRY_PLAY_START:
				LogUtil.d("handleMessage TRY_PLAY_START......");
				// Pending timer messages are cleared first, so pressing the trial button again
				// restarts the timers instead of stacking duplicates.
				removeMessages(SAVE_PLAY_TIME);
				removeMessages(TRY_PLAY_WARNING);
				removeMessages(TRY_PLAY_TIMEOUT);
				// The warning fires one minute before the trial ends; TRY_PLAY_WARNING then
				// schedules the timeout a further minute later. With useableTime 8 the warning
				// comes at 7 minutes. With useableTime 1 or less the delay is zero or negative, so
				// it fires at once.
				sendEmptyMessageDelayed(TRY_PLAY_WARNING, (useableTime-1) * 60 * 1000);
				// Starts the 10-second ticks that persist consumed trial time.
				sendEmptyMessageDelayed(SAVE_PLAY_TIME, 10000);
				break;
			case TRY_PLAY_TIMEOUT:
				LogUtil.d("--WHAT_TRY_PLAY_TIMEOUT--");
				// Passing 0 selects the trial-ended message. The exit dialog then offers only
				// payment or quitting.
				showTryPlayWarning(0);
				showGameExitDlg();
				break;
			case SAVE_PLAY_TIME:
				LogUtil.d("handleMessage SAVE_PLAY_TIME......");
				usedTime = SharePreferencesUtils.getLong(CalberioPayment.mActivity, KEY_PLAY_USED_TIME, 0);
				// Each tick adds exactly 10 seconds to the stored total, matching the 10000 ms
				// reschedule delay. Time the game spends outside these ticks is not counted.
				usedTime = usedTime + 10 *1000;
				SharePreferencesUtils.putLong(CalberioPayment.mActivity, KEY_PLAY_USED_TIME, usedTime);
				LogUtil.e("tryPlayTime = " + CalberioPayment.payment.iTryPlayTime * 60 * 1000 + "   usedTime = " + usedTime + "   useableTime = " + useableTime);
				// Ticks continue while the total is at or below the limit. With iTryPlayTime 5 the
				// limit is 300000 ms: the tick that reaches 300000 still reschedules, and the one
				// reaching 310000 stops.
				if (usedTime <= CalberioPayment.payment.iTryPlayTime * 60 * 1000) {
					sendEmptyMessageDelayed(SAVE_PLAY_TIME, 10000);
				}
				break;
			case HANDLE_CYCLEPAY_RESULT:
				CyclePayResult cyclePayResult = (CyclePayResult) msg.obj;
				// Error code 0 means the subscription succeeded. Any other code, including the
				// local code 3 for missing fields, counts as failure.
				if (cyclePayResult.iErrorCode == 0) {
					Toast.makeText(CalberioPayment.mActivity, ResouceLoad.getStringResource(CalberioPayment.mActivity, "cycle_pay_success_1"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CalberioPayment.mActivity, ResouceLoad.getStringResource(CalberioPayment.mActivity, "cycle_pay_failed"), Toast.LENGTH_SHORT).show();
					// While trial time remains, the flow re-enters the failed-auth step, which
					// recomputes useableTime and shows the subscription dialog again. Once the
					// trial is used up, only the exit dialog is offered.
					if (usedTime <= CalberioPayment.payment.iTryPlayTime * 60 * 1000) {
						handler.sendEmptyMessage(IPTV_USER_GAMEMONTHLY_ERROR);
					} else {
						showGameExitDlg();
					}
				}
				break;
			case TRY_PLAY_WARNING:
				LogUtil.d("handleMessage TRY_PLAY_WARNING......");
				showTryPlayWarning(1);
				break;
			// Posted by judgeIsCycleGameZone with the query result attached as msg.obj. The dialog
			// cannot be cancelled.
			case WHAT_CYCLE_GAME_ZONE_SHOW_PAY_DIALOG:
				CycleZoneEntity cycleZoneEntity = (CycleZoneEntity) msg.obj;
				PayInfoDialog payInfoDialog = new PayInfoDialog(CalberioPayment.mActivity, CalberioPayment.payment.strPayChannelId, cycleZoneEntity);
				payInfoDialog.setCancelable(false);
				payInfoDialog.show();
				break;
			}
		}
	};
	
	/**
	 * Entry point of the login flow. The login starts whether or not the zone query succeeds; a
	 * failed query leaves bGameIsCycleZone unchanged.
	 */
	protected static void judgeIsCycleZoneGame(String appid, String payChannel, String brand) {
		HttpCenter.asynQueryGameIsCycleZone(CalberioPayment.mActivity, appid, payChannel, brand, new HttpRequestListener() {
			
			@Override
			public void onRequestSucccess(Object object) {
				// The listener is given a Boolean for this query; any other type would throw here.
				bGameIsCycleZone = (Boolean) object;
				userLogin(CalberioPayment.mActivity, CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey);
			}
			
			@Override
			public void onRequestFailed(String errorMsg) {
				userLogin(CalberioPayment.mActivity, CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey);
			}
		});
	}
	
	/**
	 * Asks the server about the zone for this openId. It is called after login succeeds, so the
	 * openId has been saved by then.
	 */
	public static void judgeIsCycleGameZone(String appid, String payChannel, String brand, String openId) {
		HttpCenter.asynQueryIsCycleGameZone(CalberioPayment.mActivity, appid, payChannel, brand, openId, new HttpRequestListener() {
			
			@Override
			public void onRequestSucccess(Object object) {
				CycleZoneEntity cycleZoneEntity = (CycleZoneEntity) object;
				LogUtil.e("onRequestSucccess.......... cycleZoneEntity = " + cycleZoneEntity);
				// The pay dialog is posted only when cycleTopicStatus is 1 and cycleTime is 0;
				// every other result, and a failed request, shows nothing.
				if (1 == cycleZoneEntity.cycleTopicStatus && cycleZoneEntity.cycleTime == 0) {
					Message message = Message.obtain();
					message.obj = cycleZoneEntity;
					message.what = WHAT_CYCLE_GAME_ZONE_SHOW_PAY_DIALOG;
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void onRequestFailed(String errorMsg) {
				
			}
		});
	}
	
	/**
	 * 接口调用：PayEngine.startAuth。resultCode为0表示包月鉴权成功，否则鉴权失败，进入试玩和包月支付流程
	 */
	private static void IsGameMonthly(String appid, String appkey, String brand) {
		// The appid, appkey and brand parameters are not passed on: PayEngine.startAuth receives
		// only the activity and the callback.
		getIsGameMonthly(CalberioPayment.mActivity, new CalbeRioCallBack<AuthPermissionResult>() {

			@Override
			public void onCalberioCallBack(int resultCode,
					AuthPermissionResult result) {
				LogUtil.d("Auth resultCode=" + resultCode + " result =" + result.toString());
				// Result code 0 means the subscription is active. Any other code leads into the
				// trial and payment flow.
				if (resultCode == 0) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = IPTV_USER_GAMEMONTHLY_SUCCESS;
						msg.obj = result.strAppId;
						handler.sendMessage(msg);
					}

				} else {
					if (handler != null) {
						handler.sendEmptyMessage(IPTV_USER_GAMEMONTHLY_ERROR);
					}
				}
			}
		});
	}

	private static void getIsGameMonthly(Context context,
			CalbeRioCallBack<AuthPermissionResult> authCallback) {
		LogUtil.e("getIsGameMonthly...... ");
		PayEngine.startAuth(context, authCallback);
	}

	/**
	 * Assembles the payment request from the current payment configuration and the saved openId,
	 * then hands the result to handler as HANDLE_CYCLEPAY_RESULT.
	 */
	private static void startCyclePay() {

        // The order id is the current time in milliseconds as a decimal string, so two orders
        // within the same millisecond get the same id.
        String cycleOrderId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
        String userOpenId = PreferencesPayUtils.getString(CalberioPayment.mActivity, "user_open_id", "empty_user_open_id");
        String currency = CalberioPayment.payment.configInfo.getGameInfo().getCurrency();
		String childChannel = CalberioPayment.payment.configInfo.getPayChannel();
		startCyclePay(CalberioPayment.mActivity, CalberioPayment.payment.strPayChannelId, cycleOrderId,
				CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey, userOpenId, childChannel, currency, new CalbeRioCallBack<CyclePayResult>() {
			
			@Override
			public void onCalberioCallBack(int resultCode, CyclePayResult result) {
				// A null result posts nothing, so neither a toast nor a follow-up dialog appears.
				if (result != null) {
					LogUtil.d("resultCode = " + resultCode);
					LogUtil.d("result = " + result);
					Message message = Message.obtain();
					message.what = HANDLE_CYCLEPAY_RESULT;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * 接口调用：PayEngine.startCyclePay，异步回调将CyclePayResult对象返回.
	 * 参数为空时回调code=3
	 *
	 * @param context 环境 Context
	 */
	private static void startCyclePay(Context context, String strPayChannelId,
			String cycleOrderId, String strAppId, String strAppKey,
			String userOpenId, String childChannel, String currency, CalbeRioCallBack<CyclePayResult> cyclePayCallBack) {
		LogUtil.e("startCyclePay userOpenId = " + userOpenId);
		// The non-short-circuit | evaluates every check. If any one field is empty, the request is
		// not sent. The unset-openId placeholder string is not empty, so it passes this check.
		if (StringUtil.isEmpty(strPayChannelId) | StringUtil.isEmpty(strAppId)
				| StringUtil.isEmpty(strAppKey)
				| StringUtil.isEmpty(cycleOrderId)
				| StringUtil.isEmpty(userOpenId)) {
			CyclePayResult callBackEntity = new CyclePayResult();
			callBackEntity.setResultInfo(3, "包月支付信息为空！");
			// The failure callback runs synchronously on the caller's thread with code 3. It still
			// reaches handler as a failed payment.
			cyclePayCallBack.onCalberioCallBack(3, callBackEntity);
			LogUtil.e("包月支付信息为空！");
		} else {
			// Only the order id and child channel reach PayEngine; the other checked values are
			// not forwarded.
			PayEngine.startCyclePay(context, cycleOrderId, childChannel, cyclePayCallBack);
		}

	}

	/**
	 * 创建新用户，登录成功后保存openId
	 *
	 * @param context 环境 Context
	 */
	protected static void createNewUser(final Context context) {

		// 创建新用户
		LUserCenter.getInstance(context).init(CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey,
				new LUserStatusListener() {

					@Override
					public void loginResult(int status) {
						LogUtil.d("loginResult  status = " + status);
						// Status 0 means the user-centre login succeeded. The new user's openId is
						// then saved, so later userLogin calls return at once.
						if (status == 0) {
							LUserInfo userInfo = LUserCenter
									.getInstance(context).getUserInfo();
							// If status is 0 but no user info is available, no message is posted
							// and the login flow stops without showing a dialog.
							if (userInfo != null) {

								String openId = userInfo.getOpenId();// 获取Openid
								PreferencesPayUtils.putString(context, "user_open_id", openId);
								handler.sendEmptyMessage(USER_LOGIN_SUCCESS);
							}
						} else {
							handler.sendEmptyMessage(IPTV_USER_LOGIN_ERROR);
						}

					}
				});
	}

	/**
	 * 用户密码-时间戳方式算法实现
	 *
	 * @param date 生成的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private static String createPayKey(Date date) {

		SimpleDateFormat dmyhms;
		StringBuilder timeEncryptKey = new StringBuilder();
		// A null date falls back to the current time. Formatting is fixed to the GMT+08 zone, so
		// the key does not depend on the device's time zone.
		if (date == null) {
			date = new Date();
		}
		dmyhms = new SimpleDateFormat("yyyy:MM:dd#HH-mm-ss");
		// 设置时区固定为中国+8，24小时制
		dmyhms.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		timeEncryptKey = timeEncryptKey.append("lajoinuser").append(dmyhms.format(date));
		return timeEncryptKey.toString();
	}

	/**
	 * 运营商用户登陆
	 *
	 * @param context     环境 Context
	 * @param userName    用户名
	 * @param pwd         密码
	 */
	protected static void loginOperateUser(final Context context,
			final String userName, final String pwd) {
		LogUtil.d("--- start loginOperateUser ---");

		// The HTTP post runs on its own thread because it blocks. Results return only as handler
		// messages, never as direct UI calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("username", userName);
				params.put("password", pwd);
				params.put("channel", CalberioPayment.payment.configInfo.getPayChannel());

				try {
					HttpStatusEntity statusEntity = HttpHelper
							.requestByHttpPost(context,
									HttpCenter.userServerDomain, "oauth/user/quickCreateUser", params);

					String jsonStr = statusEntity.getResponseResult();
					LogUtil.d("---loginOperateUser  json = " + jsonStr);

					// Any failure from here on, such as an unreadable body or a missing data
					// object, throws and is caught below as a login error.
					JSONObject json = new JSONObject(jsonStr);
					int status = json.optInt("status");

					// Only status 1 counts as success; a missing status reads as 0 and fails.
					if (status != 1) {// 登陆失败
						handler.sendEmptyMessage(IPTV_USER_LOGIN_ERROR);

					} else {
						JSONObject dataJson = json.optJSONObject("data");
						
						String openid = dataJson.optString("openid");

						// A success response without an openid is treated as a failed login, so no
						// empty id is ever saved.
						if (TextUtils.isEmpty(openid)) {// 无openId
							handler.sendEmptyMessage(IPTV_USER_LOGIN_ERROR);
						} else {// 登录成功

							LogUtil.d("putString openid = " + openid);
							PreferencesPayUtils.putString(context, "user_open_id", openid);
							handler.sendEmptyMessage(USER_LOGIN_SUCCESS);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(IPTV_USER_LOGIN_ERROR);
				}

			}
		}).start();

	}

	/**
	 *  获取渠道ids
	 * @param context 环境 Context
	 * @param payChannel 支付渠道
	 * @return 渠道ids
	 */
	protected static String getChannelId(Context context, String payChannel) {
		// A device counts as not normal only when it has no telephony, no SIM card and is a
		// tablet; any other combination returns the fixed id below.
		boolean isPhone = DeviceUtil.isTelephone(context);
		boolean hasSimCard = DeviceUtil.hasSimCard(context);
		boolean isTablet = DeviceUtil.isTablet(context);
		boolean isNormalDevice = true;
		if (!isPhone && !hasSimCard && isTablet) {
			isNormalDevice = false;
		}
		
		if (isNormalDevice) {
			return "2005";
		} else {
			// Matching is a case-sensitive substring test, checked in this order, and the first
			// match wins. A payChannel holding two of these tokens gets the id of the earlier
			// check.
			if (payChannel.contains("huawei")) {
				return "1001";
			} else if (payChannel.contains("domy")) {
				return "1004";
			} else if (payChannel.contains("xiaomi")) {
				return "1002";
			} else if (payChannel.contains("ysten")) {
				return "1005";
			} else if (payChannel.contains("coocaa")) {
				return "1006";
			} else if (payChannel.contains("alipay")) {
				return "1009";
			} else if (payChannel.contains("tongfang")) {
				return "1007";
			} else if (payChannel.contains("JSMobile")) {
				return "1010";
			} else if (payChannel.contains("jushi")) {
				return "1013";
			} else if (payChannel.contains("hisense")) {
				return "1015";
			} else if (payChannel.contains("selnolix")) {
				return "1017";
			} else if (payChannel.contains("calberio")) {
				return "2006";
			} else if (payChannel.contains("yueMe")) {
				return "1020";
			} else if (payChannel.contains("shengjian")) {
				return "1021";
			}
		}
		// Returned when the device is not normal and no token matches the channel.
		return null;
	}

	/**
	 * The dialog cannot be dismissed without choosing, so the user must pick payment or the trial.
	 */
	private static void showCycleDlg() {
		final CyclePayDialog dialog = new CyclePayDialog(CalberioPayment.mActivity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Accepting posts START_CYCLE_PAY rather than calling startCyclePay directly, so payment
		// starts from the handler thread.
		dialog.setButtonYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendEmptyMessage(START_CYCLE_PAY);
			}
		});
		// Declining shows the remaining minutes, then starts the trial timers through
		// TRY_PLAY_START.
		dialog.setButtonNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showTryPlayWarning(useableTime);
				handler.sendEmptyMessage(TRY_PLAY_START);
			}
		});
	}
	
	/**
	 * The view is created once and reused, and each call only changes its message. More than 1
	 * shows the formatted start message, exactly 1 shows the last-minute warning, and 0 or less
	 * shows the ending message.
	 */
	private static void showTryPlayWarning(int time) {
		if (tryPlayView == null) {
			tryPlayView = new GameTryPlayView(CalberioPayment.mActivity);
		}
		if (time > 1) {
			String msg = String.format(CalberioPayment.mActivity.getString(ResouceLoad.getStringResource(CalberioPayment.mActivity, "try_play_start")), time);
			tryPlayView.setMessage(msg);
			tryPlayView.setVisibility(true);
		} else if (time == 1) {
			tryPlayView.setMessage(CalberioPayment.mActivity.getString(ResouceLoad.getStringResource(CalberioPayment.mActivity, "try_play_warning")));
			tryPlayView.setVisibility(true);
			// The one-minute warning is what schedules the timeout, so TRY_PLAY_TIMEOUT arrives
			// only after this branch has run.
			handler.sendEmptyMessageDelayed(TRY_PLAY_TIMEOUT, 60 * 1000);
		} else {
			tryPlayView.setMessage(CalberioPayment.mActivity.getString(ResouceLoad.getStringResource(CalberioPayment.mActivity, "try_play_ending")));
			tryPlayView.setVisibility(true);
		}
	}
	
	/**
	 * Shown when the trial ends or a payment fails with no trial left. It cannot be cancelled, so
	 * the only ways out are paying or quitting.
	 */
	private static void showGameExitDlg() {
		final GameExitDialog dialog = new GameExitDialog(CalberioPayment.mActivity);
		dialog.setCancelable(false);	
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setButtonYesListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendEmptyMessage(START_CYCLE_PAY);
			}
		});
		
		
		dialog.setButtonNoListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Ends the whole process immediately, without finishing the activity.
				System.exit(0);
			}
		});
	}

	/**
	 * 显示重新登录Dlg
	 * 
	 * @param context 环境 Context
	 */
	private static void showLoginOrExitDlg(final Context context,String resNameShow) {
		// Failures while building or showing the dialog are caught and only logged, so the user
		// sees no dialog in that case.
		try {
			LogUtil.d("---showLoginOrExitDlg ---");
			final ExitOrLoginDialog dialog = new ExitOrLoginDialog(
					context,
					ResouceLoad.getStyleResource(context,
							"Theme_FloatActivity"), ResouceLoad
							.getStringResource(context, "login_again"),
							ResouceLoad.getStringResource(context, "exit_game"));
			dialog.show();
			dialog.setMessage(ResouceLoad.getStringResource(
					context, resNameShow));
			
			dialog.setButtonYesListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.d("重新登录游戏！");
					dialog.dismiss();
					// Retrying runs the full userLogin sequence again from the saved-openId check.
					userLogin(CalberioPayment.mActivity, CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey);
				}
			});
			
			dialog.setButtonNoListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.d("此时应该将游戏关闭.........");
					dialog.dismiss();
					System.exit(0);
				}
			});
		} catch (Exception e) {
			LogUtil.d("---showLoginOrExitDlg Exception---");
			e.printStackTrace();
		}

	}
	
	/**
	 * 用户登录：已保存openId时直接通知登录成功，否则获取运营商用户信息登录，失败时创建新用户
	 *
	 * @param context  环境 Context
	 * @param appId 应用 id
	 * @param appKey 应用密钥
	 */
	protected static void userLogin(final Context context, String appId, String appKey) {
		// The default string marks an unsaved openId; any other stored value counts as already
		// logged in.
		String userOpenId = PreferencesPayUtils.getString(context, "user_open_id", "empty_user_open_id");
		// A saved openId skips every network call and posts success directly.
		if (!userOpenId.equals("empty_user_open_id")) {
			LogUtil.d(" userOpenId = " + PreferencesPayUtils.getString(context, "user_open_id", "empty_user_open_id"));
			handler.sendEmptyMessage(USER_LOGIN_SUCCESS);
			return;
		}
		
			// Operator lookup comes first; any non-zero result falls back to creating a new user.
			getOperatorUserInfo(context, new CalbeRioCallBack<OperatorUserInfoReuslt>() {

				@Override
				public void onCalberioCallBack(int resultCode,
						OperatorUserInfoReuslt userinfo) {

					LogUtil.d(" resultCode =" + resultCode + " UserName ="
							+ userinfo.strUserName);

					// Code 0 means the operator returned an account name, which is then used for
					// the server login.
					if (resultCode == 0) {

						loginOperateUser(context, userinfo.strUserName, "12345678");

					} else {
						// Reached for any non-zero code, including the local code 3 for missing
						// configuration.
						createNewUser(context);// 获取用户信息失败时创建新用户
					}

				}
			});

	}

	/**
	 * 接口调用：PayEngine.getOperatorUserInfo，异步返回用户帐号信息.
	 * 渠道、应用id或密钥为空时回调code=3
	 *
	 * @param context  环境 Context
	 */
	protected static void getOperatorUserInfo(Context context,
			CalbeRioCallBack<OperatorUserInfoReuslt> userInfoCallBack) {
		LogUtil.d("getOperatorUserInfo............");
		// All three checks are evaluated; if any field is empty, PayEngine is not called.
		if (StringUtil.isEmpty(CalberioPayment.payment.strPayChannelId)
				| StringUtil.isEmpty(CalberioPayment.payment.strAppId)
				| StringUtil.isEmpty(CalberioPayment.payment.strAppKey)) {
			LogUtil.i("初始化失败");
			OperatorUserInfoReuslt callBackEntity = new OperatorUserInfoReuslt();
			callBackEntity.setResultInfo(3, "渠道标志信息为空！");
			// The callback runs synchronously with code 3 and a non-null result. userLogin's
			// callback can therefore log strUserName and fall back to createNewUser.
			userInfoCallBack.onCalberioCallBack(3, callBackEntity);
		} else {
			PayEngine.getOperatorUserInfo(context, CalberioPayment.payment.strPayChannelId,
					CalberioPayment.payment.strAppId, CalberioPayment.payment.strAppKey, userInfoCallBack);
		}
	}
	
}
