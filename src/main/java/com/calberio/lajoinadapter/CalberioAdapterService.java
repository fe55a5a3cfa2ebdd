/*
 * Each start resets the cancel flag and downloads on a new thread into one fixed cache file, which
 * overwrites any earlier download. The outcome goes through answer to whichever listener
 * setListener last stored. Setting cancelUpdate from elsewhere stops the copy between chunks and
 * suppresses any callback.
 */
package com.calberio.lajoinadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.LogUtil;
import com.evrevio.sdk.utils.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads the TV driver (com.renmevex.tv) for a brand into the cache and tells the listener where it is.
 * The driver's address: the user server's hallapi/hall/driver?brand=&lt;brand&gt;&amp;installType=&lt;type&gt;.
 */
public class CalberioAdapterService extends Service {

	public static boolean cancelUpdate = false;
	private static DownloadCallback mListener;

	public static void setListener(DownloadCallback listener) {
		mListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		cancelUpdate = false;
		// A null intent or a missing extra gives installType 3 and an empty brand in the query.
		final int installType = intent == null ? 3 : intent.getIntExtra("installType", 3);
		final String brand = intent == null ? null : intent.getStringExtra("brand");
		final String apkPath = getCacheDir().getAbsolutePath() + File.separator + "calberio_driver.apk";
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(HttpCenter.userServerDomain + "hallapi/hall/driver?brand="
							+ URLEncoder.encode(brand == null ? "" : brand, "UTF-8") + "&installType=" + installType);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					// Any status other than 200, e.g. 404, is passed to the listener as the error
					// code, and no file is written.
					if (code != 200) {
						answer(null, code);
						return;
					}
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkPath);
					byte[] buf = new byte[8192];
					// The loop ends when read returns -1 at end of stream, or as soon as
					// cancelUpdate is seen true, which leaves a partial file.
					for (int n; (n = is.read(buf)) > 0 && !cancelUpdate;) {
						fos.write(buf, 0, n);
					}
					fos.close();
					is.close();
					// A cancelled download reports neither success nor failure, so the listener
					// hears nothing.
					if (cancelUpdate) {
						LogUtil.d("driver download cancelled");
						return;
					}
					// Widens the cache file's permissions so a separate installer process can read
					// it.
					ShellUtils.modifyFilePermissions(apkPath);
					answer(apkPath, 0);
				} catch (Exception e) {
					e.printStackTrace();
					// Code -1 marks an exception (network or file), which keeps it apart from the
					// HTTP status codes passed on above.
					answer(null, -1);
				}
			}
		}.start();
		// Not sticky: if the process is killed, the system does not restart the service to resume
		// the download.
		return START_NOT_STICKY;
	}

	/**
	 * Runs on the download thread, so the listener's callbacks arrive there and not on the main
	 * thread. The listener is read once, so a concurrent setListener(null) cannot strike between
	 * the check and the call.
	 */
	private static void answer(String apkPath, int errorCode) {
		DownloadCallback listener = mListener;
		if (listener == null) {
			return;
		}
		if (apkPath != null) {
			listener.onDownloadSuccess(apkPath);
		} else {
			listener.onDownloadFailure(errorCode);
		}
	}
}
