/*
 * Downloads an APK from a URL given in the start intent into the app's cache directory, then
 * starts installing it. onStartCommand reads the URL and package name and calls downloadUpdate.
 * downloadUpdate first removes earlier downloaded APKs, then streams the new file on its own
 * thread. That thread posts progress, success or failure to the Handler built in onCreate, which
 * passes each state on to CalberioQuitGameDialog.updateUIHandler and, on success, installs the
 * file at filePath. The static downloadPackageName lets other code read which package is being
 * fetched.
 */
package com.calberio.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calberio.pay.constant.Constant;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.SystemUtils;
import com.calberio.pay.view.CalberioQuitGameDialog;
import com.evrevio.sdk.utils.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadGameService extends Service {

	private Context mContext;
	private Handler handler;
	private final static int WHAT_UPDATE_SUCCESS = 1;
	private final static int WHAT_DOWNLOAD_SUCCESS = 2;
	private final static int WHAT_DOWNLOAD_PROGRESS = 3;
	private final static int WHAT_DOWNLOAD_FAILED = 4;
	private String filePath;
	
	public static String downloadPackageName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		// A Handler built with no Looper binds to the current thread's looper. onCreate runs on
		// the main thread, so handleMessage runs there even though the download thread sends the
		// messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_UPDATE_SUCCESS:
					break;
				case WHAT_DOWNLOAD_PROGRESS:
					LogUtil.d("正在下载中....");
					// The same what value is passed on, so the dialog's handler has to read these
					// codes with the same meaning.
					CalberioQuitGameDialog.updateUIHandler.sendEmptyMessage(WHAT_DOWNLOAD_PROGRESS);
					break;
				case WHAT_DOWNLOAD_SUCCESS:
					LogUtil.d("下载完成，进行安装");
					CalberioQuitGameDialog.updateUIHandler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
					// filePath was assigned in downloadUpdate before the download thread started,
					// so it names the file that was just written.
					SystemUtils.installApplication(mContext, filePath);
					
					break;
				case WHAT_DOWNLOAD_FAILED:
					LogUtil.e("下载失败！！");
					CalberioQuitGameDialog.updateUIHandler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 被系统杀死后重启时intent为空，下载地址已不在，不再重启
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String downloadUrl = intent.getStringExtra("downloadUrl");
		downloadPackageName = intent.getStringExtra("downloadPackageName");
		LogUtil.d("downloadUrl = " + downloadUrl);
		LogUtil.d("downloadPackageName = " + downloadPackageName);
		downloadUpdate(this, downloadUrl, downloadPackageName);
		// Service's default return value is sticky. The system may therefore restart the service
		// with a null intent, which the check at the top of this method handles.
		return super.onStartCommand(intent, flags, startId);
	}

	private void downloadUpdate(Context context, final String downloadUrl,
			final String downloadPkName) {
		String upFilePath = context.getCacheDir().getAbsolutePath()
				+ File.separator;
		File pathFile = new File(upFilePath);
		// Clears APKs left by earlier runs so the cache does not keep growing with old downloads.
		deleteAllFiles(pathFile);
		// Each name is the constant prefix, the current time in milliseconds and ".apk", so a new
		// download never reuses an earlier name. deleteAllFiles matches on that same prefix and
		// suffix.
		filePath = upFilePath + Constant.CALBERIO_RECOMM_GAME_FILE_SATRT + System.currentTimeMillis() + ".apk";
		new Thread() {
			@Override
			public void run() {
				try {
					File apkFile = new File(filePath);
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int downloadSize = 0;
					// getContentLength returns -1 when the server sends no length. The value is
					// only logged here.
					int fileSize = conn.getContentLength();
					LogUtil.i("fileSize=" + fileSize);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte temp[] = new byte[1024];
					// Progress is posted only once, before the first read, not once per chunk.
					handler.sendEmptyMessage(WHAT_DOWNLOAD_PROGRESS);
					while (true) {
						int numread = is.read(temp);
						downloadSize += numread;
						LogUtil.d("fileSize" + fileSize + "  , downloadSize = " + downloadSize);
						// read returns -1 at end of stream, so the loop stops here without writing
						// that pass.
						if (numread <= 0) {
							// 下载完成
							LogUtil.d("<---- finish download --->  ");
							break;
						}
						fos.write(temp, 0, numread); // 写入文件
					}
					fos.close();
					is.close();
					// Called before WHAT_DOWNLOAD_SUCCESS is posted, so installation starts only
					// after this returns.
					ShellUtils.modifyFilePermissions(filePath);
					handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
				} catch (Exception e) {
					// Any exception here leads to the failure message: a malformed URL, a
					// connection error or a write error.
					handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Walks the tree under root recursively and deletes only entries whose names start with
	 * CALBERIO_RECOMM_GAME_FILE_SATRT and end in ".apk". Any other file is kept, and a failed
	 * delete is ignored.
	 */
	private void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
					try {
						if (f.getName().startsWith(Constant.CALBERIO_RECOMM_GAME_FILE_SATRT)
								&& f.getName().endsWith(".apk")) {
							f.delete();
						}
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) {
						deleteAllFiles(f);
						try {
							if (f.getName().startsWith(Constant.CALBERIO_RECOMM_GAME_FILE_SATRT)
									&& f.getName().endsWith(".apk")) {
								f.delete();
							}
						} catch (Exception e) {
						}
					}
				}
			}
	}
}
