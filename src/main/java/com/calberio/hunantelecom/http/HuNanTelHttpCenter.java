/*
 * Sends an authorization-update request to an SPSysInterface endpoint on a new thread and reports
 * the outcome through a HuNanHttpRequestListener. The arguments are packed into a map with a
 * freshly formatted timestamp and posted by HttpHelper.requestByHttpPost. The reply text is then
 * handed to the listener. Callbacks run on that background thread, so any UI work in them has to
 * be posted to the main thread.
 */
package com.calberio.hunantelecom.http;

import android.content.Context;

import com.calberio.hunantelecom.callback.HuNanHttpRequestListener;
import com.calberio.hunantelecom.util.StringUtil;
import com.calberio.pay.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import com.calberio.pay.entity.HttpStatusEntity;

/**
 * 中国电信网络请求类
 * 
 */
public class HuNanTelHttpCenter {

	
	/**
	 * 向电信服务器请求更新授权关系
	 * @param context 上下文
	 * @param transactionID	流水号
	 * @param SPID	SP 编码
	 * @param userID	用户帐号
	 * @param userIDType 种类
	 * @param userToken 终端唯一标示 
	 * @param productID 终端计费标签
	 * @param timestamp 时间戳（未使用，请求时取当前时间）
	 * @param requestListener
	 */
	public static void asynAuthPermission(final Context context, String transactionID, String SPID, String userID, int userIDType, String userToken, String productID, String timestamp, final HuNanHttpRequestListener requestListener) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("transactionID", transactionID);
		params.put("SPID", SPID);
		params.put("userID", userID);
		params.put("userIDType", String.valueOf(userIDType));
		params.put("userToken", userToken);
		params.put("productID", productID);
		// The timestamp argument is ignored; the current time from StringUtil.timeFormat is sent
		// as timeStamp instead.
		params.put("timeStamp", StringUtil.timeFormat());
		new Thread(new Runnable() {

			@Override
			public void run() {				
				int i = 0;
				HttpStatusEntity statusEntity = null;
				try {
					// The domain is empty, and the host is read from the system property
					// hunantelecom.host, with a default used when it is unset.
					statusEntity = HttpHelper.requestByHttpPost(context,
								"", "http://" + System.getProperty("hunantelecom.host", "ip:port") + "/services/SPSysInterface", params);
					i++;
				} catch (Exception e) {
					e.printStackTrace();
					if(i > 2) {
						requestListener.onRequestFailed("网络请求失败!");
						return;
					}
					i++;
				}
				
				// An exception leaves statusEntity null, and HttpHelper sets no result for a
				// non-200 reply, so both paths end in onRequestFailed. On success the listener
				// gets the raw reply string.
				if(statusEntity == null || StringUtil.isEmpty(statusEntity.getResponseResult())) {
					requestListener.onRequestFailed("数据请求失败！");
				} else {
					LogUtil.e("auth result = " + statusEntity.getResponseResult());
					requestListener.onRequestSucccess(statusEntity.getResponseResult());
				}
			}
		}).start();

	}
	
}
