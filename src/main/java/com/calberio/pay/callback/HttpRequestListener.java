/*
 * Receives an HTTP request outcome: an untyped result on success, or an error string on failure.
 */
package com.calberio.pay.callback;

public interface HttpRequestListener {
	
	public void onRequestSucccess(Object result);
	
	public void onRequestFailed(String strErroInfo);
	
}
