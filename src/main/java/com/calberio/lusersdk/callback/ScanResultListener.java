/*
 * Callback that delivers one LUserInfo to the listener.
 */
package com.calberio.lusersdk.callback;

import com.calberio.lusersdk.entity.LUserInfo;

/**
 * Scan Result
 * 
 */
public interface ScanResultListener {
	
	public void getUserInfo(LUserInfo loginInfo);

}
