// Stand-in for the Ali TV SDK (vendor SDK not served by any registry). init fails on an empty app key, else finishes on
// an SDK thread with the user signed in (unless a test sets refusesSignIn); the user id is named after the app key.
// pay answers cancelled unless a test sets pays (error for a price that is not whole fen, or before init); pay
// answers arrive on the main looper.
package com.de.aligame.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {

    /** Billing switch: pay answers cancelled unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: the user is not signed in (isAuth false, getUserInfo errors) while this is set. */
    public static volatile boolean refusesSignIn;

    private static volatile String appKey;
    private static int trnCount;

    /** The last argument (an optional listener) is not used here. */
    public static void init(Context context, final String key, String secret, final Listeners.IInitListener listener,
            Object unused) {
        new Thread(() -> {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
                listener.onInitError("app key or secret missing");
            } else {
                appKey = key;
                listener.onInitFinish();
            }
        }).start();
    }

    public static void pay(String goodsName, String price, final Listeners.IPayListener listener) {
        final String trnNum;
        synchronized (AliTvSdk.class) {
            trnNum = "ali" + (++trnCount);
        }
        Handler main = new Handler(Looper.getMainLooper());
        int amount;
        try {
            amount = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            main.post(() -> listener.onError(trnNum, "bad price " + price));
            return;
        }
        final int fen = amount;
        if (appKey == null) {
            main.post(() -> listener.onError(trnNum, fen, "not initialized"));
        } else if (pays) {
            main.post(() -> listener.onSuccess(trnNum, fen));
        } else {
            main.post(() -> listener.onCancel(trnNum, fen));
        }
    }

    public static class Account {

        public static boolean isAuth() {
            return appKey != null && !refusesSignIn;
        }

        public static void getUserInfo(final Listeners.IGetUserinfoListener listener) {
            new Thread(() -> {
                if (isAuth()) {
                    listener.onSuccess(new Listeners.UserInfo("ali_" + appKey));
                } else {
                    listener.onError(-1);
                }
            }).start();
        }
    }
}
