/*
 * Connects the shared payment flow to the GameInterface billing SDK: it initialises the SDK, runs
 * one-off and monthly purchases, checks monthly authorisation and reports results through inside
 * callbacks. createPayChannel must run first, because the purchase methods read mActivity and
 * mAppInfoEntity. Purchase state (result objects, callbacks, dialog, timer, countdown) lives in
 * static fields, so only one purchase is tracked at a time. SDK results become status fields and
 * are posted to a static Handler. When a result is pending, the Handler shows a waiting dialog
 * with a 60-second countdown; cancelling that dialog reports failure.
 */
package com.calberio.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.MyMD5;
import com.calberio.pay.view.WaitingTimingCheckAlertDialog;
import com.ystgame.sdk.billing.api.GameInterface;

import java.util.Timer;
import java.util.TimerTask;

public class PayChannelYSTen extends PayChannelGeneral {
	/**
	 * Marks the channel as non-operator with monthly-pay support, and resets the static
	 * bIsCycleGame flag shared by every instance.
	 */
	public PayChannelYSTen() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_YSTEN;
		bIsOperator = false;
		bIsSupportCyclePay = true;
		bIsCycleGame = false;

	}

	/**
	 * Set true when a purchase starts and false when the SDK answers or the channel is re-created.
	 */
	public static boolean bIsPayViewShowYsten = false;
	/**
	 * Tells the dialog's cancel listener which callback and entity to report through: monthly when
	 * true, one-off when false.
	 */
	public static boolean bIsCycleGame = false;
	private AppInfoEntity mAppInfoEntity;
	/**
	 * Shared by both purchase paths and read by the Handler and the cancel listener, so a new
	 * purchase replaces the previous one's result.
	 */
	static ServerPayResult mPayResult = null;
	static PayResult mPayResultCallBackEntity = null;
	private static CyclePayResult mCyclePayResultCallBackEntity = null;

	static WaitingTimingCheckAlertDialog mWaitingTimingAlertDialog = null;
	/**
	 * Each purchase creates a new Timer, because a cancelled java.util.Timer rejects any further
	 * schedule call.
	 */
	static Timer timer;
	/**
	 * Seconds left on the waiting dialog, counted down from 60 by the timer task.
	 */
	static int downCount = 60;

	/**
	 * Message codes run 1 to 5 in sequence; the Handler switches on them.
	 */
	private static final int MSG_SHOW_DIALOG = 1;
	private static final int MSG_HIDE_DIALOG = MSG_SHOW_DIALOG + 1;
	private static final int MSG_SET_DIALOG_TIME = MSG_HIDE_DIALOG + 1;
	private static final int MSG_SET_DIALOG_VIEW = MSG_SET_DIALOG_TIME + 1;
	private static final int MSG_CALL_BACK = MSG_SET_DIALOG_VIEW + 1;

	static CalbeRioPayCallBackInside<PayResult> mCallBackInside = null;
	private static CalbeRioPayCallBackInside<CyclePayResult> mCyclePayCallBackInside = null;

	@Override
	public void createPayChannel(final Activity activity, final AppInfoEntity appInfoEntity, final InitCallBackInside initCallBack) {
		mActivity = activity;
		bIsPayViewShowYsten = false;
		mAppInfoEntity = appInfoEntity;
		// The SDK is initialised on the UI thread. Integer.valueOf throws if the app id is not
		// numeric.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameInterface.initializeApp(activity, Integer.valueOf(appInfoEntity.getStrAppId()), appInfoEntity.getStrAppName(), appInfoEntity.getStrAppProvider(), appInfoEntity.getStrServiceTel(), new GameInterface.IAppUidCallback() {

					@Override
					public void onResult(int resultCode, String appuserid) {
						LogUtil.d("ysten init resultCode = " + resultCode + "   appuserid = " + appuserid);
						// Only result code 0 counts as success; any other code reports the init
						// failure.
						if (resultCode == 0) {
							initCallBack.onInitSuccess();
						} else {
							initCallBack.onInitFailed("初始化失败！");
						}
					}
				});
			}
		});

	}

	@Override
	public void usePayChannel(PayParam payParam, final ServerPayResult result, final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		bIsPayViewShowYsten = true;
		bIsCycleGame = false;
		downCount = 60;
		// Reset before the SDK call so that a pending result (code 2) can start a fresh 60-second
		// countdown.
		timer = new Timer();
		// Order details are copied into the server result so the callback receiver gets them along
		// with the status.
		result.strCalberioOrderId = payParam.strCalbeRioOrderId;
		LogUtil.d("strCalbeRioOrderId = " + payParam.strCalbeRioOrderId);
		result.strApplicationName = payParam.strApplicationName;
		result.strPackageName = payParam.strPackageName;
		result.strGoodsName = payParam.strGoodsName;
		result.strGoodsPrice = payParam.strGoodsPrice;
		callBackEntity.strPrice = payParam.strGoodsPrice;
		mPayResult = result;
		mPayResultCallBackEntity = callBackEntity;
		mCallBackInside = callBack;

		// The dialog is only built here; it is shown later by MSG_SHOW_DIALOG if the SDK reports a
		// pending result.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initDialog(mActivity);
			}
		});

		// The price is truncated, not rounded, to a whole fee: "6.90" becomes 6. A null or
		// non-numeric price throws here.
		Double d = Double.parseDouble(payParam.strGoodsPrice);

		int billingFee = d.intValue();

		// The fields, their order and the "#gameKey=" suffix form the exact string that is hashed,
		// so changing any of them changes the sign.
		String payString = "gameId=" + mAppInfoEntity.getStrAppId() + "&billingIndex=" + payParam.strGoodsId + "&billingFee=" + billingFee + "&billingCount=" + payParam.iCount
			+ "&extStr=" + payParam.strCalbeRioOrderId + "#gameKey=" + mAppInfoEntity.getStrAppKey();
		String sign = MyMD5.md5(payString);

		GameInterface.doBilling(mActivity, true, payParam.strGoodsName, payParam.strGoodsId, billingFee + "", payParam.iCount, payParam.strCalbeRioOrderId, sign, new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				bIsPayViewShowYsten = false;
				LogUtil.i("YSTen resultCode = " + resultCode + "  , billingIndex = " + billingIndex + " obj =" + obj);
				switch (resultCode) {
				// On success the dialog is hidden and its timer freed before the callback is
				// posted with code 0.
				case 0:
					// 发送消息给游戏，购买道具成功后，游戏再执行相应操作
					handler.sendEmptyMessage(MSG_HIDE_DIALOG);
					mPayResult.bIsSuccess = true;
					mPayResult.iOrderStatus = 0;
					mPayResult.strErrorMsg = "支付成功";
					mPayResultCallBackEntity.iErrorCode = 0;
					mPayResultCallBackEntity.strErrorMsg = "支付成功";

					Message message = Message.obtain();
					message.what = MSG_CALL_BACK;
					message.arg1 = 0;
					handler.sendMessage(message);
					break;
				// Failure maps to order status 1 and error code 1.
				case -1:
					mPayResult.bIsSuccess = false;
					mPayResult.iOrderStatus = 1;
					mPayResult.strErrorMsg = "支付失败";
					mPayResultCallBackEntity.iErrorCode = 1;
					mPayResultCallBackEntity.strErrorMsg = "支付失败";

					Message message1 = Message.obtain();
					message1.what = MSG_CALL_BACK;
					message1.arg1 = 1;
					handler.sendMessage(message1);
					break;
				// No callback is sent here. The Handler shows the dialog and starts the countdown,
				// and the user ends the wait by cancelling the dialog.
				case 2:// 计费请求已经发出,最终结果不确定
					LogUtil.i("YSTEN 支付正在处理........showWaitingDialog");
					handler.sendEmptyMessage(MSG_SHOW_DIALOG);
					break;
				// Cancellation maps to order status 2 and error code 2.
				case 1:
					mPayResult.bIsSuccess = false;
					mPayResult.iOrderStatus = 2;
					mPayResult.strErrorMsg = "支付取消";
					mPayResultCallBackEntity.iErrorCode = 2;
					mPayResultCallBackEntity.strErrorMsg = "支付取消";

					Message message2 = Message.obtain();
					message2.what = MSG_CALL_BACK;
					message2.arg1 = 2;
					handler.sendMessage(message2);
					break;
				// Other codes set order status 7, and the server-side message is taken from obj.
				default:
					mPayResult.bIsSuccess = false;
					mPayResult.iOrderStatus = 7;
					mPayResult.strErrorMsg = obj.toString();
					mPayResultCallBackEntity.iErrorCode = 7;
					mPayResultCallBackEntity.strErrorMsg = "易视腾支付未知错误";

					Message message3 = Message.obtain();
					message3.what = MSG_CALL_BACK;
					message3.arg1 = 2;
					handler.sendMessage(message3);
					break;
				}
			}

		});

	}

	/**
	 * Unlike one-off purchases, success and failure call the callback directly on the SDK's
	 * callback thread rather than through the Handler.
	 */
	@Override
	public void useCyclePayChannel(PayChannelGeneral.CyclePayParam cyclePayParam, final ServerPayResult result, final CalbeRioPayCallBackInside<CyclePayResult> callBack,
			final CyclePayResult callBackEntity) {
		result.strCalberioOrderId = cyclePayParam.strCycleOrderId;
		result.strApplicationName = cyclePayParam.strCycleThirdAppName;
		result.strPackageName = cyclePayParam.strCycleThirdPackageName;
		result.strGoodsPrice = cyclePayParam.strCyclePrice;
		result.strGoodsId = cyclePayParam.strCycleGoodsId;
		
		
		bIsPayViewShowYsten = true;
		bIsCycleGame = true;
		downCount = 60;
		timer = new Timer();
		mCyclePayResultCallBackEntity = callBackEntity;
		mCyclePayCallBackInside = callBack;
		mPayResult = result;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initDialog(mActivity);
			}
		});

		GameInterface.doMonthBilling(mActivity, "calberio ysten monthbilling ", new GameInterface.IMonthPayback() {

			public void onResult(int resultcode, String resultMsg) {
				LogUtil.d("resultcode = " + resultcode + " resultMsg = " + resultMsg);
				bIsPayViewShowYsten = false;
				// 0 is success, 2 shows the waiting dialog, and every other code is reported as
				// failure.
				if (resultcode == 0) {
					LogUtil.i("易视腾 包月支付成功！");
					result.bIsSuccess = true;
					result.iOrderStatus = 0;
					result.strErrorMsg = "支付成功";
					callBackEntity.iErrorCode = 0;
					callBackEntity.strErrorMsg = "支付成功";
					callBack.onPayResultInside(0, callBackEntity, result);
				} else if (resultcode == 2) {
					LogUtil.i("YSTEN 支付正在处理........showWaitingDialog");
					handler.sendEmptyMessage(MSG_SHOW_DIALOG);
				} else {
					LogUtil.i("包月支付失败！  resultCode =" + resultcode);
					result.bIsSuccess = false;
					result.iOrderStatus = 1;
					result.strErrorMsg = "支付失败";
					callBackEntity.iErrorCode = 1;
					callBackEntity.strErrorMsg = "支付失败";
					callBack.onPayResultInside(1, callBackEntity, result);
				}
			}

		});
	}

	/**
	 * Asks the SDK whether the monthly subscription is authorised. Only codes 0 and 400 reach the
	 * callback, and both set order status 1.
	 */
	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity, final ServerPayResult result, final CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			final AuthPermissionResult callBackEntity) {
		// The monthly app id is stored as the goods id.
		result.strGoodsId = appInfoEntity.getStrCycleAppId(); // 易视腾
														// 为SDK传的值，为包月的ID
		result.strApplicationName = appInfoEntity.getStrAppName();

		GameInterface.monthAuth(mActivity, new GameInterface.IAuthCallback() {

			@Override
			public void onResult(int resultcode, String resultMsg) {
				LogUtil.d("resultcode = " + resultcode + " resultMsg = " + resultMsg);
				if (resultcode == 0) {
					result.bIsSuccess = true;
					result.iOrderStatus = 1;
					result.strErrorMsg = "鉴权成功！";
					callBackEntity.iErrorCode = 0;
					callBackEntity.strErrorMsg = "鉴权成功！";
					callBack.onPayResultInside(0, callBackEntity, result);
				} else if (resultcode == 400) {
					result.bIsSuccess = false;
					result.iOrderStatus = 1;
					result.strErrorMsg = resultMsg;
					callBackEntity.iErrorCode = 1;
					callBackEntity.strErrorMsg = resultMsg;
					callBack.onPayResultInside(1, callBackEntity, result);
				}
			}
		});

	}

	@Override
	public void getOperateUserInfo(Context context, UserInfoCallBack userInfoCallback) {
		// This channel has no operator user info, so the callback always receives null.
		userInfoCallback.onUserInfoCallback(null);
	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity, ServerPayResult serverPayResult, final CalbeRioPayCallBackInside<PayResult> callBack, final PayResult callBackEntity) {
		// Order lookup goes to the server query; serverPayResult is not used.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}

	/**
	 * A new dialog is created for each purchase, so its cancel listener acts on that purchase's
	 * static state.
	 */
	public void initDialog(Activity activity) {
		mWaitingTimingAlertDialog = new WaitingTimingCheckAlertDialog(activity);
		mWaitingTimingAlertDialog.setOnCancelDialogListener(new WaitingTimingCheckAlertDialog.OnCancelDialogListener() {

			@Override
			public void onCancel() {
				// The monthly branch reports through the cycle callback; only the one-off branch
				// dismisses the dialog itself. Both branches then stop the countdown.
				if (bIsCycleGame){
					mPayResult.bIsSuccess = false;
					mPayResult.iOrderStatus = 1;
					mPayResult.strErrorMsg = "支付失败";
					mCyclePayResultCallBackEntity.iErrorCode = 1;
					mCyclePayResultCallBackEntity.strErrorMsg = "支付失败";
					mCyclePayCallBackInside.onPayResultInside(1, mCyclePayResultCallBackEntity, mPayResult);
				} else {
					mPayResult.bIsSuccess = false;
					mPayResult.iOrderStatus = 1;
					mPayResult.strErrorMsg = "支付失败";
					mPayResultCallBackEntity.iErrorCode = 1;
					mPayResultCallBackEntity.strErrorMsg = "支付失败";
					mCallBackInside.onPayResultInside(1, mPayResultCallBackEntity, mPayResult);
					mWaitingTimingAlertDialog.dismiss();
				}	
				freeTimer();
			}
		});
		
		// Shows the starting countdown value, normally 60.
		mWaitingTimingAlertDialog.setTime(String.valueOf(downCount));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class, and every
	 * dialog update is funnelled through it.
	 */
	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				showWaitingDialog();
				// The first tick runs after 100 ms and then every 1000 ms on the timer thread, so
				// UI changes are sent back as messages. Starting from 60, the sixtieth tick
				// reaches 0, shows the close button and cancels the timer.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (downCount > 0) {
							--downCount;
							LogUtil.e("schedule..........downCount = " + downCount);
							handler.sendEmptyMessage(MSG_SET_DIALOG_TIME);
							if (downCount == 0) {
								handler.sendEmptyMessage(MSG_SET_DIALOG_VIEW);
								freeTimer();
							}
						}
					}
				}, 100, 1000);
				break;

			// Used on one-off success: closes the dialog and stops the countdown.
			case MSG_HIDE_DIALOG:
				hideWaitingDialog();
				freeTimer();
				break;

			case MSG_SET_DIALOG_TIME:
				mWaitingTimingAlertDialog.setTime(String.valueOf(downCount));
				break;

			case MSG_SET_DIALOG_VIEW:
				mWaitingTimingAlertDialog.setFloadingHide();
				mWaitingTimingAlertDialog.setCloseDialogButtonShow();
				break;

			// arg1 carries the result code chosen in the SDK callback.
			case MSG_CALL_BACK:
				mCallBackInside.onPayResultInside(msg.arg1, mPayResultCallBackEntity, mPayResult);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Guarded because the dialog exists only after initDialog has run on the UI thread.
	 */
	static void showWaitingDialog() {
		if (mWaitingTimingAlertDialog != null) {
			mWaitingTimingAlertDialog.show();
		}
	}

	static void hideWaitingDialog() {
		if (mWaitingTimingAlertDialog != null) {
			if (mWaitingTimingAlertDialog.isShowing()) {
				LogUtil.i("hideWaitingDialog = " + Thread.currentThread().getName());
				mWaitingTimingAlertDialog.dismiss();
			}
		}
	}

	/**
	 * Clearing the field after cancel makes repeated calls harmless, e.g. from both the countdown
	 * and the cancel listener.
	 */
	static void freeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
