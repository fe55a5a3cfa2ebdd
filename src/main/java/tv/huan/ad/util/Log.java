/*
 * Forwards d, e and i messages to LogUtil only while the static DEBUG flag is set, which it is by
 * default.
 */
package tv.huan.ad.util;

import com.calberio.pay.util.LogUtil;

/**
 * The ad SDK's log, switched by AlnoLin.openLog/closeLog; written through the project's LogUtil.
 */
public class Log {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            LogUtil.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            LogUtil.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            LogUtil.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            // Unlike the other levels, verbose messages skip LogUtil and go straight to the
            // platform log.
            android.util.Log.v(tag, msg);
        }
    }
}
