/*
 * Builds GET URLs from a base address and query parameters, fetches them with HttpURLConnection
 * and returns the response body as one string. The two map-based methods build the query the same
 * way: request sends the URL through request(String), while requestUrl only returns it. Fetch
 * errors are printed and yield an empty result instead of an exception.
 */
package com.fendeto.hainan.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
	
	/**
	 * @param requestUrl 请求地址
	 * @param params 参数
	 */
	public static String request(String requestUrl,String params) throws UnsupportedEncodingException {
		// The encoded params text is appended directly after requestUrl, so requestUrl must
		// already end where the parameters begin.
		return request(requestUrl+URLEncoder.encode(params,"UTF-8"));
	}
	
	/**
	 * 将map放在get请求上
	 * @param requestUrl 请求地址
	 * @param params 参数
	 */
	public static String request(String requestUrl,Map<String,Object> params){
		StringBuilder sb = new StringBuilder();
		StringBuilder sbParams = new StringBuilder();
		sb.append(requestUrl);
		Set<String> keys = params.keySet();
		// flag gives the first non-null entry '?' and later ones '&'. Null values are skipped, and
		// an empty or all-null map adds no '?'. Example: {a=1, b="x y"}, iterated in that order,
		// yields "?a=1&b=x+y".
		boolean flag = true;
		for(String key : keys){
			Object value = params.get(key);
			if(value != null){
				if(flag){
					sbParams.append("?");
					flag = false;
				}else{
					sbParams.append("&");
				}
				sbParams.append(key);
				sbParams.append("=");
				try {
					sbParams.append(URLEncoder.encode(params.get(key).toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return request(sb.toString()+sbParams.toString());
	}
	
	/**
	 * Returns the assembled URL without sending it.
	 */
	public static String requestUrl(String requestUrl,Map<String,Object> params){
		StringBuilder sb = new StringBuilder();
		StringBuilder sbParams = new StringBuilder();
		sb.append(requestUrl);
		Set<String> keys = params.keySet();
		boolean flag = true;
		for(String key : keys){
			Object value = params.get(key);
			if(value != null){
				if(flag){
					sbParams.append("?");
					flag = false;
				}else{
					sbParams.append("&");
				}
				sbParams.append(key);
				sbParams.append("=");
				try {
					sbParams.append(URLEncoder.encode(params.get(key).toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString()+sbParams.toString();
	}
	
	public static String request(String urlStr) {
		URL url;
		InputStream inputStream;
		// info stays "" on a non-200 status or any exception, so callers get "" rather than null.
		String info = "";
		try {
			url = new URL(urlStr);
			// getResponseCode opens the connection and sends the default GET.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				info = readStream(inputStream).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return info;
	}
	
	private static String readStream(InputStream inputStream) throws Exception {
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
				"UTF-8");
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer();
		String line = "";
		// readLine drops line terminators and lines are joined with no separator, so a multi-line
		// body comes back as one line.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		inputStream.close();
		inputStreamReader.close();
		reader.close();
		return sb.toString();
	}
}
