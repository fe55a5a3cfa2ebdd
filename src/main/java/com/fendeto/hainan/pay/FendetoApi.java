/*
 * Opens the external order and consume activities, and calls a pay server over HTTP, for a given
 * user and product. The constructor fixes the server base URL from a system property. order and
 * consume each put a data object into an explicit Intent and register a one-shot broadcast
 * receiver that hands the result string back to the caller. query, createUser, orderLogs and
 * consumeLogs build a GET URL from that base plus a path and parameters. They share doRequest,
 * which runs an HttpTask and forwards its text result. At most one order receiver and one consume
 * receiver are pending at any time.
 */
package com.fendeto.hainan.pay;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.CybeNix.fane.hainan.data.ConsumeData;
import com.CybeNix.fane.hainan.data.OrderData;
import com.fendeto.hainan.utils.HttpRequest;
import com.fendeto.hainan.utils.HttpTask;
import com.fendeto.hainan.utils.SystemPropertiesInvoke;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FendetoApi {

	private OrderBroadcastReceiver orderBroadcastReceiver;
	private ConsumeBroadcastReceiver consumeBroadcastReceiver;
	private Context context;
	private String server;

	/**
	 * Reads the system property through reflection on android.os.SystemProperties; if the lookup
	 * throws, the exception is only printed and server keeps its null default.
	 */
	public FendetoApi(Context context) {
		this.context = context;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);

			server = get.invoke(null, "persist.gameserver.host") + "/api/pay/";
			// Any base that does not begin with "http", including the unset and null cases above,
			// is replaced by the fixed default address.
			if(!server.startsWith("http")){
				server = "http://203.0.113.10:8009/api/pay/";
			}
			Log.e("server", server);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单
	 * 
	 * @param product
	 * @param contents
	 * @param spid
	 * @param memo1
	 * @param memo2
	 * @param from
	 * @param app_transid
	 */
	public void order(String product, String contents, String spid,
			String memo1, String memo2, String from, String app_transid,
			FendetoApiCallBack apiCallBack) {
		// Drops a receiver still waiting from an earlier call, so only the newest order's callback
		// can fire; the earlier callback is never called.
		if (orderBroadcastReceiver != null) {
			context.unregisterReceiver(orderBroadcastReceiver);
		}
		orderBroadcastReceiver = new OrderBroadcastReceiver(apiCallBack);
		IntentFilter filter = new IntentFilter("com.fendeto.topway.order.result");
		// The receiver is registered before the activity starts, so a result broadcast sent
		// straight back is not missed.
		context.registerReceiver(orderBroadcastReceiver, filter);

		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.CybeNix.fane", "com.CybeNix.fane.OrderActivity");
		intent.setComponent(component);
		Bundle bundle = new Bundle();
		OrderData orderData = new OrderData();
		orderData.app_transid = app_transid;
		orderData.contents = contents;
		orderData.from = from;
		orderData.memo1 = memo1;
		orderData.memo2 = memo2;
		orderData.product = product;
		orderData.spid = spid;
		// The external OrderActivity reads the data under the "orderData" key, so this key must
		// match what that activity expects.
		bundle.putSerializable("orderData", orderData);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * 查询
	 * 
	 * @param product
	 * @param userid
	 */
	public void query(String product, String userid,
			FendetoApiCallBack apiCallBack) {

		StringBuilder stringBuilder = new StringBuilder(server);
		stringBuilder.append(product);
		stringBuilder.append("/query_coins");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		String url = HttpRequest.requestUrl(stringBuilder.toString(), params);

		doRequest(url, apiCallBack);

	}

	/**
	 * 消费
	 * 
	 * @param product
	 * @param contents
	 * @param spid
	 * @param coins
	 * @param amount
	 * @param memo
	 * @param from
	 * @param app_transid
	 * @param notify_url
	 */
	public void consume(String product, String contents, String spid,
			int coins, int amount, String memo, String from,
			String app_transid, String notify_url,
			FendetoApiCallBack apiCallBack) {
		// Same one-pending-receiver rule as in order, using the consume result action and the
		// ConsumeActivity component.
		if (consumeBroadcastReceiver != null) {
			context.unregisterReceiver(consumeBroadcastReceiver);
		}
		consumeBroadcastReceiver = new ConsumeBroadcastReceiver(apiCallBack);
		IntentFilter filter = new IntentFilter("com.fendeto.topway.consume.result");
		context.registerReceiver(consumeBroadcastReceiver, filter);
		ConsumeData consumeData = new ConsumeData();
		consumeData.amount = amount;
		consumeData.app_transid = app_transid;
		consumeData.coins = coins;
		consumeData.contents = contents;
		consumeData.from = from;
		consumeData.memo = memo;
		consumeData.product = product;
		consumeData.spid = spid;
		consumeData.notify_url = notify_url;
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.CybeNix.fane", "com.CybeNix.fane.ConsumeActivity");
		intent.setComponent(component);
		Bundle bundle = new Bundle();
		bundle.putSerializable("consumeData", consumeData);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 获取用id
	 * 
	 * @return
	 */
	public static String getUser() {

		// Reads the user id straight from a device system property, with no network call.
		return SystemPropertiesInvoke.get("persist.sys.device.ca");
	}

	/**
	 * 效验用户
	 * 
	 * @param userid
	 */
	public void createUser(String userid, FendetoApiCallBack apiCallBack) {
		StringBuilder stringBuilder = new StringBuilder(server);
		// Unlike query, this path has no product segment and is appended directly after
		// "/api/pay/".
		stringBuilder.append("get_or_createuser");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		String url = HttpRequest.requestUrl(stringBuilder.toString(), params);
		doRequest(url, apiCallBack);
	}

	/**
	 * 订单日志
	 * 
	 * @param userid
	 * @param startTime
	 * @param endTime
	 * @param p
	 * @param l
	 */
	public void orderLogs(String userid, String startTime, String endTime,
			int p, int l, FendetoApiCallBack apiCallBack) {
		StringBuilder stringBuilder = new StringBuilder(server);
		stringBuilder.append("query_order_logs");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		// p and l go in as Integer values and are joined into the query string along with the time
		// range.
		params.put("p", p);
		params.put("l", l);
		String url = HttpRequest.requestUrl(stringBuilder.toString(), params);
		doRequest(url, apiCallBack);
	}

	/**
	 * 消费日志
	 * 
	 * @param userid
	 * @param startTime
	 * @param endTime
	 * @param p
	 * @param l
	 */
	public void consumeLogs(String userid, String startTime, String endTime,
			int p, int l, FendetoApiCallBack apiCallBack) {
		StringBuilder stringBuilder = new StringBuilder(server);
		stringBuilder.append("query_consume_logs");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		params.put("p", p);
		params.put("l", l);
		String url = HttpRequest.requestUrl(stringBuilder.toString(), params);
		doRequest(url, apiCallBack);
	}

	/**
	 * Shared by every HTTP call. The URL is logged, then the HttpTask gets the URL and a listener
	 * that passes the raw response string on. A null apiCallBack is allowed, and then the response
	 * is dropped.
	 */
	private void doRequest(String url, final FendetoApiCallBack apiCallBack) {

		Log.e("doRequest:", url);
		new HttpTask(new HttpTask.HttpRequestCall() {

			@Override
			public void result(String result) {

				if (apiCallBack != null) {
					apiCallBack.result(result);
				}

			}
		}, url).execute();
	}


	/**
	 * Inner, non-static class, so onReceive can clear the outer orderBroadcastReceiver field once
	 * a result arrives.
	 */
	private class OrderBroadcastReceiver extends BroadcastReceiver {

		private FendetoApiCallBack apiCallBack;

		public OrderBroadcastReceiver(FendetoApiCallBack apiCallBack) {
			this.apiCallBack = apiCallBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters through the outer context because the receiver was registered on that
			// context. The Context passed to onReceive may be a different object.
			FendetoApi.this.context.unregisterReceiver(orderBroadcastReceiver);
			// Clearing the field stops a later order call from unregistering this receiver a
			// second time.
			orderBroadcastReceiver = null;
			if (apiCallBack != null) {
				String result = intent.getStringExtra("result");
				apiCallBack.result(result);
			}
		}
	}
	
	/**
	 * Mirrors OrderBroadcastReceiver for consume results, and clears consumeBroadcastReceiver
	 * instead.
	 */
	private class ConsumeBroadcastReceiver extends BroadcastReceiver {

		private FendetoApiCallBack apiCallBack;

		public ConsumeBroadcastReceiver(FendetoApiCallBack apiCallBack) {
			this.apiCallBack = apiCallBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			FendetoApi.this.context.unregisterReceiver(consumeBroadcastReceiver);
			consumeBroadcastReceiver = null;
			if (apiCallBack != null) {
				String result = intent.getStringExtra("result");
				apiCallBack.result(result);
			}
		}
	}

}
