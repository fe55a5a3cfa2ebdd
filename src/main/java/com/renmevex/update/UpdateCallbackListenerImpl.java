/*
 * Turns an update notice into a download and install of a new APK, driven by the user. onUpdate
 * hands the update info to a Handler, which shows a confirm dialog. Accepting starts a background
 * thread that streams the APK into a cache file and posts progress messages back to the Handler,
 * which builds and then updates a progress dialog. At end of stream the thread posts a finish
 * message, and the Handler dismisses the dialog and launches the package installer on the saved
 * file. The optional auto listener is told of cancels and of failures, with code 1 for a missing
 * URL and code 2 for a download error.
 */
package com.renmevex.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.update.comm.utils.ScoreProgressBar;
import com.evrevio.sdk.utils.ShellUtils;
import com.renmevex.update.comm.utils.StringUtil;
import com.renmevex.update.comm.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UpdateCallbackListenerImpl implements IUpdateCallbackListener {

	/**
	 * Handler message codes: an update notice, the end of a download, and a progress percentage
	 * carried in the message bundle under "proValue".
	 */
	private static final int WHAT_UPDATE_SUCCESS = 1;
	private static final int WHAT_DOWNLOAD_SUCCESS = 2;
	private static final int WHAT_DOWNLOAD_PROGRESS = 3;

	private Context mContext;
	private String updateUrl;
	ScoreProgressBar progressBar;
	/**
	 * One fixed file in the app cache directory; each download overwrites it, and the installer
	 * reads the same path.
	 */
	private String filePath;
	private boolean isZh;
	/**
	 * Set by the progress dialog's key listener and read by the download thread after each chunk
	 * write; nothing in this class clears it.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Stays null with the one-argument constructor, so every use is guarded by a null check.
	 */
	private IUpdataAutoCallbackListener autoListener;

	public UpdateCallbackListenerImpl(Context argContext) {
		this.mContext = argContext;
		isZh = Utils.isZh(mContext);
		filePath = argContext.getCacheDir().getAbsolutePath() + File.separator
				+ "update.apk";
	}

	public UpdateCallbackListenerImpl(Context argContext,
			IUpdataAutoCallbackListener argAutoCallbackListener) {
		this.mContext = argContext;
		this.autoListener = argAutoCallbackListener;
		isZh = Utils.isZh(mContext);
		filePath = argContext.getCacheDir().getAbsolutePath() + File.separator
				+ "update.apk";
	}

	@Override
	public void onUpdate(RenmeVexUpdateInfo argRenmeVexUpdateInfo) {
		// Posting instead of acting directly means the dialog is built on the handler's thread,
		// whatever thread calls onUpdate.
		handler.sendMessage(handler.obtainMessage(WHAT_UPDATE_SUCCESS,
				argRenmeVexUpdateInfo));
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs this listener; all dialog and install work goes through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_SUCCESS: {
				RenmeVexUpdateInfo renmeVexUpdateInfo = (RenmeVexUpdateInfo) msg.obj;
				// An empty app URL counts as failure code 1, and no dialog is shown.
				if (!TextUtils.isEmpty(renmeVexUpdateInfo.getAppUrl())) {
					updateUrl = renmeVexUpdateInfo.getAppUrl();
					Log.e("UpdateSDK", "Update Url--->" + updateUrl);
					String desc = renmeVexUpdateInfo.getAppDesc();
					updateDialog(desc);
				} else {
					if (autoListener != null)
						autoListener.updateFailed(1);
				}
				break;
			}
			case WHAT_DOWNLOAD_SUCCESS: {
				cancelDownloadDlg();
				Log.e("UpdateSDK", "Download Finish,Strat install!");
				// The installer starts only after the progress dialog has been dismissed.
				installApplication(mContext);
				break;
			}
			case WHAT_DOWNLOAD_PROGRESS: {
				int proValue = msg.getData().getInt("proValue");
				showDownloadDlg(proValue);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Progress dialog; null means it has not been built yet, and cancelDownloadDlg sets it back to
	 * null so a later progress message builds a fresh one.
	 */
	Dialog dlg = null;

	/**
	 * OK starts the download thread; Cancel reports updateCancel and closes the prompt.
	 */
	protected void updateDialog(final String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.create();
		builder.setTitle(StringUtil.getString(isZh,
				StringUtil.STR_UPDATE_PROMPT));
		builder.setMessage(desc + "\n"
				+ StringUtil.getString(isZh, StringUtil.STR_IS_UPDATE));
		builder.setPositiveButton(StringUtil.getString(isZh, StringUtil.STR_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadUpdate();
					}
				});
		builder.setNegativeButton(
				StringUtil.getString(isZh, StringUtil.STR_CANCEL),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (autoListener != null)
							autoListener.updateCancel();
						dialog.dismiss();

					}
				});
		builder.show();
	}

	/**
	 * The first progress message only builds and shows the dialog, and its value is not applied to
	 * the bar; later messages set the bar only when the value is above zero.
	 */
	private void showDownloadDlg(int proValue) {
		if (dlg == null) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dlg = new AlertDialog.Builder(mContext).create();
			LinearLayout layout = new LinearLayout(mContext);
			layout.setBackgroundColor(Color.parseColor("#66ffffff"));
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView textView = new TextView(mContext);
			textView.setText(StringUtil.getString(isZh,
					StringUtil.STR_INSTALL_APP));
			textView.setTextSize(22);
			textView.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams textviewParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewParams.setMargins(0, 50, 0, 20);
			layout.addView(textView, textviewParams);
			progressBar = new ScoreProgressBar(mContext);
			// The bar is a quarter of the screen width; for example, a display 1080 px wide gives
			// a bar of 270 px.
			LinearLayout.LayoutParams progressParams = new LayoutParams(
					width / 4, LayoutParams.WRAP_CONTENT);
			progressParams.setMargins(0, 20, 0, 50);
			layout.addView(progressBar, progressParams);
			progressBar.setMax(100);
			// The window type makes this a system alert window rather than a window tied to an
			// activity.
			dlg.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back or Home sets the cancel flag and shows a toast; returning false lets
					// the dialog still handle the key in its usual way.
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_HOME) {
						cancelUpdate = true;
						Toast.makeText(
								mContext,
								StringUtil.getString(isZh,
										StringUtil.STR_UPDATE_CANCEL),
										Toast.LENGTH_LONG).show();
						if (autoListener != null) {
							autoListener.updateCancel();
						}
					}
					return false;
				}
			});
			dlg.show();
			// Size is set after show(), at half the screen in each direction, so a 1080x1920
			// display gives 540x960; the content view is attached last.
			WindowManager.LayoutParams attrs = dlg.getWindow().getAttributes();
			attrs.height = (int) (height * 0.5);
			attrs.width = (int) (width * 0.5);
			dlg.getWindow().setAttributes(attrs);
			dlg.getWindow().setContentView(layout);
		} else {
			if (proValue > 0) {
				progressBar.setProgress(proValue);
			}
		}
	}

	private void cancelDownloadDlg() {
		// Clears the reference only when the dialog is showing.
		if (dlg != null && dlg.isShowing()) {
			dlg.cancel();
			dlg = null;
		}
	}

	private void downloadUpdate() {
		// A separate thread keeps the network and file I/O off the handler's thread; results come
		// back only as handler messages or auto listener calls.
		new Thread() {
			public void run() {
				try {
					// Get the update file
					File apkFile = new File(filePath);
					URL url = new URL(updateUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int downloadSize = 0;
					// getContentLength returns -1 when the server sends no length, and in that
					// case no progress messages are sent.
					int fileSize = conn.getContentLength();
					Log.i("aaaa", "fileSize=" + fileSize);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						downloadSize += numread;
						// report progress to the dialog
						if (fileSize > 0) {
							Message msg = new Message();
							Bundle data = new Bundle();
							// Long arithmetic keeps the product from overflowing an int; for
							// example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
							// 60,000,000 = 50.
							data.putInt("proValue", (int) (downloadSize * 100L
									/ fileSize));
							msg.setData(data);
							msg.what = WHAT_DOWNLOAD_PROGRESS;
							handler.sendMessage(msg);
						}
						// read returns -1 at end of stream; the file is then closed, its
						// permissions are changed through ShellUtils, and the success message is
						// posted.
						if (numread <= 0) {
							fos.close();
							Log.d("Calberio_SDK", "<---- finish download --->  ");
							ShellUtils.modifyFilePermissions(filePath);
							handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
							break;
						}
						fos.write(buf, 0, numread);
						// Cancel is checked only after a chunk is written, so the partial file
						// stays on disk and no success message is posted.
						if (cancelUpdate) {
							break;
						}
					}
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Any URL, connection or file error reports failure code 2.
					if (autoListener != null)
						autoListener.updateFailed(2);
				}
			};
		}.start();
	}

	private void installApplication(Context context) {
		Log.e("aaaa", filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.getApplicationContext().startActivity(intent);

	}
}
