// Stand-in for the Xiaomi game-centre SDK (vendor SDK not served by any registry). Login answers 0 with an account
// (-102 when the app id is empty or a test sets refusesSignIn); miUniPay answers cancelled
// (-18004) unless a test sets pays, and failed (-18003) for an amount below one yuan. Answers arrive on the main looper.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

    /** Billing switch: miUniPay answers cancelled unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: miLogin refuses (-102) while this is set; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    private static MiCommplatform instance;
    private final MiAppInfo appInfo;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform(appInfo);
    }

    /** Null until Init has run. */
    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final boolean refused = refusesSignIn || TextUtils.isEmpty(appInfo.getAppId());
        main.post(() -> listener.finishLoginProcess(refused ? -102 : 0, refused ? null : new MiAccountInfo()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = buyInfo.getAmount() < 1 ? -18003 : pays ? 0 : -18004;
        main.post(() -> listener.finishPayProcess(code));
    }
}
