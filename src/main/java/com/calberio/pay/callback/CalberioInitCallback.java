/*
 * Reports the outcome of initialization as an error code and a message.
 */
package com.calberio.pay.callback;

public interface CalberioInitCallback {
	void onInitCallback(int  iErrorCode, String strMessage);
}
