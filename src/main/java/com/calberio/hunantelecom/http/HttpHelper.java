/*
 * Sends a form-encoded HTTP POST through the client from CalberioHttpCenter and wraps the outcome
 * in an HttpStatusEntity. requestByHttpPost builds the request, sets timeouts, encodes the
 * parameter map and runs the call on the calling thread. For a 200 reply, readInputStream turns
 * the body into one string. The status code is always recorded, but the result text is set only
 * for status 200, so callers must check both. Network and encoding failures are thrown to the
 * caller, not caught.
 */
package com.calberio.hunantelecom.http;

import android.content.Context;

import com.calberio.httplib.CalberioHttpCenter;
import com.calberio.pay.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import com.calberio.pay.entity.HttpStatusEntity;

/**
 * 网络请求帮助类
 * 
 */
public final class HttpHelper {

	/**
	 * 
	 * httpPost请求
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @return 请求结果
	 */
	public static HttpStatusEntity requestByHttpPost(Context context,
			String urlDomain, String url, Map<String, String> param)
			throws Exception {
		HttpClient client = CalberioHttpCenter.getInstance(context)
				.getProxyHttpClient();

		// The two parts are joined as they are, so a caller may pass an empty domain and the full
		// URL in url.
		HttpPost httpRequest = new HttpPost(urlDomain + url);

		HttpStatusEntity statusEntity = new HttpStatusEntity();

		// Connect and read timeouts are both 5000 ms, written into the client's own params.
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 5000);

		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		// A null map gives an empty form body, not an error.
		if (null != param) {
			Set<String> keys = param.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				paramList.add(new BasicNameValuePair(key, param.get(key)));
			}
		}
		HttpEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
		httpRequest.setEntity(entity);
		HttpResponse response = client.execute(httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		statusEntity.setResponseStatus(statusCode);
		LogUtil.d("requestByHttpPost statusCode:" + statusCode);
		// Any other code, including other 2xx codes, leaves the result unset and returns only the
		// status.
		if (statusCode != HttpURLConnection.HTTP_OK) {
			LogUtil.e("http post request error! errorCode:" + statusCode);
		} else {
			InputStream input = response.getEntity().getContent();
			String result = readInputStream(input);
			if (input != null) {
				input.close();
			}

			statusEntity.setResponseResult(result);
		}
		return statusEntity;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and drops the line breaks, so "a\nb" comes back as
	 * "ab".
	 */
	private static String readInputStream(InputStream input) throws Exception {
		StringBuffer result = new StringBuffer();

		InputStreamReader read = new InputStreamReader(input, "utf-8");
		BufferedReader reader = new BufferedReader(read);
		String temp = "";

		while ((temp = reader.readLine()) != null) {

			result.append(temp);
		}
		LogUtil.d("Get Data : " + result.toString());
		return result.toString();
	}
}
