/*
 * Finds the start ad's material folders under the app's files folder and lists the finished files
 * in them. getAdFiles builds absolute paths from getDirFileNames, and hasADLocalmaterial only
 * tests that result for null. No method here creates a folder.
 */
package tv.huan.ad.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders of the app-start ad materials, one per material type. A file still being downloaded
 * ends with TEMP_SUFFIX and does not count as material.
 */
public class StorageUtils {
    public static final String TEMP_SUFFIX = ".part";

    /** The folder of the materials of one type, ending with "/". */
    public static String getDir(Context context, String type) {
        // The type is joined into the path as given. For example, "image" gives
        // filesDir/huan_start_ad/image/, ending with "/" so names can be appended.
        return new File(context.getFilesDir(), "huan_start_ad/" + type).getAbsolutePath() + "/";
    }

    /** Names of the materials in dir, or null when there are none. */
    public static List<String> getDirFileNames(String dir) {
        // listFiles returns null when the folder is missing or is not a folder, so a folder that
        // was never made reads as having no material.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            // Subfolders are skipped, and so are files still ending in ".part".
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                names.add(file.getName());
            }
        }
        // An empty list becomes null, so callers only have to test for null.
        return names.isEmpty() ? null : names;
    }

    /** Absolute paths of the materials of a type, or null when there are none. */
    public static String[] getAdFiles(Context context, String type) {
        String dir = getDir(context, type);
        List<String> names = getDirFileNames(dir);
        if (names == null) {
            return null;
        }
        String[] paths = new String[names.size()];
        for (int i = 0; i < paths.length; i++) {
            // dir already ends with "/", so each name is simply appended.
            paths[i] = dir + names.get(i);
        }
        return paths;
    }

    public static boolean hasADLocalmaterial(Context context, String type) {
        return getAdFiles(context, type) != null;
    }
}
