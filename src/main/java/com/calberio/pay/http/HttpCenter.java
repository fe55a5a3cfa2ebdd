/*
 * Runs the client's HTTP calls to the pay and user servers on background threads and turns their
 * JSON replies into entity objects for listeners. Most methods register their listener in
 * LISTENERS, post a form-parameter map to payServerDomain with a responseType naming the
 * operation, and retry when the call throws. They unwrap the Status/Result/ErrCode/ErrMsg envelope
 * through analysisResponseBaseEntity, then post a success or failure Message to a main-looper
 * Handler that calls the listener. The remaining methods skip the Handler and call their listener
 * straight from the worker thread. payServerDomain and userServerDomain must be set before any
 * request is sent.
 */
package com.calberio.pay.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.channel.PayChannelGeneral;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.CycleZoneEntity;
import com.calberio.pay.entity.HttpResponseBaseEntity;
import com.calberio.pay.entity.HttpStatusEntity;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.PrePayParam;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.entity.QuitGameDetailEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so LISTENERS, the Handler and the thread pool are shared by every caller
 * in the process.
 */
public class HttpCenter {

	/**
	 * Each kind of request answers its own listener (the last one set for that kind), keyed by the even number of its
	 * pair of answer messages.
	 */
	static final Map<Integer, HttpRequestListener> LISTENERS = Collections
			.synchronizedMap(new HashMap<Integer, HttpRequestListener>());

	/**
	 * Base address handed to HttpHelper.requestByHttpPost for the pay-server requests. Each worker
	 * reads it when it runs, so it must be assigned before the first request is started.
	 */
	public static String payServerDomain;
	/**
	 * Base address used only by asyQuitGameDialogDetail, which posts to the hallapi/hall/index
	 * path on it.
	 */
	public static String userServerDomain;

	/**
	 * These numbers only go out as the responseType form field, which the shared index/api/index
	 * path uses to tell operations apart. They are a separate set from the MESSAGE_ codes below,
	 * so 10 as a responseType and 10 as a message code are unrelated.
	 */
	static final int ResponseType_QueryChannelAppInfo = 1;// 根据渠道号获取APPINFO信息;
	static final int ResponseType_QueryChannelGoodsInfo = 2;// 根据Appinfo信息，商品信息，CP单号，OPENID下单;
	static final int ResponseType_ReportPayResultInfo = 3;// 上报最终充值结果;
	static final int ResponseType_QueryGameCyclePayInfo = 5;// 获取包月信息;
	static final int ResponseType_QueryGameOrderInfo = 8;// 根据渠道和单号,获取Appinfo，商品信息;
	static final int ResponseType_QueryServerOrderInfo = 9;// 从服务器端，查询支付结果信息；
	static final int ResponseType_GetGiftDetails = 10;// 获取特权详细信息
	static final int ResponseType_PostServerPresentbagsStatus = 11;// 请求服务器给充值的人员发送特权礼包，或者已经领取过则仅提示信息；
	/**
	 * Sent to the user server rather than the pay server, by asyQuitGameDialogDetail.
	 */
	static final int responseType_GetQuitGameDetail = 99;// 获取退出对话框的详细信息

	/**
	 * Message codes come in pairs that differ only in the lowest bit, so code & ~1 gives the even
	 * member used as the LISTENERS key. A new pair must start at an even number or the handler
	 * will find the wrong listener; for this pair, failure code 11 clears bit 0 to 10 and finds
	 * the listener stored under the success code.
	 */
	private static final int MESSAGE_QUERY_CHANNEL_APPINFO_SUCCESS = 10;
	private static final int MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED = 11;

	private static final int MESSAGE_QUERY_CHANNEL_GOODSINFO_SUCCESS = 12;
	private static final int MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED = 13;

	private static final int MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_SUCCESS = 14;
	private static final int MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED = 15;

	private static final int MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_SUCCESS = 16;
	private static final int MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED = 17;

	private static final int MESSAGE_QUERY_ORDER_INFO_SUCCESS = 18;
	private static final int MESSAGE_QUERY_ORDER_INFO_FAILED = 19;

	/**
	 * In this pair and the next the failure code is the even one, so asynQueryServerOrderInfo
	 * registers its listener under the FAILED constant, and the success code 21 & ~1 maps back to
	 * 20.
	 */
	private static final int MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED = 20;
	private static final int MESSAGE_QUERY_SERVER_ORDER_INFO_SUCCESS = 21;

	private static final int MESSAGE_QUERY_GIFT_DETIAL_INFO_FAILED = 22;
	private static final int MESSAGE_QUERY_GIFT_DETIAL_INFO_SUCCESS = 23;

	/**
	 * Answers for asynWeChatPreOrder, keyed under 24; the query pair below is keyed under 26.
	 */
	private static final int MESSAGE_WECHAT_PRE_ORDER_SUCCESS = 24;
	private static final int MESSAGE_WECHAT_PRE_ORDER_FAILED = 25;

	private static final int MESSAGE_WECHAT_QUERY_ORDER_SUCCESS = 26;
	private static final int MESSAGE_WECHAT_QUERY_ORDER_FAILED = 27;

	/**
	 * Handed to the goods-info listener as the failure text when the server's ErrCode is 4051 or
	 * 4052. The listener can compare the text against these constants to tell the two price cases
	 * from ordinary failures, so changing them changes what listeners receive.
	 */
	public static String GOODS_PRICE_TOO_HIGH_NOT_SUPPORT = "4051";
	public static String GOODS_PRICE_TOO_HIGH_SUPPORT = "4052";

	/**
	 * Bound to the main looper, so every listener reached through a Message runs on the UI thread
	 * even though the request ran on a pool thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Clearing bit 0 maps both members of a pair to the key stored at registration, e.g.
			// 25 & ~1 = 24. Each method puts its listener before it submits the task, so the entry
			// exists before any answer can arrive.
			HttpRequestListener mHttpRequestListener = LISTENERS.get(msg.what & ~1);
			switch (msg.what) {
			/*
			 * 根据渠道查询APP相关信息
			 */
			case MESSAGE_QUERY_CHANNEL_APPINFO_SUCCESS:
				// Success answers carry the parsed entity in msg.obj; failure answers carry a
				// text, which toString passes through unchanged.
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			case MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			/*
			 * 查询IAP商品相关详细信息
			 */
			case MESSAGE_QUERY_CHANNEL_GOODSINFO_SUCCESS:
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			case MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			/*
			 * 上报支付得到的请求信息
			 */
			case MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_SUCCESS:
				// This pair ignores msg.obj and passes fixed texts, which is why
				// asynPostPayResultInfo can send empty messages for these codes.
				mHttpRequestListener.onRequestSucccess("报备成功");
				break;
			case MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED:
				mHttpRequestListener.onRequestFailed("报备失败");
				break;
			/*
			 * 查询包月信息
			 */
			case MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_SUCCESS:
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			case MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			/*
			 * 根据CP单号（扩展单号）去查看数据库订单信息
			 */

			case MESSAGE_QUERY_ORDER_INFO_SUCCESS:
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;
			case MESSAGE_QUERY_ORDER_INFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;

			/*
			 * 服务器端，查询支付结果信息；
			 */
			case MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;

			// msg.obj here is the PayChannelGeneral.ServerPayResult built by
			// asynQueryServerOrderInfo.
			case MESSAGE_QUERY_SERVER_ORDER_INFO_SUCCESS:
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;

			case MESSAGE_QUERY_GIFT_DETIAL_INFO_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;
			case MESSAGE_QUERY_GIFT_DETIAL_INFO_SUCCESS:
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;

			/*
			 * 微信支付下预订单
			 */
			case MESSAGE_WECHAT_PRE_ORDER_SUCCESS:

				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;

			case MESSAGE_WECHAT_PRE_ORDER_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;

			/*
			 * 微信支付查询订单
			 */
			case MESSAGE_WECHAT_QUERY_ORDER_SUCCESS:

				// msg.obj is the raw value of the status field in the query reply, of whatever
				// JSON type the server sent.
				mHttpRequestListener.onRequestSucccess(msg.obj);
				break;

			case MESSAGE_WECHAT_QUERY_ORDER_FAILED:
				mHttpRequestListener.onRequestFailed(msg.obj.toString());
				break;

			// Codes outside the known pairs are dropped without calling any listener.
			default:
				break;
			}
		}
	};

	/**
	 * A cached pool starts a new thread whenever none is idle and reuses idle ones, so concurrent
	 * requests never queue behind each other; it is created when the class loads.
	 */
	private static ExecutorService threadPool = getDefaultThreadPool();

	/**
	 * 根据渠道查询APP相关信息
	 * 
	 * @param context
	 * @param strPayChannelId
	 *            渠道Id
	 * @param requestListener
	 *            请求结果监听
	 */
	public static void asynQueryChannelAppInfo(final Context context,
			String strPayChannelId, String strAppId, String strAppSecret,
			HttpRequestListener requestListener) {
		// Registered under the success code 10, the even member of this pair, before the task is
		// queued.
		LISTENERS.put(MESSAGE_QUERY_CHANNEL_APPINFO_SUCCESS, requestListener);

		LogUtil.i("strChannelId = " + strPayChannelId);
		LogUtil.i("strAppId = " + strAppId);
		// A fresh map per call; the worker only reads it, so the caller's later calls cannot
		// change what this request sends.
		final Map<String, String> params = new HashMap<String, String>();
		// responseType 1 selects the app-info operation on the shared index/api/index path.
		params.put("responseType", String.valueOf(ResponseType_QueryChannelAppInfo));
		params.put("strPayChannelId", strPayChannelId);
		params.put("strAppId", strAppId);
		params.put("strAppSecret", strAppSecret);

		threadPool.submit(new Runnable() {
			// Per-task field written by the retry loop and read after it; each submit creates its
			// own Runnable, so tasks do not share it.
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				// 请求异常时重试
				int iTestCount = 0;
				// Retry rule shared by most methods: each pass adds one to iTestCount whether it
				// returns or throws, an HTTP_OK reply ends the loop, any other status simply tries
				// again, and only a thrown exception checks the count. With exceptions every time,
				// the counts seen at the check are 0, 1, 2 and 3, so the failure message goes out
				// on the fourth failed attempt.
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The check runs before the catch's own increment, so it compares the
						// number of earlier attempts.
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}

				// After the loop statusEntity holds an HTTP_OK reply; an empty body still counts
				// as a failed request here.
				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {

					LogUtil.d("QueryChannelAppInfo" + "  statusEntity = "
							+ statusEntity);

					try {
						// Returns null for an empty or non-JSON body, so both a null here and an
						// empty Result end in the empty-data failure.
						HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
								statusEntity.getResponseResult(),
								MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED);
						if (baseEntity == null
								|| StringUtil.isEmpty(baseEntity.getStrResult())) {
							handler.sendMessage(Message.obtain(handler,
									MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED,
									"数据请求为空！"));
						} else {
							// Result is itself a JSON object in string form and is parsed a second
							// time; optString gives an empty string for any missing field rather
							// than failing.
							JSONObject jsonObj = new JSONObject(
									baseEntity.getStrResult());
							AppInfoEntity appInfoEntity = new AppInfoEntity();
							appInfoEntity.setStrAppId(jsonObj
									.optString("strAppId"));
							appInfoEntity.setStrAppKey(jsonObj
									.optString("strAppKey"));
							appInfoEntity.setStrPlatformId(jsonObj
									.optString("strPlatformId"));
							appInfoEntity.setStrPlatformKey(jsonObj
									.optString("strPlatformKey"));
							appInfoEntity.setStrAppName(jsonObj
									.optString("strAppName"));
							appInfoEntity.setStrServiceTel(jsonObj
									.optString("strServiceTel"));
							appInfoEntity.setStrAppProvider(jsonObj
									.optString("strAppProvider"));
							appInfoEntity.setStrCycleAppId(jsonObj
									.optString("strCycleAppId"));
							appInfoEntity.setStrNotifyUrl(jsonObj
									.optString("strNotifyUrl"));

							// The handler reads both what and obj, so both are set before
							// sendMessage.
							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_CHANNEL_APPINFO_SUCCESS;
							message.obj = appInfoEntity;
							handler.sendMessage(message);

						}
					} catch (JSONException e) {
						// Only the inner Result parse can throw here, because
						// analysisResponseBaseEntity catches its own JSON errors.
						handler.sendMessage(Message.obtain(handler,
								MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED, "解析结果错误"));
						e.printStackTrace();
					}
				} else {
					handler.sendMessage(Message.obtain(handler,
							MESSSAGE_QUERY_CHANNEL_APPINFO_FAILED,
							"数据请求失败！"));

				}
			}
		});
	}

	/**
	 * 查询IAP商品相关详细信息
	 * 
	 * @param context
	 * @param strOpenId
	 *            用户OpenID
	 * @param requestListener
	 *            请求结果监听
	 */
	public static void asynQueryChannelGoodsInfo(final Context context,
			String strPayChannelId, String strOpenId,
			final CalberioPayEntity calberioPayEntity, String appid,
			String appkey, String currency, final String brand,
			HttpRequestListener requestListener) {
		// Keyed under 12. A second call before the first answers replaces the listener, so the
		// answers of both calls reach the newer one.
		LISTENERS.put(MESSAGE_QUERY_CHANNEL_GOODSINFO_SUCCESS, requestListener);

		final Map<String, String> params = new HashMap<String, String>();

		params.put("responseType",
				String.valueOf(ResponseType_QueryChannelGoodsInfo));
		params.put("strAppId", appid);
		params.put("strAppKey", appkey);
		params.put("strPayChannelId", strPayChannelId);
		params.put("strGoodsId", calberioPayEntity.getStrGoodsId());
		params.put("strGoodsPrice", calberioPayEntity.getStrPrice());
		// iCount is sent as decimal text, e.g. 3 becomes "3".
		params.put("iCount", String.valueOf(calberioPayEntity.getiCount()));
		params.put("strCPOrderId", calberioPayEntity.getStrCPOrderId());
		params.put("strOpenId", strOpenId);
		// Both open-id fields are always sent, as empty strings.
		params.put("strPayOpenId", "");
		params.put("strCPOpenId", "");
		// brand goes out as childChannel and is also copied into the result's strChildChannel,
		// which is why the parameter is final.
		params.put("childChannel", brand);
		params.put("strCurrency", currency);
		params.put("privateInfo", calberioPayEntity.getStrPrivateInfo());

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				int iTestCount = 0;
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}
				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("QueryChannelGoodsInfo " + "  statusEntity = "
							+ statusEntity);

					// No try around this: analysisResponseBaseEntity returns null on bad JSON, and
					// the Result parse below has its own catch.
					HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
							statusEntity.getResponseResult(),
							MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED);

					// Order matters: the two price codes are checked before the empty-Result test,
					// so they are reported even when the server sends no Result.
					if (baseEntity == null) {
						handler.sendMessage(Message.obtain(handler,
								MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
								"数据请求为空！"));
					} else if (baseEntity.getiErrCode() == 4051) {
						// The failure text is the 4051 constant rather than a readable message, so
						// the listener can match it.
						handler.sendMessage(Message.obtain(handler,
								MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
								GOODS_PRICE_TOO_HIGH_NOT_SUPPORT));
					} else if (baseEntity.getiErrCode() == 4052) {
						handler.sendMessage(Message.obtain(handler,
								MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
								GOODS_PRICE_TOO_HIGH_SUPPORT));
					} else if (StringUtil.isEmpty(baseEntity.getStrResult())) {
						handler.sendMessage(Message.obtain(handler,
								MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
								"数据请求为空！"));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									baseEntity.getStrResult());

							PayChannelGeneral.PayParam payParam = new PayChannelGeneral.PayParam();
							payParam.strCalbeRioOrderId = jsonObject
									.optString("strOrderId");
							payParam.strGoodsId = jsonObject
									.optString("strGoodsId");
							payParam.strGoodsName = jsonObject
									.optString("strGoodsName");
							// The price goes through optInt and back to text, so a missing or
							// non-numeric strPrice becomes "0" and 600 becomes "600".
							payParam.strGoodsPrice = String
									.valueOf(jsonObject.optInt("strPrice"));
							payParam.iCount = jsonObject.optInt("iCount");
							payParam.strPackageName = jsonObject
									.optString("strPackageName");
							payParam.strApplicationName = jsonObject
									.optString("strApplicationName");
							// The CP order id comes from the caller's entity, not the reply, so
							// the result always carries the id this request was made with.
							payParam.strCPOrderId = calberioPayEntity
									.getStrCPOrderId();
							// Same int round trip as the price; an absent discount reads as "0".
							payParam.strDiscountPrice = String
									.valueOf(jsonObject.optInt("strDiscountPrice"));
							payParam.strChildChannel = brand;
							payParam.strDiscountDesc = jsonObject.optString("strDiscountDesc");
							// Read from the snake_case key sp_orderid, unlike the other fields of
							// this reply.
							payParam.strSpecialOrderId = jsonObject.optString("sp_orderid");

							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_CHANNEL_GOODSINFO_SUCCESS;
							message.obj = payParam;

							handler.sendMessage(message);
						} catch (JSONException e) {
							handler.sendMessage(Message.obtain(handler,
									MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
									"解析结果错误"));
							e.printStackTrace();
						}
					}
				} else {
					LogUtil.i("数据请求失败！");
					handler.sendMessage(Message.obtain(handler,
							MESSSAGE_QUERY_CHANNEL_GOODSINFO_FAILED,
							"数据请求失败！"));

				}

			}
		});
	}

	/**
	 * 查询包月支付信息
	 * 
	 * @param context
	 *            处理提示框
	 * @param userOpenId
	 *            OpenId
	 * @param requestListener
	 *            请求结果回调监听
	 */
	public static void asynQueryChannelCyclePayOrderInfo(final Context context,
			String strChannelId, String childChannelId,
			String userOpenId, 
			final String strAppId, final String strAppSecret,
			final String cycleCPOrderId, HttpRequestListener requestListener) {
		LogUtil.i("asynQueryChannelCyclePayOrderInfo  ....");
		// Keyed under 16, the success member of its pair.
		LISTENERS.put(MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_SUCCESS, requestListener);

		final Map<String, String> params = new HashMap<String, String>();

		// responseType 5 selects the cycle-pay operation.
		params.put("responseType",
				String.valueOf(ResponseType_QueryGameCyclePayInfo));
		params.put("strPayChannelId", strChannelId);
		params.put("strAppId", strAppId);
		params.put("strAppSecret", strAppSecret);
		params.put("strOpenId", userOpenId);
		// childChannelId is sent under the key strChildChannelId.
		params.put("strChildChannelId", childChannelId);

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("QueryChannelCyclePayOrderInfo  statusEntity = "
							+ statusEntity);
					try {
						HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
								statusEntity.getResponseResult(),
								MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED);
						if (baseEntity == null
								|| StringUtil.isEmpty(baseEntity.getStrResult())) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED,
									"数据请求为空！"));
						} else {
							JSONObject jsonObj = new JSONObject(
									baseEntity.getStrResult());
							PayChannelGeneral.CyclePayParam cyclePayParam = new PayChannelGeneral.CyclePayParam();
							// The cycle order id is taken from the caller, not the server, which
							// is why cycleCPOrderId is final.
							cyclePayParam.strCycleOrderId = cycleCPOrderId;
							cyclePayParam.strCycleGoodsId = jsonObj
									.optString("cycleProductId");
							cyclePayParam.strCycleThirdAppId = jsonObj
									.optString("cycleThirdAppId");
							cyclePayParam.strCycleThirdAppName = jsonObj
									.optString("cycleThirdAppName");
							cyclePayParam.strCycleThirdPackageName = jsonObj
									.optString("cycleThirdPackage");
							cyclePayParam.strCycleNote = jsonObj
									.optString("cycleNote");
							cyclePayParam.strCycleNotifyURL = jsonObj
									.optString("cycleNotifyURL");
							// Prices stay as strings here, unlike the goods-info path, which goes
							// through optInt.
							cyclePayParam.strCyclePrice = jsonObj
									.optString("cyclePrice");
							cyclePayParam.cycleDiscountPrice = jsonObj.optString("cycleDiscountPrice");
							
							LogUtil.i("cyclePayParam = "
									+ cyclePayParam.toString());
							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_SUCCESS;
							message.obj = cyclePayParam;

							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED,
								"解析结果错误"));
						e.printStackTrace();
					}
				} else {
					handler.sendMessage(Message.obtain(handler,
							MESSAGE_QUERY_CHANNEL_GAME_CYCLE_INFO_FAILED,
							"数据请求失败！"));

				}

			}
		});
	}

	/**
	 * 根据渠道和CP订单号，查询内部订单信息
	 * 
	 * @param strPayChannelId
	 *            String 渠道ID
	 * @param strAppId
	 *            CP自己第三方APP平台ID
	 * @param strAppKey
	 *            CP自己第三方APP平台KEY
	 * @param cpOrderId
	 *            CP方订单ID
	 */
	public static void asynQueryOrderInfo(final Context context,
			final String strPayChannelId, final String strAppId,
			final String strAppKey, final String cpOrderId,
			HttpRequestListener requestListener) {
		// Keyed under 18.
		LISTENERS.put(MESSAGE_QUERY_ORDER_INFO_SUCCESS, requestListener);

		final Map<String, String> params = new HashMap<String, String>();

		// responseType 8 asks for the internal order matching the CP order id.
		params.put("responseType", String.valueOf(ResponseType_QueryGameOrderInfo));
		params.put("strAppId", strAppId);
		params.put("strAppKey", strAppKey);
		params.put("strPayChannelId", strPayChannelId);
		params.put("strCPOrderId", cpOrderId);

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_ORDER_INFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("QueryOrderInfo" + "  statusEntity = "
							+ statusEntity);

					// As in the goods path, no outer try is needed because this parser does not
					// throw.
					HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
							statusEntity.getResponseResult(),
							MESSAGE_QUERY_ORDER_INFO_FAILED);
					if (baseEntity == null
							|| StringUtil.isEmpty(baseEntity.getStrResult())) {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_QUERY_ORDER_INFO_FAILED,
								"数据请求为空！"));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									baseEntity.getStrResult());
							// Maps strOrderId to strCalberioOrderId and strGoodsId to
							// strCalberioGoodsId; the other keys match the field names.
							QueryOrderInfoEntity queryOrderEntity = new QueryOrderInfoEntity();
							queryOrderEntity.strCalberioOrderId = jsonObject
									.optString("strOrderId");
							queryOrderEntity.str3rdOrderId = jsonObject
									.optString("str3rdOrderId");
							queryOrderEntity.strCPOrderId = jsonObject
									.optString("strCPOrderId");
							queryOrderEntity.strPayChannelId = jsonObject
									.optString("strPayChannelId");
							queryOrderEntity.str3rdAppId = jsonObject
									.optString("str3rdAppId");
							queryOrderEntity.str3rdAppKey = jsonObject
									.optString("str3rdAppKey");
							queryOrderEntity.strCalberioGoodsId = jsonObject
									.optString("strGoodsId");

							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_ORDER_INFO_SUCCESS;
							message.obj = queryOrderEntity;

							handler.sendMessage(message);
						} catch (JSONException e) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_ORDER_INFO_FAILED, "解析结果错误"));
							e.printStackTrace();
						}
					}
				} else {
					handler.sendMessage(Message.obtain(handler,
							MESSAGE_QUERY_ORDER_INFO_FAILED,
							"数据请求失败！"));

				}
			}
		});
	}
/**
 * 上报客户端充值结果
 * @param context
 * @param payResult
 * @param httpRequestListener
 */
	public static void asynPostPayResultInfo(final Context context,
			final PayChannelGeneral.ServerPayResult payResult,
			HttpRequestListener httpRequestListener) {
		LogUtil.i("上报支付结果以及查询结果包月鉴权结果！");
		// Keyed under 14; the handler answers this pair with fixed texts, not with anything from
		// the reply.
		LISTENERS.put(MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_SUCCESS, httpRequestListener);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("responseType",
				String.valueOf(ResponseType_ReportPayResultInfo));
		// Every field of payResult is sent; bIsSuccess and iOrderStatus go out as text such as
		// "true" and "0".
		params.put("strPayMode", payResult.strPayMode);
		params.put("strOpenId", payResult.strUserOpenId);
		params.put("strAppId", payResult.strAppId);
		params.put("strAppSecret", payResult.strAppKey);
		params.put("strPayChannelId", payResult.strPayChannelId);
		params.put("strOrderId", payResult.strCalberioOrderId);
		params.put("strCPOrderId", payResult.strCPOrderId);
		params.put("str3rdOrderId", payResult.str3rdOrderId);
		params.put("strActualPrice", payResult.strActualPrice);
		params.put("str3rdPayChannel", payResult.str3rdPayChannel);
		params.put("strGoodsId", payResult.strGoodsId);
		params.put("strGoodsName", payResult.strGoodsName);
		params.put("strGoodsPrice", payResult.strGoodsPrice);
		params.put("strPackageName", payResult.strPackageName);
		params.put("strApplicationName", payResult.strApplicationName);
		params.put("bIsSuccess", String.valueOf(payResult.bIsSuccess));
		params.put("iOrderStatus", String.valueOf(payResult.iOrderStatus));
		// String.valueOf turns a null message or currency into the text "null" instead of a null
		// map value.
		params.put("strErrorMsg", String.valueOf(payResult.strErrorMsg));
		params.put("strCurrency", String.valueOf(payResult.strCurrency));

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("PostPayResultInfo" + "  statusEntity = "
							+ statusEntity);

					HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
							statusEntity.getResponseResult(),
							MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED);

					// Success needs Status equal to 1 in the envelope; Result is never read, so an
					// empty Result does not fail this call.
					if (baseEntity == null) {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED,
								"数据请求为空！"));
					} else if (baseEntity.getiStatus() != 1) {
						// Empty messages are enough because the handler uses fixed texts for this
						// pair and never reads msg.obj.
						handler.sendEmptyMessage(MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED);
					} else {
						handler.sendEmptyMessage(MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_SUCCESS);
					}
				} else {
					handler.sendMessage(Message.obtain(handler,
							MESSAGE_REPORT_CHANNEL_PAY_REQUESTINFO_FAILED,
							"数据请求失败！"));

				}

			}
		});
	}
/**
 * 请求服务器支付结果
 * @param context
 * @param queryOrderInfoEntity
 * @param httpRequestListener
 */
	public static void asynQueryServerOrderInfo(final Context context,
			final QueryOrderInfoEntity queryOrderInfoEntity,
			HttpRequestListener httpRequestListener) {
		// Registered under the FAILED constant 20 because this pair starts at 20; the success code
		// 21 maps back to it in the handler.
		LISTENERS.put(MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED, httpRequestListener);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("responseType",
				String.valueOf(ResponseType_QueryServerOrderInfo));
		// Only the channel and CP order id are sent; every other field of the result comes from
		// the reply.
		params.put("strPayChannelId", queryOrderInfoEntity.strPayChannelId);
		params.put("strCPOrderId", queryOrderInfoEntity.strCPOrderId);

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						statusEntity = HttpHelper.requestByHttpPost(context,
								payServerDomain, "index/api/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED,
									"数据请求异常！"));
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("QueryServerOrderInfo" + "  statusEntity = "
							+ statusEntity);
					HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
							statusEntity.getResponseResult(),
							MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED);

					if (baseEntity == null
							|| StringUtil.isEmpty(baseEntity.getStrResult())) {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED,
								"数据请求为空！"));
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									baseEntity.getStrResult());
							// optInt yields 0 when ipayStatus is absent, and 0 is the value that
							// sets bIsSuccess, so an absent field also gives true; any other value
							// such as 2 gives false.
							int iStatus = Integer.valueOf(jsonObject
									.optInt("ipayStatus"));
							boolean bIsSuccess = (iStatus == 0);
							PayChannelGeneral.ServerPayResult serverPayResult = new PayChannelGeneral.ServerPayResult();
							// This object is of the type asynPostPayResultInfo takes, so a caller
							// can pass it back up; fields the reply does not fill, such as
							// strPackageName, stay unset.
							serverPayResult.strPayMode = "0";
							serverPayResult.bIsSuccess = bIsSuccess;
							serverPayResult.iOrderStatus = jsonObject
									.optInt("ipayStatus");
							serverPayResult.strErrorMsg = jsonObject
									.optString("strMsg");
							serverPayResult.strAppId = jsonObject
									.optString("strAppId");
							serverPayResult.strAppKey = jsonObject
									.optString("strAppKey");
							serverPayResult.strGoodsId = jsonObject
									.optString("strGoodsId");
							serverPayResult.str3rdPayChannel = jsonObject
									.optString("str3rdPayChannel");
							serverPayResult.strCPOrderId = jsonObject
									.optString("strCPOrderId");
							serverPayResult.strCalberioOrderId = jsonObject
									.optString("strOrderId");
							serverPayResult.strUserOpenId = jsonObject
									.optString("strUserOpenId");
							serverPayResult.strGoodsPrice = jsonObject
									.optString("strGoodsPrice");
							LogUtil.i("Query serverPayResult = "
									+ serverPayResult.toString());
							Message message = Message.obtain();
							message.what = MESSAGE_QUERY_SERVER_ORDER_INFO_SUCCESS;
							message.obj = serverPayResult;

							handler.sendMessage(message);
						} catch (JSONException e) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED,
									"解析结果错误"));
							e.printStackTrace();
						}
					}
				} else {
					handler.sendMessage(Message.obtain(handler,
							MESSAGE_QUERY_SERVER_ORDER_INFO_FAILED,
							"数据请求失败！"));

				}

			}
		});
	}
/**
 * 请求doMyOrder链接
 * @param context
 * @param params
 * @param httpUrl
 * @param requestListener
 */
	public static void asynQueryDoMyOrderInfo(final Context context,
			final Map<String, String> params, final String httpUrl,
			HttpRequestListener requestListener) {

		// No LISTENERS entry or Handler here: the listener is called straight from the pool
		// thread, so any UI work in it has to be moved to the main thread by the listener itself.
		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						// An empty base is passed and httpUrl carries the whole address.
						statusEntity = HttpHelper.requestByHttpPost(context,
								"", httpUrl, params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							requestListener.onRequestFailed("数据请求异常！");
							return;
						}
						iTestCount++;
					}
				}
				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					LogUtil.d("QueryDoMyOrderInfo" + "  statusEntity = "
							+ statusEntity);
					// The raw body string is passed on without unwrapping any envelope.
					requestListener.onRequestSucccess(statusEntity
							.getResponseResult());
				} else {
					requestListener.onRequestFailed("数据请求为空！");
				}

			}
		});
	}

	// 微信支付商品下预订单
	public static void asynWeChatPreOrder(final Context context,
			final String channelId, final String brand, final String wxappid,
			final String calberioAppId, final String goodsId,
			final String cpOrderId, final String privateInfo,
			HttpRequestListener httpRequestListener) {
		// Keyed under 24.
		LISTENERS.put(MESSAGE_WECHAT_PRE_ORDER_SUCCESS, httpRequestListener);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", channelId);
		params.put("brand", brand);
		params.put("wxAppid", "YOUR_WECHAT_APP_ID");
		params.put("calberioAppid", calberioAppId);
		params.put("goodsId", goodsId);
		params.put("cpOrder", cpOrderId);
		params.put("privateInfo", privateInfo);
		
		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// Unlike the index/api/index calls there is no retry loop: one attempt is made,
				// and any exception, from the network or from either JSON parse, ends in the
				// parse-error failure message.
				try {
					statusEntity = HttpHelper.requestByHttpPost(context,
							payServerDomain, "index/Wxapppay/unifiedOrder", params);
					if (statusEntity != null
							&& !StringUtil.isEmpty(statusEntity
									.getResponseResult())) {
						LogUtil.d("WeChatPreOrder" + "  statusEntity = "
								+ statusEntity);
						HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
								statusEntity.getResponseResult(),
								MESSAGE_WECHAT_PRE_ORDER_FAILED);
						// Success needs Status equal to 1; the HTTP status code itself is not
						// checked, only that a body came back.
						if (baseEntity == null || baseEntity.getiStatus() != 1) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_WECHAT_PRE_ORDER_FAILED,
									"数据请求失败！"));

						} else {

							PrePayParam payParam = new PrePayParam();
							// The channel id is copied from the caller into the result.
							payParam.setChannelId(channelId);
							// Result holds an appPayJson field whose value is a second JSON object
							// in string form, so two parses are needed to reach appid, noncestr,
							// package, partnerid, prepayid, sign and timestamp.
							JSONObject jsonResult = new JSONObject(
									baseEntity.getStrResult());
							JSONObject jsonObj = new JSONObject(
									jsonResult.optString("appPayJson"));
							payParam.setStrAppId(jsonObj.optString("appid"));
							payParam.setStrNonce(jsonObj
									.optString("noncestr"));
							payParam.setStrPackage(jsonObj
									.optString("package"));
							payParam.setStrPartnerId(jsonObj
									.optString("partnerid"));
							payParam.setStrPrepayId(jsonObj
									.optString("prepayid"));
							payParam.setStrSign(jsonObj.optString("sign"));
							payParam.setStrTimeStamp(jsonObj
									.optString("timestamp"));
							Message message = Message.obtain();
							message.what = MESSAGE_WECHAT_PRE_ORDER_SUCCESS;
							message.obj = payParam;

							handler.sendMessage(message);
						}
					} else {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_WECHAT_PRE_ORDER_FAILED,
								"数据请求为空！"));
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.sendMessage(Message.obtain(handler,
							MESSAGE_WECHAT_PRE_ORDER_FAILED,
							"解析结果错误"));
				}

			}
		});

	}

	// 微信支付商品结果查询
	public static void asynWeChatQueryOrder(final Context context,
			final String channelId, final String cpOrderId,
			HttpRequestListener httpRequestListener) {
		// Keyed under 26.
		LISTENERS.put(MESSAGE_WECHAT_QUERY_ORDER_SUCCESS, httpRequestListener);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", channelId);
		params.put("cpOrder", cpOrderId);
		
		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {
				// Single attempt, as in asynWeChatPreOrder, with every exception reported as the
				// parse-error text.
				try {
					statusEntity = HttpHelper.requestByHttpPost(context,
							payServerDomain, "index/Wxapppay/getOrderInfo", params);
					if (statusEntity != null
							&& !StringUtil.isEmpty(statusEntity
									.getResponseResult())) {
						LogUtil.d("WeChatQueryOrder" + "  statusEntity = "
								+ statusEntity);
						
						HttpResponseBaseEntity baseEntity = analysisResponseBaseEntity(
								statusEntity.getResponseResult(),
								MESSAGE_WECHAT_QUERY_ORDER_FAILED);
						if (baseEntity == null || baseEntity.getiStatus() != 1) {
							handler.sendMessage(Message.obtain(handler,
									MESSAGE_WECHAT_QUERY_ORDER_FAILED,
									"数据请求失败！"));

						} else {

							JSONObject jsonObj = new JSONObject(
									baseEntity.getStrResult());
							// get, unlike optString, throws when status is absent, and the catch
							// below turns that into a failure message.
							Object resultCode = jsonObj.get("status");
							Message message = Message.obtain();
							message.what = MESSAGE_WECHAT_QUERY_ORDER_SUCCESS;
							message.obj = resultCode;

							handler.sendMessage(message);
							
						}
					} else {
						handler.sendMessage(Message.obtain(handler,
								MESSAGE_WECHAT_QUERY_ORDER_FAILED,
								"数据请求为空！"));
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.sendMessage(Message.obtain(handler,
							MESSAGE_WECHAT_QUERY_ORDER_FAILED,
							"解析结果错误"));
				}

			}
		});
		
	}

	// 康佳支付服务器订单查询
	public static void asynQuerySelnoLixOrder(final Context context,
			final String cpid, final String appid, final String CPOrderId,
			final String sign, final HttpRequestListener httpRequestListener) {
		// No LISTENERS entry; the listener is final because the worker calls it directly on the
		// pool thread.
		final Map<String, String> params = new HashMap<String, String>();
		// Keys are snake_case for this server, and the caller supplies the sign already computed.
		params.put("cp_order_id", CPOrderId);
		params.put("cp_id", cpid);
		params.put("app_id", appid);
		params.put("sign", sign);

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						// The full fixed address goes in the path argument with an empty base, so
						// payServerDomain does not apply here.
						statusEntity = HttpHelper
								.requestByHttpPost(context, "",
										"http://tvpay.kkapp.com/kkpayserver/OrderInfo/GetOrderInfo.do",
										params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							httpRequestListener
									.onRequestFailed("数据请求异常！");
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {

					LogUtil.d("QuerySelnoLixOrder" + "  statusEntity = "
							+ statusEntity);
					try {
						JSONObject jsonObject = new JSONObject(
								statusEntity.getResponseResult());
						// getJSONObject throws when ret is missing or not an object, which ends in
						// the parse-failure message.
						JSONObject jsResult = jsonObject.getJSONObject("ret");
						String ret_code = jsResult.optString("ret_code");
						String ret_msg = jsResult.optString("ret_msg");
						// Only the exact text "0" counts as success; the data field is passed on
						// as a string, with a nested object rendered as its JSON text.
						if (ret_code.equals("0")) {
							httpRequestListener.onRequestSucccess(jsonObject
									.optString("data"));
						} else {
							// ret_msg is passed on as given; optString makes it empty when absent.
							httpRequestListener.onRequestFailed(ret_msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						httpRequestListener.onRequestFailed("数据解析异常！");
					}
				} else {
					httpRequestListener
							.onRequestFailed("数据请求为空！");

				}
			}
		});
	}
	
	//查询游戏是否是包月游戏,包月游戏冻结。
	/*
	 * 参数名称 数据类型 参数说明 是否必填
appid  String  leapad单机游戏应用id  是
channel_id    String  leapad渠道编号  是
brand    String  leapad渠道编号  是
	 */
	public static void asynQueryGameIsCycleZone(final Activity activity,
			final String appid, final String payChannel,final String brand,
			final HttpRequestListener requestListener) {

		// Keys follow the comment above: appid, channel_id and brand.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("channel_id", payChannel);
		params.put("brand", brand);

		// A plain Thread started below rather than the shared pool, so each call makes a new
		// thread, and the listener runs on it.
		Thread thread = new Thread(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {


				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						// The activity is passed as the Context, with the same retry rule as the
						// pool-based methods.
						statusEntity = HttpHelper
								.requestByHttpPost(activity,payServerDomain,
										"cycle/cycletopic/cycleGames",
										params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							requestListener.onRequestFailed("数据请求异常！");
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {

					LogUtil.d("查询游戏是否是包月专区游戏 QueryGameIsCycleZone" + "  statusEntity = "
							+ statusEntity);
					String strResult = statusEntity.getResponseResult();
					HttpResponseBaseEntity baseEntity;

					// The envelope is parsed inline instead of through analysisResponseBaseEntity,
					// so a malformed body reports a parse failure and returns rather than falling
					// into the empty-data branch.
					try {
						JSONObject jsonObj = new JSONObject(strResult);
						baseEntity = new HttpResponseBaseEntity();
						baseEntity.setiStatus(jsonObj.optInt("Status"));
						baseEntity.setStrResult(jsonObj.optString("Result"));
						baseEntity.setiErrCode(jsonObj.optInt("ErrCode"));
						baseEntity.setStrErrMsg(jsonObj.optString("ErrMsg"));
					} catch (JSONException e) {
						requestListener.onRequestFailed("数据解析异常！");
						e.printStackTrace();
						return;
					}
					
					// The try above either assigns baseEntity or returns, so in practice only an
					// empty Result takes this branch.
					if ((baseEntity == null)
							|| (StringUtil.isEmpty(baseEntity.getStrResult()))) {
						requestListener.onRequestFailed("数据请求为空！");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(
									baseEntity.getStrResult());
							// The answer is a Boolean passed as a success: status 1 gives true,
							// and any other value, or a missing status, gives false.
							if (1 ==jsonObj.optInt("status")) {
								
								requestListener.onRequestSucccess(true);

							} else {
								requestListener.onRequestSucccess(false);
							
							}
						} catch (JSONException e) {
							requestListener.onRequestFailed("数据解析异常！");
							e.printStackTrace();
						}
					}
				} else {
					requestListener.onRequestFailed("数据请求为空！");

				}
			}
		});
		thread.start();

	}
	
	
/**
 * 查询游戏当前是否包月
 * @param activity
 * @param appid
 * @param payChannel
 * @param brand
 * @param openId
 * @param requestListener
 */
	public static void asynQueryIsCycleGameZone(final Activity activity,
			final String appid, final String payChannel,final String brand,final String openId,
			final HttpRequestListener requestListener) {
		
		LogUtil.d("asynQueryIsCycleZone appid="+appid+"    payChannel ="+payChannel+"   brand ="+brand+"   openId= "+openId);
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("channel_id", payChannel);
		params.put("brand", brand);
		// openid is the extra field that separates this query from asynQueryGameIsCycleZone.
		params.put("openid", openId);
		

		Thread thread = new Thread(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						// Posts to cycleTopicStatus on the pay server with the same retry rule.
						statusEntity = HttpHelper
								.requestByHttpPost(activity,payServerDomain,
										"cycle/cycletopic/cycleTopicStatus",
										params);

						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							requestListener.onRequestFailed("数据请求异常！");
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {

					LogUtil.d("查询包月专区是否被包月 QueryIsCycleZone" + "  statusEntity = "
							+ statusEntity);
					
					String strResult = statusEntity.getResponseResult();
					HttpResponseBaseEntity baseEntity;

					try {
						JSONObject jsonObj = new JSONObject(strResult);
						baseEntity = new HttpResponseBaseEntity();
						baseEntity.setiStatus(jsonObj.optInt("Status"));
						baseEntity.setStrResult(jsonObj.optString("Result"));
						baseEntity.setiErrCode(jsonObj.optInt("ErrCode"));
						baseEntity.setStrErrMsg(jsonObj.optString("ErrMsg"));
					} catch (JSONException e) {
						
						requestListener.onRequestFailed("数据解析异常！");
						e.printStackTrace();
						return;
					}
					
					if ((baseEntity == null)
							|| (StringUtil.isEmpty(baseEntity.getStrResult()))) {
						requestListener.onRequestFailed("数据请求为空！");
					} else {
						
						
						try {
							

							// Result is a JSON object; int fields such as cycleTopicStatus,
							// cycleTime and goods_price default to 0 when missing, and string
							// fields to empty.
							JSONObject JsoncycleZone = new JSONObject(baseEntity.getStrResult());
							
							
							CycleZoneEntity cycleZoneEntity = new CycleZoneEntity();
							
							cycleZoneEntity.cycleAppid = JsoncycleZone
									.optString("cycleAppid");
							cycleZoneEntity.cycleSecret = JsoncycleZone
									.optString("cycleSecret");
							cycleZoneEntity.topicBanner = JsoncycleZone
									.optString("topicBanner");
							cycleZoneEntity.topicPayDesc = JsoncycleZone
									.optString("topicPayDesc");
							cycleZoneEntity.cycleTopicStatus = JsoncycleZone
									.optInt("cycleTopicStatus");
							
							
							cycleZoneEntity.cycleTime = JsoncycleZone.optInt("cycleTime");
							
							// The server's goods_ keys fill the cycle fields: goods_price to
							// cyclePrice, goods_lajionid to cyclelajionid, goods_currency to
							// cycleCurrency.
							cycleZoneEntity.cyclePrice = JsoncycleZone
									.optInt("goods_price");
							cycleZoneEntity.cyclelajionid = JsoncycleZone
									.optString("goods_lajionid");
							cycleZoneEntity.cycleCurrency = JsoncycleZone
									.optString("goods_currency");
							LogUtil.d("cycleZoneEntity = "+cycleZoneEntity);
							// The entity is handed over on the worker thread, not through the
							// Handler.
							requestListener.onRequestSucccess(cycleZoneEntity);
						} catch (JSONException e) {							
							requestListener.onRequestFailed("数据解析异常！");
							e.printStackTrace();
						}
					}
				} else {
					requestListener.onRequestFailed("数据请求为空！");

				}
			}
		});
		thread.start();

	}

	
	/**
	 * 网络请求获取退出游戏对话框的详细信息
	 * @param context
	 * @param brand
	 * @param requestListener
	 */
	public static void asyQuitGameDialogDetail(Context context,final String brand,
			final HttpRequestListener requestListener) {

		// responseType 99 is sent to the user server.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("responseType",
				String.valueOf(responseType_GetQuitGameDetail));
		params.put("channel", brand);

		threadPool.submit(new Runnable() {
			HttpStatusEntity statusEntity;

			@Override
			public void run() {

				// 请求异常时重试
				int iTestCount = 0;
				while (true) {
					try {
						// Goes to userServerDomain at hallapi/hall/index, not to the pay server.
						statusEntity = HttpHelper.requestByHttpPost(context,
								userServerDomain, "hallapi/hall/index", params);
						iTestCount++;
						if (statusEntity.getResponseStatus() == HttpURLConnection.HTTP_OK) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (iTestCount > 2) {
							requestListener
									.onRequestFailed("数据请求异常！");
							return;
						}
						iTestCount++;
					}
				}

				if (statusEntity != null
						&& !StringUtil.isEmpty(statusEntity.getResponseResult())) {
					try {
						JSONObject jsonObj = new JSONObject(
								statusEntity.getResponseResult());
						// The envelope is built inline, so baseEntity is never null here and the
						// branch below depends only on Status equal to 1.
						HttpResponseBaseEntity baseEntity = new HttpResponseBaseEntity();
						baseEntity.setiStatus(jsonObj.optInt("Status"));
						baseEntity.setStrResult(jsonObj.optString("Result"));
						baseEntity.setiErrCode(jsonObj.optInt("ErrCode"));
						baseEntity.setStrErrMsg(jsonObj.optString("ErrMsg"));

						if (!(baseEntity == null || baseEntity.getiStatus() != 1)) {
							LogUtil.d("QuitGameDialogDetail" + "  statusEntity = "
									+ statusEntity);
							JSONObject jsonObject = new JSONObject(
									baseEntity.getStrResult());
							QuitGameDetailEntity detailEntity = new QuitGameDetailEntity();
							detailEntity.setBackgroundPicUrl(jsonObject
									.optString("backurl"));
							detailEntity.setBrand(jsonObject
									.optString("channel"));
							detailEntity.setDownloadAPKUrl(jsonObject
									.optString("downurl"));
							detailEntity.setQrCodeUrl(jsonObject
									.optString("codeurl"));
							detailEntity.setRecomGamePackageName(jsonObject
									.optString("package"));
							// isshow and ison become true only for the exact text "1"; "0", "true"
							// or a missing key give false.
							detailEntity.setRecommendDriver(jsonObject
									.optString("isshow").equals("1"));
							detailEntity.setShowRecommendDialog(jsonObject
									.optString("ison").equals("1"));

							// The listener is called on the pool thread.
							requestListener.onRequestSucccess(detailEntity);
						} else {
							requestListener
									.onRequestFailed("数据请求失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						requestListener.onRequestFailed("数据解析失败");
					}
				} else {
					requestListener
							.onRequestFailed("数据请求为空！");
				}
			}
		});
	}

	/**
	 * Shared envelope parser: an empty body gives null, malformed JSON is logged and gives null,
	 * and otherwise missing fields read as 0 or an empty string. Callers treat null the same as
	 * empty data.
	 */
	private static HttpResponseBaseEntity analysisResponseBaseEntity(
			String responseResult, int MessageType) {
		HttpResponseBaseEntity entity = null;
		try {
			if (StringUtil.isEmpty(responseResult)) {
				entity = null;
			} else {
				JSONObject jsonObj = new JSONObject(responseResult);

				entity = new HttpResponseBaseEntity();
				// Envelope keys are capitalized (Status, Result, ErrCode, ErrMsg), unlike the
				// lower-case keys inside Result.
				entity.setiStatus(jsonObj.optInt("Status"));
				entity.setStrResult(jsonObj.optString("Result"));
				entity.setiErrCode(jsonObj.optInt("ErrCode"));
				entity.setStrErrMsg(jsonObj.optString("ErrMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Called once, from the threadPool initializer when the class loads.
	 */
	private static ExecutorService getDefaultThreadPool() {
		return Executors.newCachedThreadPool();
	}

}
