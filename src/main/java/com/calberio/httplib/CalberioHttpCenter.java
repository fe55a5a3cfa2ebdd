/*
 * Builds one shared DefaultHttpClient on the first getInstance call. A pooling connection manager
 * lets concurrent requests reuse connections. The system proxy properties are read only here, so
 * later changes to them do not reach the client.
 */
package com.calberio.httplib;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one HTTP client the SDK's requests share: thread-safe, with mutable parameters (callers set their time-outs),
 * through the system HTTP proxy when one is set.
 */
public class CalberioHttpCenter {

	private static CalberioHttpCenter instance;

	private final DefaultHttpClient httpClient;

	private CalberioHttpCenter() {
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		// At most 20 open connections in all and 10 to any one host; an eleventh concurrent
		// request to the same host waits for a free connection.
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		httpClient = new DefaultHttpClient(manager);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// The port defaults to 80 when only the host is set; a non-numeric port throws
			// NumberFormatException out of the constructor and so out of getInstance.
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port));
		}
	}

	/**
	 * Synchronized so two first callers cannot each build a client; the context argument is not
	 * used.
	 */
	public static synchronized CalberioHttpCenter getInstance(Context context) {
		if (instance == null) {
			instance = new CalberioHttpCenter();
		}
		return instance;
	}

	public HttpClient getProxyHttpClient() {
		return httpClient;
	}
}
