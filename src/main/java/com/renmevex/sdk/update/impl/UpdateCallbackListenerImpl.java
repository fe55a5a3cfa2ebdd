package com.renmevex.sdk.update.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.sdk.update.beans.RenmeVexUpdateInfo;
import com.renmevex.sdk.update.callbacks.IUpdateCallbackListener;
import com.evrevio.sdk.utils.ShellUtils;
import com.renmevex.sdk.views.ScoreProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Downloads an updated APK, shows a full-screen progress window and opens the system installer.
 * onUpdate posts the info to a Handler on the main looper. If the info has a URL, downloadUpdate
 * streams the file on a worker thread into update.apk in the cache directory, and sends
 * percentages back to the Handler. At end of stream, the archive's package name and signatures are
 * compared with the installed app. A match launches the installer and ends the process; a mismatch
 * or an exception closes the window. The fields dlg and progressBar are only touched on the main
 * thread, while the download thread communicates through Handler messages.
 */
public class UpdateCallbackListenerImpl implements IUpdateCallbackListener {

	/**
	 * Message codes for the main-thread Handler; each value is distinct.
	 */
	private static final int WHAT_UPDATE_SUCCESS = 1; 
	private static final int WHAT_DOWNLOAD_SUCCESS = 2;
	private static final int WHAT_DOWNLOAD_PROGRESS = 3;
	private static final int WHAT_DOWNLOAD_FAILED = 4;
	
	private String updateUrl;
	private Context mContext;
	/**
	 * Checked after each chunk is written; the download loop stops once it is true.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Loaded from assets in the constructor. It is null when update_bg.png cannot be opened.
	 */
	private Bitmap bitmap = null;
	private Handler handler = null;
	private String filePath;
	ScoreProgressBar progressBar;
	/**
	 * Null whenever no progress window is showing. showDownloadDlg creates it on the first
	 * progress message.
	 */
	Dialog dlg = null;

	public UpdateCallbackListenerImpl(Context argContext) {
		mContext = argContext;
		this.bitmap = getBackgroundBitmap();
		// Bound to the main looper, so the dialog, the progress updates and the install intent all
		// run on the UI thread, even though the download thread sends the messages.
		handler = new Handler(argContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_UPDATE_SUCCESS:
					RenmeVexUpdateInfo renmeVexUpdateInfo = (RenmeVexUpdateInfo) msg.obj;
					// An empty or null URL starts no download and produces no other message.
					if (!TextUtils.isEmpty(renmeVexUpdateInfo.getApkUrl())) {
						updateUrl = renmeVexUpdateInfo.getApkUrl();
						downloadUpdate();
					}
					break;
				case WHAT_DOWNLOAD_SUCCESS:
					cancelDownloadDlg();
					// The installer is started before killProcess, because nothing after that call
					// runs.
					installApplication(mContext);
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case WHAT_DOWNLOAD_PROGRESS:
					int proValue = msg.getData().getInt("proValue");
					showDownloadDlg(proValue);
					break;
				case WHAT_DOWNLOAD_FAILED:
					cancelDownloadDlg();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// A fixed path, so each download overwrites the previous update.apk.
		filePath = new StringBuilder(argContext.getCacheDir()
				.getAbsolutePath()).append(File.separator).append("update.apk").toString();
	}

	@Override
	public void onUpdate(final RenmeVexUpdateInfo argRenmeVexUpdateInfo) {
		// Safe to call from any thread; the info is only used inside the Handler.
		handler.sendMessage(handler.obtainMessage(WHAT_UPDATE_SUCCESS, argRenmeVexUpdateInfo));
	}

	/**
	 * Asks the user before downloading. The positive button calls downloadUpdate with the current
	 * updateUrl.
	 */
	protected void updateDialog(String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.create();
		builder.setTitle("更新提示");
		builder.setMessage(desc + "\n是否更新游戏？");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(mContext, "更新", Toast.LENGTH_LONG).show();
				downloadUpdate();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The first call only builds and shows the window, so its value is not applied to the bar. For
	 * example, if the first message carries 1, the bar stays at 0 until the next message. Later
	 * calls set the bar, and a value of 0 is ignored.
	 */
	private void showDownloadDlg(int proValue) {
		if (dlg == null) {
			
			final WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
			final Display display = manager.getDefaultDisplay();  
			// The display size is applied to the window after show, which stretches the dialog to
			// full screen.
			final int width = display.getWidth();  
			final int height = display.getHeight();

			Drawable bgDraw = new BitmapDrawable(bitmap);
			dlg = new AlertDialog.Builder(mContext).create();
			
			RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout layout = new RelativeLayout(mContext);
			layout.setBackgroundDrawable(bgDraw);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			
			TextView textView = new TextView(mContext);
			textView.setText("游戏正在加载中...");
			textView.setTextSize(25);
			textView.setTextColor(Color.parseColor("#ffffedcd"));
			
			RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins and the 700 progress-bar width are raw pixels, not density-independent
			// units.
			textviewParams.setMargins(220, 0, 0, 290);
			textviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(textView, textviewParams);
			
			TextView textView2 = new TextView(mContext);
			textView2.setText("首充送豪礼,首充送豪礼,首充送豪礼,");
			textView2.setTextSize(22);
			textView2.setTextColor(Color.parseColor("#ffffB734"));
			
			RelativeLayout.LayoutParams textviewParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textviewParams2.setMargins(95, 0, 0, 240);
			textviewParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(textView2, textviewParams2);
			
			progressBar = new ScoreProgressBar(mContext);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(700, RelativeLayout.LayoutParams.WRAP_CONTENT);
			progressParams.setMargins(0, 0, 0, 150);
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(progressBar, progressParams);
			
			progressBar.setMax(100);
			// TYPE_SYSTEM_ALERT lets the window appear outside an activity. Android allows this
			// only with the overlay permission. It is set before show.
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
			// The size is changed after show, so the window's attributes already exist when they
			// are overwritten.
			WindowManager.LayoutParams attrs = dlg.getWindow().getAttributes();
			attrs.height = height;
			attrs.width = width;
			dlg.getWindow().setAttributes(attrs);
			// Replaces the AlertDialog's own content with the custom layout.
			dlg.getWindow().setContentView(layout);
		} else if (proValue > 0){
			progressBar.setProgress(proValue);
		}
	}
	
	/**
	 * Clears dlg only if the window is showing, so the next progress message builds a fresh
	 * window.
	 */
	private void cancelDownloadDlg() {
		if (dlg != null && dlg.isShowing()) {
			dlg.cancel();
			dlg = null;
		}
	}

	private void downloadUpdate() {
		new Thread() {
			public void run() {
				try {
					File apkFile = new File(filePath);
					URL url = new URL(updateUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// Returns -1 when the server gives no length. In that case no progress
					// messages are sent.
					int fileSize = conn.getContentLength();
					int downloadSize = 0;
					Log.i("aaaa", "fileSize=" + fileSize);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					// Reads in 1 KB chunks and sends one progress message per chunk.
					byte[] buf = new byte[1024];
					do {
						int numread = is.read(buf);
						downloadSize += numread;
						if (fileSize > 0) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putInt("proValue", baifenbi(downloadSize, fileSize));
							msg.setData(data);
							msg.what = WHAT_DOWNLOAD_PROGRESS;
							handler.sendMessage(msg);
						}
						// A read that returns 0 or less is treated as the end of the stream.
						if (numread <= 0) {
							fos.close();
							// A package with another name or signature set is deleted, no
							// install is started and the progress dialog is closed.
							if (!hasInstalledSignature(filePath)) {
								Log.e("Sample_SDK", "downloaded package does not match installed package");
								apkFile.delete();
								handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
								break;
							}
							// Runs before WHAT_DOWNLOAD_SUCCESS is sent, so it finishes before the
							// installer is launched.
							ShellUtils.modifyFilePermissions(filePath);
							handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
							Log.d("Sample_SDK", "<---- finish download --->  ");
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
				}
			};
		}.start();
	}
	
	/**
	 * Returns true only when the archive parses, has signatures, carries the running app's package
	 * name, and its signature array matches the installed one element by element. A different
	 * count or order does not match.
	 */
	private boolean hasInstalledSignature(String archivePath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the installed package cannot be looked up, this counts as a mismatch.
			return false;
		}
	}
	
	//百分比
	private int baifenbi(int downloaded, int total) {
		// The US locale keeps "." as the decimal separator, so Double.valueOf can parse the text.
		// For example, 1000 of 3000 gives "33.33", which becomes 33, and 512 of 2048 gives "25",
		// which becomes 25.
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setMaximumFractionDigits(2);
		String result = numberFormat.format((float) downloaded / (float) total * 100);
		double result_double = Double.valueOf(result);
		return (int)result_double;
	}
	
	private void installApplication(Context context) {
		Log.e("aaaa", filePath);
		// ACTION_VIEW with the APK MIME type opens the package installer on a file URI.
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode it.
	 */
	private Bitmap getBackgroundBitmap() {
		Bitmap backgroundBitmap = null;
		try {
			backgroundBitmap = BitmapFactory.decodeStream(mContext.getAssets().open(
					"update_bg.png"));
		} catch (IOException e) {
			Log.e("aaaa", "IOException");
			e.printStackTrace();
		}
		return backgroundBitmap;
	}
}
