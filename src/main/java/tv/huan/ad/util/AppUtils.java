/*
 * Reads device facts for the ad SDK: screen size, package name, network state, the Wi-Fi MAC
 * address, and dip/pixel conversion, each through the given Context.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

/**
 * Device facts the ad SDK asks for.
 */
public class AppUtils {
    /** getWindowInfo code of the screen width in pixels. */
    public static final int SCREEN_WIDTH = 1010;
    /** getWindowInfo code of the screen height in pixels. */
    public static final int SCREEN_HEIGHT = 1020;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The screen width (code 1010) or height (code 1020) in pixels; 0 for another code. */
    public static int getWindowInfo(Context context, int code) {
        // Values come from the current display metrics, so width and height follow the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (code == SCREEN_WIDTH) {
            return dm.widthPixels;
        } else if (code == SCREEN_HEIGHT) {
            return dm.heightPixels;
        }
        return 0;
    }

    /** False for a null context. */
    public static boolean isNetworkAvailable(Context context) {
        return AdsUtils.isNetworkAvailable(context);
    }

    /** The Wi-Fi MAC address, or null when there is none. */
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context. Any exception, such as a
            // refused permission, returns null.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 and truncating rounds non-negative values to the nearest pixel. At density
        // 1.5, 11 dip gives 16.5 + 0.5 = 17.0, so 17.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // This reverses dip2px with the same rounding. At density 1.5, 17 px gives 11.33 + 0.5 =
        // 11.83, cast to 11.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
