/*
 * Checks each package-install broadcast against the package DownLoadGameService last downloaded.
 * It posts that package name to the exit dialog's handler only when the names match and the
 * dialog's handler is set.
 */
package com.calberio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calberio.pay.util.LogUtil;
import com.calberio.pay.view.CalberioQuitGameDialog;

/**
 * PACKAGE_ADDED: when the recommended game downloaded by DownLoadGameService is installed, tells the exit
 * dialog (WHAT_INSTALL_SUCCESS with the package name) so it offers to open the game.
 */
public class InstallPackageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a data URI names no package, so there is nothing to compare.
		if (intent.getData() == null) {
			return;
		}
		// For a package: URI the scheme-specific part is the bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		LogUtil.d("PACKAGE_ADDED " + packageName);
		// The static handler is read once, so the null check and the send use the same object.
		Handler handler = CalberioQuitGameDialog.updateUIHandler;
		if (handler != null && packageName != null
				&& packageName.equals(DownLoadGameService.downloadPackageName)) {
			Message.obtain(handler, CalberioQuitGameDialog.WHAT_INSTALL_SUCCESS, packageName).sendToTarget();
		}
	}
}
