/*
 * Manages the boot ad's files: it locates the root folder, deletes trees, swaps a finished staging
 * folder into place of the live one, and copies a file while reporting the result to a Handler.
 * renameToNewFile relies on deleteDirectory and chmodPath, and copyFile reports through
 * BootDownloadManager's message codes, so the handler's owner must handle THREAD_END and
 * THREAD_END_ERROR. Every method works on plain paths and runs on the calling thread.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tv.huan.ad.boot.download.BootDownloadManager;

/**
 * Files of the boot ad. Its materials live in a folder of their own (getDir), which holds only the
 * ad folder and its "_temp" staging folder.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /** The boot ad's root folder, without a trailing "/". */
    public static String getDir(Context context) {
        File dir = new File(context.getFilesDir(), "huan_boot_ad");
        // The path is returned whether or not the folder could be made; an existing folder is left
        // as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so such an entry is
        // deleted directly. A child that fails to delete leaves its parent non-empty, and the
        // parent's delete then returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a folder or a missing path, so this never removes folders.
        return file.isFile() && file.delete();
    }

    /** Puts the staging folder in place of the standard one. */
    public static boolean renameToNewFile(String tempDir, String standardDir) {
        File temp = new File(tempDir);
        // Without a staging folder, the live ad folder is left untouched.
        if (!temp.exists()) {
            return false;
        }
        // The old folder is removed first so the rename has a free target. Between the two steps
        // no ad folder exists.
        deleteDirectory(standardDir);
        boolean done = temp.renameTo(new File(standardDir));
        chmodPath("777", standardDir);
        return done;
    }

    public static void chmodPath(String mode, String path) {
        try {
            // waitFor blocks the caller until chmod exits. The array form passes the path as one
            // argument, so spaces need no quoting. Failures are only logged.
            Runtime.getRuntime().exec(new String[]{"chmod", "-R", mode, path}).waitFor();
        } catch (Exception e) {
            Log.d(TAG, "chmod " + path + ": " + e);
        }
    }

    /**
     * Copies oldPath to newPath, creating dir first, and tells the handler THREAD_END (with the
     * cookie key) or THREAD_END_ERROR.
     */
    public static void copyFile(Context context, String oldPath, String newPath, String dir,
                                Handler handler, String cookieKey) {
        try {
            // The target folder is made before the copy. An error anywhere, including a missing
            // source, is reported as THREAD_END_ERROR instead of THREAD_END.
            new File(dir).mkdirs();
            chmodPath("777", dir);
            InputStream in = new FileInputStream(oldPath);
            OutputStream out = new FileOutputStream(newPath);
            try {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed whether or not the copy succeeded.
                in.close();
                out.close();
            }
            // Success is sent only after both streams are closed. cookieKey travels in msg.obj so
            // the handler can tell which copy finished.
            Message msg = handler.obtainMessage();
            msg.what = BootDownloadManager.THREAD_END;
            msg.obj = cookieKey;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "copy " + oldPath + " failed: " + e);
            handler.sendEmptyMessage(BootDownloadManager.THREAD_END_ERROR);
        }
    }
}
