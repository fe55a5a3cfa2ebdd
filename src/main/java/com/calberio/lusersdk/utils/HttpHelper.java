/*
 * Runs HTTP requests and returns the response body as a string, or null on any failure. The
 * getJsonContent overloads fill in defaults and all funnel into getHttpEntity. That method builds
 * a GET or POST with the Apache client, encodes name-value pairs into the query or a form body,
 * and keeps the entity only for status 200. getJavaRequestJsonContent offers the same through
 * HttpURLConnection, via getHttpContent for GET and postData for POST. Every path uses a 3 s
 * connect and 5 s read timeout, and exceptions are printed and logged rather than thrown.
 */
package com.calberio.lusersdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import com.calberio.pay.util.LogUtil;

/**
 * HTTP封装工具类
 */
public class HttpHelper {

	public static final String COOKIE = "cookie";
	public static final String REFERER = "referer";
	public static final String USER_AGENT = "user_agent";

	private static final String TAG = "HttpHelper";

	/**
	 * Only these two values select a request in getHttpEntity; any other int yields no request and
	 * a null result.
	 */
	public static final int GET = 0x0011;
	public static final int POST = 0x0012;

	public static String getJsonContent(String urlstr) {
		return getJsonContent(urlstr, null, null, GET);
	}

	public static String getJsonContent(String urlstr, int method) {
		return getJsonContent(urlstr, null, null, method);
	}

	public static String getJsonContent(String urlstr, Header[] headers) {
		return getJsonContent(urlstr, headers, null, GET);
	}

	public static String getJsonContent(String urlstr, Header[] headers,
			int method) {
		return getJsonContent(urlstr, headers, null, method);
	}

	/**
	 * Passing only pairs defaults to POST, whereas the URL-only and header overloads default to
	 * GET.
	 */
	public static String getJsonContent(String urlstr,
			ArrayList<NameValuePair> nvParams) {
		return getJsonContent(urlstr, null, nvParams, POST);
	}

	public static String getJsonContent(String urlstr,
			ArrayList<NameValuePair> nvParams, int method) {
		return getJsonContent(urlstr, null, nvParams, method);
	}

	/**
	 * Takes no method argument and always POSTs, the same as calling the next overload with POST.
	 */
	public static String getJsonContent(String urlstr, Header[] headers,
			ArrayList<NameValuePair> nvParams) {

		try {
			HttpEntity entity = getHttpEntity(urlstr, headers, nvParams, POST);
			// A null entity (empty URL, failure or non-200 status) falls through to return null.
			if (entity != null) {
				return EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getJsonContent(String urlstr, Header[] headers,
			ArrayList<NameValuePair> nvParams, int method) {
		try {
			HttpEntity entity = getHttpEntity(urlstr, headers, nvParams, method);
			if (entity != null) {
				return EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null array elements are skipped; a null or empty array leaves nvParams null, so no query
	 * string or body is sent.
	 */
	public static String getJsonContent(String urlstr, Header[] headers,
			int method, NameValuePair[] nvPairs) {
		ArrayList<NameValuePair> nvParams = null;
		if (nvPairs != null && nvPairs.length > 0) {
			nvParams = new ArrayList<NameValuePair>();
			for (int i = 0; i < nvPairs.length; i++) {
				if (nvPairs[i] != null) {
					nvParams.add(nvPairs[i]);
				}
			}
		}
		return getJsonContent(urlstr, headers, nvParams, method);
	}

	public static HttpEntity getHttpEntity(String urlstr, Header[] headers,
			ArrayList<NameValuePair> nvParams, int method) {
		HttpEntity mHttpEntity = null;
		try {
			HttpUriRequest request = null;
			// An empty or null URL returns null before any client is created.
			if (TextUtils.isEmpty(urlstr)) {
				return mHttpEntity;
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			switch (method) {
			case GET:
				// Pairs are form-encoded, so a=1 and b=x y become ?a=1&b=x+y appended to the URL.
				if (nvParams != null && nvParams.size() > 0) {
					urlstr += "?"
							+ URLEncodedUtils.format(nvParams, HTTP.UTF_8);
				}
				request = new HttpGet(urlstr);
				break;
			case POST:
				request = new HttpPost(urlstr);
				// Without pairs the POST is sent with no body entity.
				if (nvParams != null && nvParams.size() > 0) {
					LogUtil.d(TAG, "request**********" + nvParams);
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nvParams, HTTP.UTF_8);
					
					((HttpPost) request).setEntity(entity);
				}
				break;
			}
			if (request == null) {
				return mHttpEntity;
			}
			if (headers != null && headers.length > 0) {
				LogUtil.d(TAG, "headers = " + headers);
				request.setHeaders(headers);
			}
			LogUtil.d(TAG, "url = " + urlstr);
			HttpResponse httpResponse = httpClient.execute(request);
			LogUtil.d(TAG, "responseCode="
					+ httpResponse.getStatusLine().getStatusCode());
			// Only 200 counts; any other status, including other 2xx codes, leaves the entity
			// null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mHttpEntity = httpResponse.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, urlstr);
		}
		return mHttpEntity;
	}

	public static long getEntityLength(HttpEntity entity) {
		if (entity != null) {
			return entity.getContentLength();
		}
		// -1 signals no entity; HttpEntity also reports -1 when the length is unknown.
		return -1;
	}

	public static InputStream getStream(HttpEntity entity) {
		if (entity != null) {
			try {
				return entity.getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null for a null entity or when its content cannot be opened.
		return null;
	}

	/**
	 * httpPost
	 * 
	 * @param url
	 * @param nvParams
	 * @param headers
	 * @return
	 */
	public static String postData(String url,
			ArrayList<NameValuePair> nvParams, Header[] headers) {
		LogUtil.d(TAG, "url=" + url + "," + "pairs" + nvParams);
		HttpURLConnection urlConn = null;
		InputStream is = null;
		OutputStream os = null;
		// Starts empty, so a request without pairs still sends a zero-length body with
		// Content-Length 0.
		byte[] myData = new byte[0];
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			URL httpUrl = new URL(url);
			if (nvParams != null && nvParams.size() > 0) {
				// getBytes uses the platform default charset; the form-encoded text is ASCII, so
				// the bytes match its characters.
				myData = URLEncodedUtils.format(nvParams, HTTP.UTF_8)
						.getBytes();
			}
			urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(5000);
			urlConn.setRequestMethod("POST");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConn.setRequestProperty("Content-Length",
					String.valueOf(myData.length));
			// addRequestProperty appends, so a caller header with the same name as one set above
			// is added alongside it rather than replacing it.
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					urlConn.addRequestProperty(headers[i].getName(),
							headers[i].getValue());
				}
			}
			os = urlConn.getOutputStream();
			os.write(myData, 0, myData.length);

			LogUtil.d(TAG, "responseCode=" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConn.getInputStream();
				byte[] buferr = new byte[1024];
				ByteArrayOutputStream jsonBuffer = new ByteArrayOutputStream();
				if (is != null) {
					int len = 0;
					while (true) {
						// Reads in 1 KB chunks and decodes only once all bytes are collected, so a
						// UTF-8 character split across chunks stays intact.
						len = is.read(buferr, 0, buferr.length);
						if (len == -1) {
							break;
						}
						jsonBuffer.write(buferr, 0, len);
					}
					return jsonBuffer.toString(HTTP.UTF_8);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "url=" + url);
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			closeIO(os);
			closeIO(is);
		}
		return null;
	}

	/**
	 * HttpUrlConnection GET
	 * 
	 * @param url
	 * @param headers
	 * @param nvParams
	 * @return
	 */
	public static String getHttpContent(String url, Header[] headers,
			ArrayList<NameValuePair> nvParams) {
		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		try {
			if (nvParams != null && nvParams.size() > 0) {
				// Same form encoding as in getHttpEntity, appended with ? to the given URL.
				url += "?" + URLEncodedUtils.format(nvParams, HTTP.UTF_8);
			}
			LogUtil.d(TAG, url);
			URL httpUrl = new URL(url);
			urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(5000);
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					urlConn.addRequestProperty(headers[i].getName(),
							headers[i].getValue());
				}
			}
			urlConn.connect();

			LogUtil.d(TAG, "responseCode=" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = new InputStreamReader(urlConn.getInputStream());
				BufferedReader br = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					strBuffer.append(line);
				}
				return strBuffer.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "url=" + url);
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * HttpURLConnection
	 * 
	 * @param urlstr
	 * @param headers
	 * @param params
	 * @param method
	 * @return
	 */
	public static String getJavaRequestJsonContent(String urlstr,
			Header[] headers, ArrayList<NameValuePair> params, int method) {
		String result = "";
		if (method == GET) {
			result = getHttpContent(urlstr, headers, params);
		} else {
			result = postData(urlstr, params, headers);
		}
		// Both branches overwrite the empty string, so the caller gets the body or null.
		return result;
	}

	/**
	 * Accepts null, and prints close failures instead of rethrowing them, so cleanup in finally
	 * blocks does not rethrow an IOException.
	 */
	private static void closeIO(Closeable o) {
		if (o != null) {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
