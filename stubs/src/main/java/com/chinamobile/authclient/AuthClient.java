// Stand-in for the China Mobile box auth client (vendor SDK not served by any registry). getToken answers on a worker
// thread with JSON {"ResultCode":1000,"ResultDesc","Token"}, a fresh token named after the app's package (ResultCode
// 102 and no token while a test sets refusesSignIn).
package com.chinamobile.authclient;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthClient {

    /** Sign-in switch: getToken refuses while this is set; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    private static AuthClient instance;
    private final String packageName;

    public interface CallBack {
        void onResult(JSONObject json);
    }

    private AuthClient(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized AuthClient getIntance(Context context) {
        if (instance == null) {
            instance = new AuthClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void getToken(final CallBack callBack) {
        new Thread(() -> {
            JSONObject json = new JSONObject();
            try {
                if (refusesSignIn) {
                    json.put("ResultCode", 102).put("ResultDesc", "refused");
                } else {
                    json.put("ResultCode", 1000).put("ResultDesc", "ok")
                            .put("Token", packageName + "-" + UUID.randomUUID().toString().replace("-", ""));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callBack.onResult(json);
        }).start();
    }
}
