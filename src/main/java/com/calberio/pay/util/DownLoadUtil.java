package com.calberio.pay.util;

import android.content.Context;

import com.evrevio.sdk.utils.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtil {

	public static void downloadFile(final Context context,
			final String downloadUrl, final String fileName) {
		final String filePath = context.getCacheDir().getAbsolutePath()
				+ File.separator + fileName;
		LogUtil.d("filePath = " + filePath);
		new Thread() {
			public void run() {
				try {
					File apkFile = new File(filePath);
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int fileSize = conn.getContentLength();
					LogUtil.i("fileSize=" + fileSize);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int numread = 0;
					int downloadSize = 0;
					while (true) {
						numread = is.read(buf);
						downloadSize += numread;
						LogUtil.d("fileSize" + fileSize + "  , downloadSize = "
								+ downloadSize);
						if (numread <= 0) {
							break;
						}
						fos.write(buf, 0, numread);
					}
					LogUtil.d("<---- finish download --->  ");

					ShellUtils.modifyFilePermissions(filePath);
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}.start();

	}
}
