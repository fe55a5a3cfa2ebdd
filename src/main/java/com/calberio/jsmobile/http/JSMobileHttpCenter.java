/*
 * Runs the token-authentication and pay requests on a cached thread pool and posts their outcomes
 * to a static Handler, which calls the listener on the Handler's thread. Each public method stores
 * its listener in the shared static field before submitting work. When calls overlap, results from
 * all of them go to the most recently set listener. Success carries the parsed phone number or the
 * raw pay response, and failure carries a short error string.
 */
package com.calberio.jsmobile.http;

import android.os.Handler;
import android.os.Message;

import com.calberio.jsmobile.util.StringUtil;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.XMLParse;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.DocumentException;

/**
 * 描述：网络数据请求类
 *
 */
public class JSMobileHttpCenter {

	/**
	 * These are the Message.what codes: odd values mean success and even values mean failure, and
	 * the handler switches on them.
	 */
	public static final int MSG_AUTH_TOKEN_SUCCESS = 1;
	public static final int MSG_AUTH_TOKEN_FAILED = 2;
	
	public static final int MSG_PAY_WITH_PHONE_SUCCESS = 3;
	public static final int MSG_PAY_WITH_PHONE_FAILED = 4;
	
	public static final int MSG_QUERY_PAY_RESULT_SUCCESS =5;
	public static final int MSG_QUERY_PAY_RESULT_FAILED = 6;


	/**
	 * 网络请求结果回调接口
	 * 
	 *
	 */
	public interface JSMobileHttpRequestListener {
		/**
		 * 请求数据成功时回调
		 * 
		 * @param responseObject
		 *            服务端返回的数据
		 */
		public void onRequestSuccess(Object responseObject);

		/**
		 * 请求数据失败时回调
		 * 
		 * @param errorInfo
		 *            （错误信息：服务端返回的错误信息，或者自定义错误）
		 */
		public void onRequestFailed(String errorInfo);
	}

	private static JSMobileHttpRequestListener mRequestListener;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that first loads
	 * the class. That thread must have a Looper, and listener callbacks run on it.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUTH_TOKEN_SUCCESS:
			case MSG_PAY_WITH_PHONE_SUCCESS:
				mRequestListener.onRequestSuccess(msg.obj);
				break;
			case MSG_AUTH_TOKEN_FAILED:
			case MSG_PAY_WITH_PHONE_FAILED:
				mRequestListener.onRequestFailed((String)msg.obj);
				break;
			}

		};
	};

	private static ExecutorService threadPool = getDefaultThreadPool();

	public static void asynAuthToken(final AppInfoEntity appInfoEntity,
			final String token, JSMobileHttpRequestListener requestListener) {
		mRequestListener = requestListener;
		// The host comes from the jsmobile.host system property, with a default. The port is 8081,
		// and the token is appended to the end of the path.
		final String url = "http://" + System.getProperty("jsmobile.host", "203.0.113.6") + ":8081/bussiness/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/"+token;
		threadPool.submit(new Runnable() {
			public void run() {
				String responseResult = JSHttpHelper.requestByHttpGet(appInfoEntity,url,token);
				// An empty result covers every failure in JSHttpHelper: a non-2xx status, a
				// timeout or an I/O error.
				if (StringUtil.isEmpty(responseResult)) {
					 handler.sendMessage(Message.obtain(handler, MSG_AUTH_TOKEN_FAILED,"请求失败"));	
				} else {
					LogUtil.e("开始解析XML......");
					String phoneNum = "";
					// For example, a body "<r a=\"1\"/>" with its outer quotes becomes <r a="1"/>
					// before parsing. Only DocumentException is caught here.
					try {	
						// 去掉响应首尾的引号并还原转义的双引号后再解析XML
						phoneNum = XMLParse.parseObject(responseResult.substring(1,responseResult.length()-1).replace("\\\"", "\""));
						
					} catch (DocumentException e) {
						e.printStackTrace();
						LogUtil.e("解析XML异常.......");
						 handler.sendMessage(Message.obtain(handler, MSG_AUTH_TOKEN_FAILED,"解析XML异常"));
						 // Returning here keeps the success message from also being sent after a
						 // parse failure.
						 return;
					}
					LogUtil.e("解析完成XML.......");		
					handler.sendMessage(Message.obtain(handler, MSG_AUTH_TOKEN_SUCCESS,phoneNum));
				}
				
			}
		});
		
	}

	public static void asynPayWithPhone(final Map<String, String> param,
			JSMobileHttpRequestListener requestListener) {
		mRequestListener = requestListener;
		threadPool.submit(new Runnable() {
			public void run() {
				// This URL names no port, so the default HTTP port 80 is used.
				String url = "http://" + System.getProperty("jsmobile.host", "203.0.113.6") + "/HDC/1.0/hop/svc/pay/toPay.ajax";
				String responseResult = JSHttpHelper.requestByHttpPost(url,param);
				LogUtil.d("responseResult  = "+responseResult);
				if (StringUtil.isEmpty(responseResult)) {
					handler.sendMessage(Message.obtain(handler,MSG_PAY_WITH_PHONE_FAILED,"请求失败"));
				} else {
					handler.sendMessage(Message.obtain(handler,MSG_PAY_WITH_PHONE_SUCCESS, responseResult));
				}
			}
		});
	}


	/**
	 * A cached pool creates threads on demand and reuses idle ones, so a request never queues
	 * behind another.
	 */
	private static ExecutorService getDefaultThreadPool() {
		return Executors.newCachedThreadPool();
	}
}
