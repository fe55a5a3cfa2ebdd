/*
 * Wraps one file copy as a Runnable by storing the source and target paths, folder, handler and
 * cookie key, and passing them unchanged to FileUtils.copyFile only when run is called, so the
 * copy runs on whichever thread executes the task.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;

import tv.huan.ad.util.FileUtils;

public class CopyFileRunnable implements Runnable {
    private Context mContext;
    private Handler mHandler;
    private String newPath;
    private String dir;
    private String cookieKey;
    private String oldPath;

    /**
     * @param oldPath    原路经
     * @param newPath    目标路经
     * @param handler
     * @param fileDir
     * @param cookieKey
     */
    public CopyFileRunnable(Context context, Handler handler, String oldPath,
                            String newPath, String fileDir, String cookieKey) {
        mContext = context;
        mHandler = handler;
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.cookieKey = cookieKey;
        dir = fileDir;
    }

    @Override
    public void run() {
        FileUtils.copyFile(mContext, oldPath, newPath, dir, mHandler, cookieKey);
    }
}
