/*
 * Drives a cash payment through an external pay app reached by an implicit intent, and checks an
 * order's state over HTTP. createPayChannel stores the partner id, key and notify URL in static
 * fields. usePayChannel copies order data into the server result, parks the request and callback
 * in more statics and starts a separate activity. startDomyPay later reads those statics to build
 * a signed intent and launch it for a result. queryOrderInfo replaces the partner id and key with
 * values from its own input, signs a query, sends it through HttpCenter and maps the JSON reply
 * onto the results. Because the state is static and shared by every instance, a second
 * usePayChannel replaces the first request's state.
 */
package com.calberio.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelDomy extends PayChannelGeneral {

	/**
	 * Instance field that hides the base class's static mActivity of the same name. Code in this
	 * class reads this one, which only createPayChannel sets; methods of the base class read their
	 * own static field.
	 */
	Activity mActivity;
	/**
	 * Request code for startActivityForResult. The outcome comes back through onActivityResult of
	 * the Activity passed to startDomyPay, tagged with this code.
	 */
	public static int REQUEST_PAY_CASH_CODE = 6;
	/**
	 * Static so that the static startDomyPay, which receives only an Activity, can reach the
	 * request stored by usePayChannel. It stays null until usePayChannel runs.
	 */
	static PayParam mPayParam = null;
	static ServerPayResult mPayResult = null;
	static CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack;
	static PayResult mCallBackEntity;
	/**
	 * Set by createPayChannel and overwritten by queryOrderInfo, so a query changes the
	 * credentials a later startDomyPay signs with.
	 */
	static String partnerId;
	static String partnerKey;
	static String strNotifyUrl = null;

	public PayChannelDomy() {
		this.strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_DOMY;
		this.bIsOperator = false;
		this.bIsQueryOrderNeedInit = false;
	}

	@Override
	public void createPayChannel(Activity activity,
			AppInfoEntity appInfoEntity,
			InitCallBackInside initCallBack) {
		LogUtil.i("createPayChannel DOMY .......");
		this.mActivity = activity;
		partnerId = appInfoEntity.getStrAppId();
		partnerKey = appInfoEntity.getStrAppKey();
		strNotifyUrl = appInfoEntity.getStrNotifyUrl();
		LogUtil.i("partnerId = " + partnerId);
		initCallBack.onInitSuccess();
	}

	@Override
	public void usePayChannel(PayParam payParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<PayResult> callBack,
			PayResult callBackEntity) {
		LogUtil.i("usePayChannel DOMY .......");
		serverPayResult.strCalberioOrderId = payParam.strCalbeRioOrderId;
		serverPayResult.strApplicationName = payParam.strApplicationName;
		serverPayResult.strPackageName = payParam.strPackageName;
		serverPayResult.strGoodsName = payParam.strGoodsName;
		serverPayResult.strGoodsPrice = payParam.strGoodsPrice;
		mPayParam = payParam;
		mPayResult = serverPayResult;
		mCalbeRioPayCallBack = callBack;
		mCallBackEntity = callBackEntity;
		// Hands the CP order id to the launched activity class through its static field. It is set
		// before startActivity so that it is already in place when that activity starts.
		StartDomyActivity.CPOrderId = mPayParam.strCPOrderId;
		mActivity.startActivity(new Intent(mActivity, StartDomyActivity.class));
	}

	public static void startDomyPay(Activity activity) {
		// The price is read as a count of hundredths: "1990" gives 19.9 and the string "19.9", and
		// "100" gives "1.0". A non-numeric price throws here, and so does calling this before
		// usePayChannel, because mPayParam is still null.
		double price = Double.parseDouble(mPayParam.strGoodsPrice) / 100;
		String tPrice = String.valueOf(price);
		// These four pairs are only the input to the token. The same values are sent again as
		// extras below, with chargingDuration as the int -1, so the token covers exactly what is
		// sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cashAmt", tPrice);
		params.put("chargingDuration", "-1");
		params.put("partnerId", partnerId);
		params.put("appendAttr", getJSON(mPayParam.strCalbeRioOrderId,strNotifyUrl));
		String token = genToken(params);
		Intent startPay = new Intent();
		// Implicit intent with the default category, so the system picks whichever installed app
		// declares this action. If no app does, startActivityForResult throws
		// ActivityNotFoundException, which is not caught here.
		startPay.setAction("com.dravazo.pay.cashpay");
		startPay.addCategory(Intent.CATEGORY_DEFAULT);
		startPay.putExtra("cashAmt", tPrice);
		startPay.putExtra("productName", mPayParam.strApplicationName);
		startPay.putExtra("chargingName",mPayParam.strGoodsName);
		startPay.putExtra("chargingDuration",-1);
		startPay.putExtra("partnerId",partnerId);
		startPay.putExtra("token",token);
		startPay.putExtra("packageName",mPayParam.strPackageName);
		startPay.putExtra("appendAttr", getJSON(mPayParam.strCalbeRioOrderId,strNotifyUrl));
		activity.startActivityForResult(startPay, REQUEST_PAY_CASH_CODE);
	}

	/**
	 * 把packMap 里面所有参数的值，通过MD5生成了Token
	 * @param packMap
	 * @return String
	 */
	public static String genToken(Map<String, String> packMap) {
		try {
			/*
			 * 把packMap中所有参数的值拼接好，再拼接partnerKey
			 */
			Set<String> set = packMap.keySet();
			// Sorting makes the token independent of HashMap iteration order. With the keys from
			// startDomyPay the order is appendAttr, cashAmt, chargingDuration, partnerId.
			List<String> list = new ArrayList<String>(set);
			Collections.sort(list);

			StringBuffer parm = new StringBuffer();

			for (String s : list) {
				String temp = packMap.get(s);
				// A null value is appended as the text "null" by string concatenation.
				parm.append("&" + s + "=" + temp);
			}
			parm.append("key=" + partnerKey);
			// Drops the leading "&" of the first pair. md5Hex returns 32 lowercase hex characters,
			// whereas generateMD5Sign uppercases its result.
			String parms = parm.substring(1, parm.length());
			return DigestUtils.md5Hex(parms);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	


	/**
	 * 
	 * @param requestMap
	 * @param key
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String generateMD5Sign(Map<String, String> requestMap,
			String key) {
		// 删除sign params
		requestMap.remove("sign");

		// MD5 params sign
		String parms = buildQuery(requestMap) + "&key=" + key;
		// Example: with out_trade_no=X, partner_id=P and key K, the hashed text is
		// "out_trade_no=X&partner_id=P&key=K" and the result is uppercase hex. The earlier remove
		// changes the caller's map.
		return DigestUtils.md5Hex(parms).toUpperCase();
	}

	/**
	 * Pairs whose value is null or empty are left out, key included. If no pair survives,
	 * substring(1) on the empty buffer throws StringIndexOutOfBoundsException, so at least one
	 * non-empty value is required.
	 */
	public static String buildQuery(Map<String, String> map){
	    List<String> list = new ArrayList<String>(map.keySet());
	    //对list进行排序
	    Collections.sort(list);
	    StringBuffer strbuf = new StringBuffer();
	    for(int i = 0 ; i < list.size() ; i++){
	        String key = list.get(i);
	        String value = map.get(key);
	        if(null == value ||value.length()==0){
	            continue;
	        }
	        strbuf.append("&").append(key);
	        strbuf.append("=").append(value);
	    }
	    return strbuf.substring(1);
	}
	
	
	//获取下单时附加属性JSON
	public static String getJSON(String orderid,String notifyURL){
		JSONArray jsary = new JSONArray();
		// Returns the text of one JSON object with out_trade_no and callback. org.json's put with
		// a null value removes the name, so a null notify URL leaves callback out.
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("out_trade_no", orderid);
			jsobj.put("callback", notifyURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsary.put(jsobj);
		return jsobj.toString();
	}
	
	@Override
	public void useCyclePayChannel(CyclePayParam cyclePayParam,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<CyclePayResult> callBack,
			CyclePayResult callBackEntity) {

	}

	@Override
	public void useAuthPermission(AppInfoEntity appInfoEntity,
			ServerPayResult serverPayResult,
			CalbeRioPayCallBackInside<AuthPermissionResult> callBack,
			AuthPermissionResult callBackEntity) {

	}

	@Override
	public void getOperateUserInfo(Context context,
			UserInfoCallBack userInfoCallback) {

	}

	@Override
	public void queryOrderInfo(QueryOrderInfoEntity qPayResultEntity,
			final ServerPayResult serverPayResult,
			final CalbeRioPayCallBackInside<PayResult> callBack,
			final PayResult callBackEntity) {
		// Overwrites the statics that startDomyPay signs with, using the query's third-party id
		// and key.
		partnerId = qPayResultEntity.str3rdAppId;
		partnerKey = qPayResultEntity.str3rdAppKey;
		callBackEntity.strCPOrderId = qPayResultEntity.strCPOrderId;
		callBackEntity.strGoodsId = qPayResultEntity.strCalberioGoodsId;
		// The sign covers only these two pairs. It is then sent in a separate map, so
		// generateMD5Sign's removal of "sign" never touches the request map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("out_trade_no", qPayResultEntity.strCalberioOrderId);
		params.put("partner_id", partnerId);
		String token = generateMD5Sign(params, partnerKey);
		LogUtil.i("token = "+token);
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("partner_id", partnerId);
		parms.put("out_trade_no", qPayResultEntity.strCalberioOrderId);
		parms.put("sign", token);
		String httpUrl = "http://pay.pthv.gitv.tv/trade/unified/query/1.json";
		HttpCenter.asynQueryDoMyOrderInfo(mActivity, parms, httpUrl,
				new HttpRequestListener() {

					@Override
					public void onRequestSucccess(Object object) {
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							String strCode = jsonObject.optString("return_code");
							String return_msg = jsonObject.optString("return_msg");
							// Return code "000" means the query was answered. Only trade_status 2
							// counts as paid, giving bIsSuccess true and iOrderStatus 0; any other
							// status gives false and 1. A missing trade_status throws
							// JSONException, which the catch below handles.
							if (strCode.equals("000")) {//验证成功
								boolean bSuccess;
								int iOrderStatus;
								String strErrorMsg;
								int trade_status = jsonObject.getInt("trade_status");
								if (trade_status == 2) {
									bSuccess = true;
								}else {
									bSuccess = false;
								}
								strErrorMsg = (trade_status == 2) ? "支付成功" :"支付失败";
								iOrderStatus = (trade_status != 2) ? 1:0;
								serverPayResult.bIsSuccess = bSuccess;
								serverPayResult.iOrderStatus = iOrderStatus;
								serverPayResult.strErrorMsg = strErrorMsg;
								serverPayResult.str3rdOrderId  = jsonObject.optString("trade_no");
								serverPayResult.strGoodsName = jsonObject.optString("product_name");
								serverPayResult.str3rdPayChannel = jsonObject.optString("payment_channel");
								// optInt yields 0 when total_amount is absent or not numeric, so
								// in that case all three price fields read "0".
								serverPayResult.strActualPrice =  String.valueOf(jsonObject.optInt("total_amount"));
								serverPayResult.strApplicationName = jsonObject.optString("product_name");
								serverPayResult.strGoodsPrice =  String.valueOf(jsonObject.optInt("total_amount"));
								//开始回调
								callBackEntity.setResultInfo(iOrderStatus, strErrorMsg);
								callBackEntity.strPrice = String.valueOf(jsonObject.optInt("total_amount"));
								// An answered query reports code 0 with the filled server result
								// even when the order is unpaid; the order's state travels in
								// callBackEntity. Any other return code uses code 1 and the
								// two-argument form.
								callBack.onPayResultInside(0, callBackEntity, serverPayResult);
							}else {
								callBackEntity.setResultInfo(1, "查询失败"+return_msg);
								callBack.onPayResultInside(1, callBackEntity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBackEntity.setResultInfo(1, "查询失败");
							callBack.onPayResultInside(1, callBackEntity);

						}
					}

					@Override
					public void onRequestFailed(String errorCode) {
						// A transport failure sets the error fields directly; errorCode is not
						// passed on.
						callBackEntity.iErrorCode = 1;
						callBackEntity.strErrorMsg = "查询失败！";
						callBack.onPayResultInside(1,
								callBackEntity);
					}
				});
	}
}
