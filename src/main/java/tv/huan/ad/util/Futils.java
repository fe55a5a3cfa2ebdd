/*
 * Holds the SDK version string and builds, on each call, a new array of BootDownloadRunnable's
 * image, video and sound type names in that order.
 */
package tv.huan.ad.util;

import tv.huan.ad.boot.download.BootDownloadRunnable;

/**
 * The SDK version sent in the user agent and the material types the SDK stores.
 */
public class Futils {
    public static String VER_NAME = "3.0.0";

    public static String[] getADType() {
        return new String[]{BootDownloadRunnable.AD_IMAGE, BootDownloadRunnable.AD_VIDEO,
                BootDownloadRunnable.AD_SOUND};
    }
}
