/*
 * addTask turns a URL, file name and directory into one job on a shared single-thread executor, so
 * downloads run one after another in submission order across all instances. A static set of target
 * paths drops repeat requests while a job is waiting or running. The path leaves the set when its
 * job ends, success or not, so a later request can retry. The constructor ignores its context.
 */
package tv.huan.ad.download.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.huan.ad.util.Log;
import tv.huan.ad.util.StorageUtils;

/**
 * Downloads the app-start ad materials in the background, one at a time: each file goes to
 * dir + name through a temporary name and is renamed when complete. A task already queued for the
 * same file is not queued again.
 */
public class DownloadControl {
    private static final String TAG = DownloadControl.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Set<String> QUEUED = Collections.synchronizedSet(new HashSet<String>());

    public DownloadControl(Context context) {
    }

    public void addTask(final String url, final String fileName, final String dir) {
        // The key is plain concatenation, so dir has to end with a separator to match the file
        // written: "/a/" + "x.jpg" gives "/a/x.jpg", but "/a" gives "/ax.jpg".
        final String path = dir + fileName;
        // add returns false when the path is already present, which drops the duplicate; the
        // synchronized set makes the check and the insert one step.
        if (!QUEUED.add(path)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, dir, fileName);
                } catch (Exception e) {
                    // Failures are only logged; the caller is not told.
                    Log.e(TAG, "download failed: " + url + " " + e);
                } finally {
                    // Removing the path in finally frees it even after a failure, so the next
                    // addTask for it is accepted.
                    QUEUED.remove(path);
                }
            }
        });
    }

    private static void download(String url, String dir, String fileName) throws Exception {
        File folder = new File(dir);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the temp file
        // fails instead.
        folder.mkdirs();
        // Writing under the temporary suffix means a partly downloaded file never has the final
        // name.
        File temp = new File(folder, fileName + StorageUtils.TEMP_SUFFIX);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 aborts before the temp file is opened, so none is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // In finally, so both streams are closed even when a read or write throws.
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // Only a complete file gets the final name; a failed rename deletes the temp copy and
        // throws, and the job then logs it.
        if (!temp.renameTo(new File(folder, fileName))) {
            temp.delete();
            throw new java.io.IOException("cannot rename " + temp);
        }
        Log.d(TAG, "downloaded " + url + " to " + dir + fileName);
    }
}
