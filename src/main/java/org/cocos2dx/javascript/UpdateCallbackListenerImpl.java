/*
 * Downloads and installs an app update announced through onUpdate. The update info is posted to a
 * Handler on the main looper, which records the URL and description and starts a background
 * download into update.apk in the cache directory. The download thread sends percentages, success
 * or failure back to that handler as messages; the first progress message builds a full-screen
 * dialog and later ones move its bar. A finished file is kept only when its signing certificates
 * equal the installed package's, after which the handler closes the dialog, opens the installer
 * and kills the process; a failure offers a retry.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevex.update.RenmeVexUpdateInfo;
import com.renmevex.update.IUpdateCallbackListener;
import com.calberio.texastv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import com.evrevio.sdk.utils.ShellUtils;

public class UpdateCallbackListenerImpl implements IUpdateCallbackListener {
    private Context mContext;
    private String updateUrl;
    private String desc;
    private String filePath;
    /**
     * Checked after each written chunk; if it became true the loop would stop with finished still
     * false, so no signature check and no success message would follow.
     */
    private boolean cancelUpdate = false;
    /**
     * Message codes sent from onUpdate and the download thread to the main-thread handler.
     */
    private final static int WHAT_UPDATE_SUCCESS = 1;
    private final static int WHAT_DOWNLOAD_SUCCESS = 2;
    private final static int WHAT_DOWNLOAD_PROGRESS = 3;
    private final static int WHAT_DOWNLOAD_FAILED = 4;
    private Bitmap bitmap = null;
    private Handler handler = null;
    /**
     * Null means no progress dialog exists, so the next progress message builds one.
     */
    Dialog dlg = null;
    /**
     * Created along with dlg and moved by later progress messages.
     */
    ScoreProgressBar progressBar;

    public UpdateCallbackListenerImpl(Context argContext){
        this.mContext = argContext;
        // Bound to the main looper so every dialog and view change runs on the UI thread,
        // whichever thread posts the message.
        handler = new Handler(argContext.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_UPDATE_SUCCESS:
                        RenmeVexUpdateInfo renmeVexUpdateInfo = (RenmeVexUpdateInfo)msg.obj;
                        // An empty app URL means there is nothing to fetch, so the message is
                        // dropped.
                        if (!TextUtils.isEmpty(renmeVexUpdateInfo.getAppUrl())) {
                            UpdateCallbackListenerImpl.this.updateUrl = renmeVexUpdateInfo.getAppUrl();
                            // Stored before the download starts so the dialog can show it when
                            // first built.
                            desc = renmeVexUpdateInfo.getAppDesc();
                            downloadUpdate();
                        }
                        break;
                    case WHAT_DOWNLOAD_SUCCESS:
                        cancelDownloadDlg();
                        // The installer is started before the process is killed; in the other
                        // order it would never be launched.
                        installApplication(mContext);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case WHAT_DOWNLOAD_PROGRESS:
                        Bundle data = msg.getData();
                        int proValue = data.getInt("proValue");
                        // The first message only builds the dialog; later messages above 0 update
                        // the bar.
                        showDownloadDlg(proValue);
                        break;
                    case WHAT_DOWNLOAD_FAILED:
                        cancelDownloadDlg();
                        // Closing the dialog first lets a retry build a fresh one on its first
                        // progress message.
                        downloadFailedDialog();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Fixed target path, so each download overwrites the previous file.
        this.filePath = argContext.getCacheDir().getAbsolutePath() + File.separator + "update.apk";
    }

    @Override
    public void onUpdate(RenmeVexUpdateInfo argRenmeVexUpdateInfo) {
        // Null info is ignored and nothing is downloaded.
        if (argRenmeVexUpdateInfo != null) {
            handler.sendMessage(handler.obtainMessage(WHAT_UPDATE_SUCCESS, argRenmeVexUpdateInfo));
        }
    }

    protected void downloadFailedDialog() {
        Builder builder = new AlertDialog.Builder(mContext);
        builder.create();
        builder.setTitle("提示");
        builder.setMessage("网络故障，请重试？");
        builder.setPositiveButton("重试", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry reuses the stored updateUrl and starts a new download thread.
                downloadUpdate();
            }
        });
        builder.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDownloadDlg(int proValue) {
        // The whole view tree is built once; later calls go to the else branch.
        if (dlg == null) {
            WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // The full display size is applied to the dialog window after it is shown.
            int width = display.getWidth() ;
            int height = display.getHeight() ;

            dlg = new AlertDialog.Builder(mContext).create();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundResource(R.drawable.update_bg);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(mContext);
            textView.setText("游戏正在加载中...");
            textView.setTextSize(25);
            textView.setTextColor(Color.parseColor("#ffffedcd"));
            RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and sizes in this layout are raw pixels, not density-independent units.
            textviewParams.setMargins(220, 0, 0, 290);
            textviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textviewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(textView, textviewParams);

            TextView descView = new TextView(mContext);
            if (!TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
            descView.setTextSize(22);
            descView.setTextColor(Color.parseColor("#ffffB734"));
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descParams.setMargins(95, 0, 0, 240);
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(descView, descParams);

            progressBar = new ScoreProgressBar(mContext);
            // The bar is a fixed 700 px wide, so at 50 percent ScoreProgressBar fills 350 px.
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(700, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressParams.setMargins(0,0, 0, 150);
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(progressBar, progressParams); 
            // Max of 100 matches the 0 to 100 percentages produced by baifenbi.
            progressBar.setMax(100);
            // A system-alert window type lets the dialog appear without an activity window;
            // Android grants it only with the draw-over-other-apps permission.
            dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dlg.setCanceledOnTouchOutside(false);
            // Back and outside touches cannot close the dialog, so only cancelDownloadDlg removes
            // it.
            dlg.setCancelable(false);
            dlg.show();

            // AlertDialog installs its own content the first time it is shown, so the size and the
            // custom layout are set after show() to replace it.
            android.view.WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  
            p.height = height;
            p.width = width;
            dlg.getWindow().setAttributes(p);
            dlg.getWindow().setContentView(layout);

        } else if (proValue > 0) {
            progressBar.setProgress(proValue);
        }

    }

    private void cancelDownloadDlg() {
        // Resetting dlg to null lets a later download build a new dialog.
        if (dlg != null && dlg.isShowing()) {
            dlg.cancel();
            dlg = null;
        }
    }

    private void downloadUpdate() {
        // Each call starts its own thread, so a second call while one runs would write the same
        // file concurrently.
        new Thread() {
            public void run() {
                try {
                    File apkFile = new File(filePath);
                    URL url = new URL(updateUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server gives no length; then no
                    // progress messages are sent and no dialog appears.
                    int fileSize = conn.getContentLength();
                    int downloadSize = 0;
                    Log.i("aaaa", "fileSize=" + fileSize);
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte buf[] = new byte[1024];
                    int numread = 0;
                    boolean finished = false;
                    do {
                        numread = is.read(buf);
                        downloadSize += numread;
                        // A message is posted for every 1024-byte read; 512000 of 1024000 bytes
                        // posts 50.
                        if(fileSize>0){
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putInt("proValue", baifenbi(downloadSize, fileSize));   
                            msg.setData(data);
                            msg.what = WHAT_DOWNLOAD_PROGRESS;
                            handler.sendMessage(msg);
                        } 

                        // read returns -1 at end of stream; setting finished here is the only path
                        // to the signature check.
                        if (numread <= 0) {
                            finished = true;
                            Log.d("Update_SDK", "<---- finish download --->  ");
                            break;
                        }
                        fos.write(buf, 0, numread);
                    }while (!cancelUpdate);
                    fos.close();
                    is.close();
                    if (finished) {
                        // A mismatching or unreadable archive is deleted and reported like a
                        // network error, so the user sees the retry dialog.
                        if (hasSameSignature(apkFile)) {
                            ShellUtils.modifyFilePermissions(filePath);
                            handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
                        } else {
                            apkFile.delete();
                            handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
                        }
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Compares the archive's signing certificates with the installed package's as ordered arrays.
     * An archive without signatures, or a failed package lookup, counts as a mismatch.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Converts bytes to a whole percent. The ratio is formatted with at most two decimals in the
     * US locale, whose '.' separator Double.valueOf accepts, and the cast then truncates: 333 of
     * 1000 gives "33.3" and returns 33.
     */
    private int baifenbi(int downloaded, int total) {
        // 创建一个数值格式化对象  
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);  
        // 设置精确到小数点后2位  
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) downloaded / (float) total * 100);  
        double result_double = Double.valueOf(result);
        return (int)result_double;  
    }

    private void installApplication(Context context) {
        Log.e("aaaa",filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Decodes update_bg.png from the assets and returns null if the asset cannot be opened.
     */
    private Bitmap getBackgroundBitmap(){
        Bitmap backgroundBitmap = null;
        try {
            backgroundBitmap = BitmapFactory.decodeStream(mContext.getAssets().open("update_bg.png"));
        } catch (IOException e) {
            Log.e("aaaa", "IOException");
            e.printStackTrace();
        }
        return backgroundBitmap;
    }
}
