/*
 * Receives present data as one raw result string.
 */
package com.calberio.pay.callback;

public interface PresentBagsCallback {
	public void onPresentDataCome(String result);
}
