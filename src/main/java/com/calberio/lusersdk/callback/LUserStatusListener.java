/*
 * Callback reporting a login outcome as an integer status code.
 */
package com.calberio.lusersdk.callback;

public interface LUserStatusListener {
	
	public void loginResult(int status);
	
}
