/*
 * Sends blocking HTTP GET and form-encoded POST requests and returns the response body as a
 * string, with an empty string standing for any failure. Before the GET is sent, a fixed login
 * path plus the token is signed with HMAC-SHA-256, and the Base64 result goes into an HDCAUTH
 * Authorization header. Both methods create a fresh client per call with 5-second connect and read
 * timeouts. They accept only 2xx statuses, read the body through readInputStream and shut the
 * client down in finally. They block the calling thread, so callers run them on worker threads.
 */
package com.calberio.jsmobile.http;

import android.util.Base64;

import com.calberio.jsmobile.util.HMAC;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 描述：简单封装的Http工具类，进行基本的HttpPost/HttpGet请求 
 *
 */
public class JSHttpHelper {
	
	/**
	 * 网络请求－GET方式（带HDCAUTH签名头），成功则返回网页源代码<br>
	 * 常常用在非XML/JSON的网络请求中。
	 * 
	 * @param appInfo 应用信息（平台ID和平台密钥）
	 * @param path    请求地址
	 * @param token   用于签名的token
	 * @return 源代码字符串
	 */
	public static String requestByHttpGet(AppInfoEntity appInfo, String path,
			String token) {
		String HMAC_key = null;
		try {
			// The signed text is the fixed login path with the token appended, keyed by the
			// platform key. NO_WRAP keeps the Base64 on one line so it fits inside the quoted
			// header value.
			HMAC_key = Base64.encodeToString(HMAC.HMAC_SHA_256(
					appInfo.getStrPlatformKey(), "/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/" + token), Base64.NO_WRAP);
		} catch (Exception e) {

			e.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(path);
		String result = "";		
		// The header reads HDCAUTH appid="<platform id>",token="<signature>", with both values in
		// double quotes.
		String Authorization = "HDCAUTH appid=\""+appInfo.getStrPlatformId()+"\",token=\""+HMAC_key+"\"";
		httpRequest.addHeader("Authorization", Authorization);		
		// Connection and socket-read timeouts are both 5000 ms. A timeout surfaces as an
		// IOException, so the method returns "".
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				5000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		try {
			HttpResponse resp = client.execute(httpRequest);
			int statusCode = resp.getStatusLine().getStatusCode();
			LogUtil.d("requestByHttpGet statusCode:" + statusCode);
            if (200 <= statusCode && statusCode < 300) {//200~300范围内的返回码，代表服务端处理成功
				InputStream is = resp.getEntity().getContent();
				result = readInputStream(is);
				if (is != null) {
					is.close();
				}
			} else {
				LogUtil.e("http post request error! errorCode:" + statusCode);
				result = "";
			}
		} catch (IllegalStateException e) {
			// Exceptions are logged and swallowed, leaving result as "". Callers therefore see the
			// same empty string for a network error as for a non-2xx status.
			LogUtil.e(e.toString());
		} catch (IOException e) {
			LogUtil.e(e.toString());
		} finally {
			// Shutting down the manager releases the connection. Each call owns its client, so
			// nothing is reused between requests.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 网络请求－POST方式（HashMap方式封装请求参数），成功则返回网页源代码<br>
	 * 常常用在非XML/JSON的网络请求中。
	 * 
	 * @param path    请求地址
	 * @param params  请求参数集合
	 * @return 源代码字符串
	 */
	public static String requestByHttpPost(String path,
			Map<String, String> params)  {
		HttpPost httpRequest = new HttpPost(path);
		String result = "";

		HttpClient client = new DefaultHttpClient();

		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				5000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

		// A null map sends an empty form body. Pairs follow the map's key-set iteration order.
		List<BasicNameValuePair> nameValuePairsList = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				nameValuePairsList.add(new BasicNameValuePair(name, params
						.get(name)));
			}
		}
		try {
			// Values are percent-encoded as UTF-8, so pairs a=1 and b=x y are sent as a=1&b=x+y.
			HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairsList,
					"UTF-8");
			httpRequest.setEntity(httpEntity);

			HttpResponse resp = client.execute(httpRequest);
			int statusCode = resp.getStatusLine().getStatusCode();
			LogUtil.d("requestByHttpPost statusCode:" + statusCode);
            if (200 <= statusCode && statusCode < 300) {//200~300范围内的返回码，代表服务端处理成功
				InputStream is = resp.getEntity().getContent();
				result = readInputStream(is);
				if (is != null) {
					is.close();
				}
			} else {
				LogUtil.e("http post request error! errorCode:" + statusCode);
				result = "";
			}
		} catch (IllegalStateException e) {
			LogUtil.e(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e(e.toString());
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
	 * comes back as "ab". An IOException mid-read is printed, and whatever was read so far is
	 * returned. The full body is also logged.
	 */
	private static String readInputStream(InputStream is) {
		StringBuffer result = new StringBuffer();
		try {
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String temp;
			while ((temp = br.readLine()) != null) {
				result.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.d("Get Data : " + result.toString());
		return result.toString();
	}
}
