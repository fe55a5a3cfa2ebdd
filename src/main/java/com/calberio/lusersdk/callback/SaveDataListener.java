/*
 * Callback reporting whether a save operation succeeded, as a boolean.
 */
package com.calberio.lusersdk.callback;

public interface SaveDataListener {
	
	public void isSaveDataSuccess(boolean isSuccess);
	

}
