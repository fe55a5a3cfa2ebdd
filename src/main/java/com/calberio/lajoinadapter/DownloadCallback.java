package com.calberio.lajoinadapter;

/**
 * Listener type passed to CalberioAdapterService through the callback overload of
 * CalberioAdapter.init.
 */
public interface DownloadCallback {
	public void onDownloadSuccess(String apkPath);
	public void onDownloadFailure(int errorCode);
}
