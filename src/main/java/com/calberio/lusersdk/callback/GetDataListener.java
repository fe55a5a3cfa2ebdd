/*
 * Callback through which a single String result is handed back.
 */
package com.calberio.lusersdk.callback;

public interface GetDataListener {
	
	public void getData(String data);

}
