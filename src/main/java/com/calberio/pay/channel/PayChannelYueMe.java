/*
 * Connects to the set-top box's pay plug-in over an AIDL binder, authenticates once, and then
 * places value-added orders through the same binder. createPayChannel binds the service. When it
 * connects, a worker thread calls Authentication and stores the raw reply and USERTOKEN in fields
 * that usePayChannel and getOperateUserInfo read later, so those two work only after
 * authentication has finished. usePayChannel sends ValueAddedOrder on its own thread and writes
 * the outcome into both the ServerPayResult and the PayResult before handing them to the callback.
 * Order queries go to queryServerOrderInfo, and the static helpers render an MD5 of the app's
 * signing certificates as hex.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.text.TextUtils;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.ott.plugin.service.IMyService;

import java.security.MessageDigest;

import org.json.JSONObject;

public class PayChannelYueMe extends PayChannelGeneral {

	/**
	 * Raw JSON reply from Authentication. usePayChannel parses SPID and CLIENTID back out of it
	 * for every order, so a successful reply must be stored here before any payment.
	 */
	private String authenticationResult = ""; // 鉴权返回的数据

	/**
	 * Taken from the USERTOKEN key of the authentication reply. It stays null until that reply is
	 * parsed, so getOperateUserInfo hands out null before then.
	 */
	private String userToken;

	/**
	 * Binder proxy to the plug-in, set when the service connects. Every AIDL call below goes
	 * through it.
	 */
	private IMyService yuemeService = null;

	/**
	 * Marks this channel with the YueMe id and as an operator platform, using the fields inherited
	 * from PayChannelGeneral.
	 */
	public PayChannelYueMe() {
		strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_YUEME; // 渠道id
		bIsOperator = true; // 是否运营商平台
	}

	private ServiceConnection serviceConnection;

	/**
	 * 创建通道，绑定悦Me支付服务并进行鉴权
	 * 
	 * @param activity
	 *            创建的实际，因该渠道不这里需要做过多处理
	 * @param appInfoEntity
	 *            包含的一些信息 ,具体看 AppInfoEntity 注释
	 * @param initCallBack
	 *            注册的回调，可以回调给cp注册结果，或者其他内部需要的操作。
	 */
	@Override
	public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity, final InitCallBackInside initCallBack) {

		// onServiceConnected runs on the main thread, so the blocking Authentication call is moved
		// to a worker thread below.
		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {

				yuemeService = com.ott.plugin.service.IMyService.Stub
						.asInterface(service);

				// A null proxy is only logged here. The Authentication call then throws, and the
				// catch reports an init failure.
				if (yuemeService == null) {
					LogUtil.e("无法获取悦Me的支付服务对象");
				} else {
					LogUtil.i("已经成功获取悦Me的支付服务对象");
				}

				new Thread() {
					@Override
					public void run() {
						// 初始化
						try {
							JSONObject param = new JSONObject();
							param.put("SPID", "990101");
							param.put("SN", "");
							param.put("STBID", "");

							authenticationResult = yuemeService
									.Authentication(param.toString());
							LogUtil.i("悦Me支付鉴权返回结果:"
									+ authenticationResult);

							JSONObject authenticationResultJSONObject = new JSONObject(
									authenticationResult);
							// USERTOKEN is read before RESULT is checked. A reply without that key
							// therefore ends in the catch with the generic exception message
							// rather than the raw reply.
							String resultCode = authenticationResultJSONObject
									.getString("RESULT");
							userToken = authenticationResultJSONObject
									.getString("USERTOKEN");
							// Only RESULT "0" counts as success. Any other code passes the whole
							// reply text to onInitFailed.
							if (resultCode.equals("0")) {
								initCallBack.onInitSuccess();
								LogUtil.i("悦Me支付鉴权成功");

							} else {
								initCallBack.onInitFailed(authenticationResult);
								LogUtil.e("悦Me支付鉴权失败");
							}
						} catch (Exception e) {
							initCallBack.onInitFailed("悦Me支付鉴权发生异常");
							LogUtil.e("悦Me支付鉴权发生异常");
							e.printStackTrace();
						}
					}
				}.start();
			}

			public void onServiceDisconnected(ComponentName name) {
				LogUtil.i("悦Me的支付服务已解绑");
			}
		};

		// the box's plug-in service, by its package (an implicit bind is refused since Android 5)
		Intent service = new Intent("com.ott.plugin.service.IMyService");
		// resolveService returns null when no installed package offers this action. In that case
		// bindService is skipped and bindResult is false.
		ResolveInfo plugin = activity.getPackageManager().resolveService(service, 0);
		boolean bindResult = plugin != null && activity.getApplicationContext().bindService(
				service.setPackage(plugin.serviceInfo.packageName), serviceConnection, Context.BIND_AUTO_CREATE);

		// When binding fails, the connection callback never runs, so the init failure is reported
		// here. When it succeeds, the init result arrives later from the worker thread.
		if (bindResult == true) {
			LogUtil.i("悦Me的支付服务绑定成功");
		} else {
			LogUtil.e("悦Me的支付服务绑定失败");
			initCallBack.onInitFailed("悦Me的支付服务绑定失败");
		}
	}

	/**
	 * 使用支付相关
	 * 
	 * @param payParam
	 *            支付时候需要的一些参数
	 * @param payResult
	 *            内部数据保存用，无需操作
	 * @param callBack
	 *            回调函数，如果支付结束，会通过其回调
	 * @param callBackEntity
	 *            同回调函数，其回调需要用到的数据
	 */
	@Override
	public void usePayChannel(final PayParam payParam,
			final ServerPayResult payResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {

		// Without the special order id from the server there is nothing to send as TRANSACTIONID,
		// so the payment fails at once on the calling thread.
		if (!TextUtils.isEmpty(payParam.strSpecialOrderId)) {
			LogUtil.i("悦Me支付--增值业务订购已调起");
			// 单线程，防止ANR
			new Thread() {
				@Override
				public void run() {
					try {

						// If no authentication reply with SPID and CLIENTID has been stored,
						// parsing or getString throws and the catch reports a failed payment.
						JSONObject obj = new JSONObject(authenticationResult);
						String SPID = obj.getString("SPID");
						String clientId = obj.getString("CLIENTID");

						LogUtil.i("悦Me支付--从鉴权结果提取数据完成");

						// Builds the ValueAddedOrder request. The order id comes from
						// strSpecialOrderId, product and fee come from the goods fields, and the
						// remaining optional keys are sent empty.
						JSONObject vjson = new JSONObject();
						vjson.put("SPID", SPID);
						vjson.put("USERTOKEN", userToken);
						vjson.put("TRANSACTIONID", payParam.strSpecialOrderId);
						vjson.put("CLIENTID", clientId);
						vjson.put("PRODUCTID", payParam.strGoodsId);
						// 结果异步通知地址
						vjson.put("NOTIFICATIONURL",
								"http://pay.example/index/Yueme/index");
						vjson.put("FEE", payParam.strGoodsPrice);
						vjson.put("PACKAGEID", "");
						vjson.put("PROGRAMID", "");
						vjson.put("PROGRAMNAME", "");
						vjson.put("COLUMNID", "");
						vjson.put("COLUMNNAME", "");
						vjson.put("ISCOUPON", "");
						vjson.put("ISSCORE", "");

						String aidlPayResult = yuemeService
								.ValueAddedOrder(vjson.toString());

						LogUtil.i("悦Me支付--返回结果:" + aidlPayResult);
						// Local variable holding the order reply; inside this block it shadows the
						// field of the same name.
						JSONObject authenticationResult = new JSONObject(
								aidlPayResult);
						if (authenticationResult.getString("RESULT").equals(
								"0")) {
							LogUtil.d("payResult.strCalberioOrderId"
									+ payResult.strCalberioOrderId);
							LogUtil.d("payResult.strCPOrderId"
									+ payResult.strCPOrderId);

							payResult.bIsSuccess = true;
							payResult.iOrderStatus = 0;
							payResult.strErrorMsg = "支付成功";
							// On success the third-party order id is the special order id that was
							// sent as TRANSACTIONID. The failure paths use the CalbeRio order id
							// instead.
							payResult.str3rdOrderId = payParam.strSpecialOrderId;

							callBackEntity.iErrorCode = 0;
							callBackEntity.strErrorMsg = "支付成功";
							callBack.onPayResultInside(0, callBackEntity,payResult);

							LogUtil.i("悦Me支付--支付成功");

						} else {
							payResult.bIsSuccess = false;
							payResult.iOrderStatus = 1;
							payResult.strErrorMsg = "支付失败";
							payResult.str3rdOrderId = payParam.strCalbeRioOrderId;

							callBackEntity.iErrorCode = 1;
							// If the reply lacks MESSAGE, getString throws before the callback
							// runs, and the catch then reports the failure with the generic
							// message.
							callBackEntity.strErrorMsg = authenticationResult
									.getString("MESSAGE");
							callBack.onPayResultInside(1, callBackEntity,payResult);
							LogUtil.e("悦Me支付--支付失败");
						}

					} catch (Exception e) {
						// Any exception, including a null binder or a malformed reply, ends as
						// order status 1 with error code 1.
						payResult.bIsSuccess = false;
						payResult.iOrderStatus = 1;
						payResult.strErrorMsg = "支付失败";
						payResult.str3rdOrderId = payParam.strCalbeRioOrderId;

						callBackEntity.iErrorCode = 1;
						callBackEntity.strErrorMsg = "支付失败";
						callBack.onPayResultInside(1, callBackEntity,payResult);

						e.printStackTrace();
						LogUtil.e("悦Me支付--支付失败");
					}
				}
			}.start();
		} else {
			LogUtil.e("悦Me支付时，辣椒后台返回的特殊订单号为空，支付异常");
			payResult.bIsSuccess = false;
			payResult.iOrderStatus = 1;
			payResult.strErrorMsg = "支付失败";
			payResult.str3rdOrderId = payParam.strCalbeRioOrderId;

			callBackEntity.iErrorCode = 1;
			callBackEntity.strErrorMsg = "支付失败";
			callBack.onPayResultInside(1, callBackEntity,payResult);
		}
	}

	/**
	 * 获取用户唯一标识，一般用在登陆上
	 * 
	 * @param context
	 *            获取标识的上下文，这边不需要做额外操作
	 * @param userInfoCallback
	 *            回调函数，获取到标识后，调用其回调即可
	 */
	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {
		// Synchronously returns whatever token authentication stored, which is null until then.
		userInfoCallback.onUserInfoCallback(userToken);
	}

	/**
	 * 查询订单有效性
	 * 
	 * @param qPayResultEntity
	 *            查询需要用到的一些数据
	 * @param serverPayResult
	 *            内部数据保存用，无需理会
	 * @param callBack
	 *            回调函数，查询结束后，调用其回调
	 * @param callBackEntity
	 *            同回调函数一起使用
	 */
	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// serverPayResult is not used here; the query goes through queryServerOrderInfo with only
		// the entity and the callback.
		queryServerOrderInfo(qPayResultEntity, callBack, callBackEntity);
	}

	/**
	 * Reads this app's signing certificates and returns their MD5 as uppercase hex. A lookup
	 * failure is logged and yields an empty string.
	 */
	public static String getMySignatureInMD5(Context context) {
		String ret = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {

			packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);

			ret = signatureMD5(packageInfo.signatures);
			LogUtil.d(String.format("pkg name=%s, sig=%s",
					packageInfo.packageName, ret));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String signatureMD5(Signature[] signatures) {
		String ret = "";
		try {
			// All certificates are fed into one digest in array order, so several signatures still
			// give a single 16-byte hash, which is 32 hex characters. A null array digests no
			// input, and any exception returns an empty string.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (signatures != null) {
				for (Signature sig : signatures) {
					byte[] bytes = sig.toByteArray();
					digest.update(bytes);
				}
			}

			ret = toHexString(digest.digest());
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Turns each byte into two hex digits, high nibble first. The & 0xf0 mask drops the sign bits
	 * Java adds when a negative byte widens to int. For example, (byte)0xA7 gives (0xA7 & 0xf0)
	 * >>> 4 = 10, which is 'A', and 0xA7 & 0x0f = 7, which is '7'.
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Indexes 10 to 15 map to uppercase letters, which is why the output is uppercase.
	 */
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult payResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {
	}

	@Override
	public void useAuthPermission(
			AppInfoEntity appInfoEntity,
			ServerPayResult result,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {

	}
}
