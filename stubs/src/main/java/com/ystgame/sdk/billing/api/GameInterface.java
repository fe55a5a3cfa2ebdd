// Stand-in for the YST game billing SDK (vendor SDK not served by any registry). initializeApp answers 0 with a user
// id named after the app id (-1 when a test sets refusesSignIn); doBilling answers cancelled (1), doMonthBilling failed
// (-1) and monthAuth not subscribed (400) unless a test sets pays. Answers arrive on the main looper.
package com.ystgame.sdk.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

    /** Billing switch: billing and the subscription check answer unpaid unless this is set; only a test's own call
     *  sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: initializeApp refuses (-1) while this is set; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface IAppUidCallback {
        void onResult(int resultCode, String appUserId);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface IMonthPayback {
        void onResult(int resultCode, String resultMsg);
    }

    public interface IAuthCallback {
        void onResult(int resultCode, String resultMsg);
    }

    public static void initializeApp(Activity activity, int appId, String appName, String provider, String serviceTel,
            final IAppUidCallback callback) {
        final boolean refused = refusesSignIn;
        MAIN.post(() -> callback.onResult(refused ? -1 : 0, refused ? null : "yst_" + appId));
    }

    public static void doBilling(Activity activity, boolean useSms, String goodsName, final String goodsId, String fee,
            int count, String extStr, String sign, final IPayCallback callback) {
        final boolean paid = pays;
        MAIN.post(() -> callback.onResult(paid ? 0 : 1, goodsId, paid ? "paid " + extStr : "cancelled"));
    }

    public static void doMonthBilling(Activity activity, String name, final IMonthPayback callback) {
        final boolean paid = pays;
        MAIN.post(() -> callback.onResult(paid ? 0 : -1, paid ? "subscribed" : "not paid"));
    }

    public static void monthAuth(Activity activity, final IAuthCallback callback) {
        final boolean allowed = pays;
        MAIN.post(() -> callback.onResult(allowed ? 0 : 400, allowed ? "subscribed" : "no subscription"));
    }
}
