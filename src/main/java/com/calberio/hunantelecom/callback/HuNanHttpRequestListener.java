/*
 * Request callbacks: success gets a result object, failure a message string.
 */
package com.calberio.hunantelecom.callback;

public interface HuNanHttpRequestListener {
	public void onRequestSucccess(Object response);
	public void onRequestFailed(String response);
}
