/*
 * Thin wrapper over the payment SDK's HTTP helper that posts the form fields and turns any status
 * other than 200 into an IOException, so callers get either the body or an exception.
 */
package com.renmevex.update.post.utils;

import android.content.Context;

import com.calberio.pay.entity.HttpStatusEntity;

import java.io.IOException;
import java.util.Map;

/** Form POST (UTF-8) to a whole URL, through the SDK's one HTTP client; returns the body. */
public class HttpHelper {

	public static String requestByHttpPost(Context context, String url,
			Map<String, String> params) throws Exception {
		HttpStatusEntity result = com.calberio.pay.http.HttpHelper
				.requestByHttpPost(context, url, "", params);
		if (result.getResponseStatus() != 200) {
			throw new IOException("update request failed: HTTP " + result.getResponseStatus());
		}
		return result.getResponseResult();
	}
}
