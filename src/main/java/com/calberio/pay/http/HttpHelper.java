package com.calberio.pay.http;

import android.content.Context;

import com.calberio.httplib.CalberioHttpCenter;
import com.calberio.pay.entity.HttpStatusEntity;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public final class HttpHelper {

	public static HttpStatusEntity requestByHttpPost(Context context,
			String serverDomain, String postURL, Map<String, String> params)
			throws Exception {
		HttpClient httpclient = CalberioHttpCenter.getInstance(context)
				.getProxyHttpClient();
		HttpPost httpRequest = new HttpPost(serverDomain + postURL);
		HttpStatusEntity httpStatusEntity = new HttpStatusEntity();
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		List<BasicNameValuePair> httpParam = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			Iterator<String> iterator = params.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				httpParam.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		HttpEntity httpEntity = new UrlEncodedFormEntity(httpParam, HTTP.UTF_8);
		httpRequest.setEntity(httpEntity);

		HttpResponse httpResponse = httpclient.execute(httpRequest);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		httpStatusEntity.setResponseStatus(statusCode);

		LogUtil.d("requestByHttpPost statusCode:" + statusCode);
		if (statusCode != HttpStatus.SC_OK) {
			LogUtil.e("http post request error! errorCode:" + statusCode);
			httpRequest.abort();
			throw new IOException("HTTP " + statusCode);
		} else {
			InputStream is = httpResponse.getEntity().getContent();
			String resultStr = readInputStream(is);

			if (is != null) {
				is.close();
			}
			httpStatusEntity.setResponseResult(resultStr);
		}
		return httpStatusEntity;
	}

	private static String readInputStream(InputStream is) throws Exception {
		StringBuffer resultStr = new StringBuffer();
		InputStreamReader reader = new InputStreamReader(is, "utf-8");
		BufferedReader in = new BufferedReader(reader);
		String line = "";

		while ((line = in.readLine()) != null) {
			resultStr.append(line);
		}
		return resultStr.toString();
	}

}
