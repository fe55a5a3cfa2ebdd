/*
 * Treats a path as an image when the platform can read an image header from it, or otherwise when
 * its name ends in a common image extension.
 */
package tv.huan.ad.util;

import android.graphics.BitmapFactory;

/**
 * Tells an image file from other materials.
 */
public class ImageUtils {
    public static boolean isImageType(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; outMimeType stays null when the
        // file cannot be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null
                || path.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)$");
    }
}
