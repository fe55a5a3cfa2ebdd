/*
 * Called on the evrevio-refer upload thread, so UI work must move to the main thread.
 */
package com.evrevio.sdk.utils;

/**
 * Answer of an analytics upload: the server's JSON reply ("Status" 1 = received).
 */
public interface FileReferListener {
	void onResult(String result);
}
