/*
 * Downloads one boot-ad file over HTTP into the placement's temp folder and reports the outcome to
 * the handler it was given. run opens the connection, has setDir build and check the target path
 * from getDir, and streams the body into the file in 1 KB chunks. It then posts THREAD_END with
 * the cookie key on success or THREAD_END_ERROR on any exception, and BootDownloadManager counts
 * these replies to decide when the batch is done.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

/**
 * 开机下载任务
 */
public class BootDownloadRunnable implements Runnable {
    private BootDownloadInfo bootDownloadInfo;
    private Context mContext;
    private Handler mHandler;
    private String address;
    private FileOutputStream fos = null;
    private InputStream inputStream = null;
    private String TAG = BootDownloadRunnable.class.getSimpleName();
    private String mCookieKey;

    public BootDownloadRunnable(Context context,
                                BootDownloadInfo bootDownloadInfo, Handler handler,
                                String cookieKey) {
        // Context and info are stored only when both are non-null, and the handler only when it is
        // non-null; run relies on all three being set.
        if (context != null && bootDownloadInfo != null) {
            this.bootDownloadInfo = bootDownloadInfo;
            mContext = context;
        }
        if (handler != null) {
            mHandler = handler;
        }
        mCookieKey = cookieKey;

    }

    /**
     * 广告类型
     */
    public static String AD_IMAGE = "I", AD_VIDEO = "V", AD_SOUND = "A";

    /**
     * 存放地址
     */
    public static String path_video = "ad_video", path_image = "ad_image",
            path_sound = "ad_sound", path_other = "ad_other";

    @Override
    public void run() {
        Log.d(TAG, "see the down load start==" + bootDownloadInfo.getDownloadUrl());
        try {
            URL url = new URL(bootDownloadInfo.getDownloadUrl());
            Log.d(TAG, "开机广告下载中");
            Log.d(TAG, "see the down load =ing=" + bootDownloadInfo.getDownloadUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 设置不进行压缩
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int length = conn.getContentLength();
            Log.d(TAG, "see the download file length:" + length);
            Log.d(TAG, "see the download file ResponseCode():"
                    + conn.getResponseCode());
            inputStream = conn.getInputStream();
            // The folder and name are checked only after the connection is open; a rejected name
            // throws IllegalArgumentException, which the generic catch turns into
            // THREAD_END_ERROR.
            setDir(getDir());
            Log.d(TAG, "see the download file address:" + address);
            File file = new File(address);
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int numread = -1;
            int count = 0;
            while (true) {
                numread = inputStream.read(buf);
                count += numread;
                Log.d(TAG, "see the download file numread:" + numread);
                // read returns -1 at end of stream, which ends the loop and is the only path that
                // reports success; the file itself is closed in finally after the message has been
                // sent.
                if (numread <= 0) {
                    Log.d(TAG, "see the down finish ==" + numread);
                    Message msg = mHandler.obtainMessage();
                    msg.what = BootDownloadManager.THREAD_END;
                    msg.obj = mCookieKey;
                    mHandler.sendMessage(msg);
                    break;
                }
                fos.write(buf, 0, numread);
            }
        } catch (MalformedURLException e) {
            Log.d(TAG, "see the error send =1=" + e.toString());
            // Both catch branches post an empty THREAD_END_ERROR carrying no cookie key, and the
            // manager then marks the whole batch as failed.
            mHandler.sendEmptyMessage(BootDownloadManager.THREAD_END_ERROR);
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "see the error send =2=" + e.toString());
            mHandler.sendEmptyMessage(BootDownloadManager.THREAD_END_ERROR);
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy succeeded, and close failures are
            // only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds <base>/<pid>_temp/<subfolder>, choosing the subfolder by type letter: "I" gives
     * ad_image, "A" ad_sound, "V" ad_video and anything else ad_other; e.g. pid "huan_ad" and type
     * "V" give <base>/huan_ad_temp/ad_video.
     */
    private String getDir() {
        Log.d("", "-----ad_file_getdir_BootDownloadRunnable_getDir()----");
        String path = FileUtils.getDir(mContext) + "/"
                + bootDownloadInfo.getAd_pid() + "_temp/";
        if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_IMAGE)) {
            path += path_image;
        } else if (bootDownloadInfo.getDownloadtype().equals(
                BootDownloadRunnable.AD_SOUND)) {
            path += path_sound;
        } else if (bootDownloadInfo.getDownloadtype().equals(
                BootDownloadRunnable.AD_VIDEO)) {
            path += path_video;
        } else {
            path += path_other;
        }
        return path;
    }

    /**
     * Creates the folder if needed, sets its mode to 777 through FileUtils, and sets address only
     * when the info's name resolves inside that folder; a null folder leaves address unchanged.
     */
    public void setDir(String fileDir) {
        if (fileDir != null) {
            File file = new File(fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileUtils.chmodPath("777", fileDir);
            String name = bootDownloadInfo.getName();
            if (!isInsideDir(file, new File(file, name))) {
                throw new IllegalArgumentException("Invalid download file name: " + name);
            }
            address = fileDir + "/" + name;
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so that ".." segments and symlinks are
     * resolved and a sibling such as /a/bc is not taken as inside /a/b; an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
