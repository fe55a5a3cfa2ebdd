// Stand-in for the Holyblade TV SDK client (vendor SDK not served by any registry). init answers the signed-in user as
// JSON {"bossId","userId"} (the user named after the given userId, else the gameId; "{}" when the gameId is empty or
// a test sets refusesSignIn); login blocks until signed in; pay answers JSON {"payResult":"false",...} (cancelled)
// unless a test sets pays. All calls answer on the caller's thread.
package com.holyblade.tv.sdk;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class TVSDKClient {

    /** Billing switch: pay answers "false" unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: init answers no user while this is set; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    private String userId;
    private volatile boolean loggedIn;

    public String init(HashMap<String, String> info, Activity activity) {
        String gameId = info.get("gameId");
        if (refusesSignIn || TextUtils.isEmpty(gameId)) {
            return "{}";
        }
        userId = TextUtils.isEmpty(info.get("userId")) ? "hb_" + gameId : info.get("userId");
        return json("bossId", "boss_" + gameId, "userId", userId);
    }

    public void login() {
        loggedIn = userId != null;
    }

    public String pay(HashMap<String, String> payInfo) {
        if (!loggedIn) {
            return json("payResult", "false", "payResultInfo", "not logged in");
        }
        return pays ? json("payResult", "true", "payResultInfo", "paid " + payInfo.get("orderCode"))
                : json("payResult", "false", "payResultInfo", "cancelled");
    }

    private static String json(String k1, String v1, String k2, String v2) {
        try {
            return new JSONObject().put(k1, v1).put(k2, v2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
