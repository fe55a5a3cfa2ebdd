/*
 * Internal init outcome: success with no data, or failure with a message, as both pay channels
 * signal from createPayChannel.
 */
package com.calberio.pay.callback;

public interface InitCallBackInside {
	
	public void onInitSuccess();
	
	public void onInitFailed(String strMsg);

}
