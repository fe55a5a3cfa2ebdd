// Stand-in for the OTT plug-in pay service that the box provides (vendor service not served by any registry), bound
// with the action "com.ott.plugin.service.IMyService". Authentication signs the box in ({"RESULT":"0","USERTOKEN",
// "SPID","CLIENTID"}; "1" while a test sets refusesSignIn); ValueAddedOrder answers {"RESULT":"1","MESSAGE"} (not
// paid) unless a test sets pays and the order carries a token that Authentication gave.
package com.ott.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MyService extends Service {

    /** Billing switch: ValueAddedOrder answers not paid unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: Authentication refuses while this is set; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    private final IMyService.Stub binder = new IMyService.Stub() {
        @Override
        public String Authentication(String json) {
            try {
                JSONObject request = new JSONObject(json);
                String spid = request.optString("SPID");
                if (refusesSignIn || spid.isEmpty()) {
                    return new JSONObject().put("RESULT", "1").put("USERTOKEN", "").put("MESSAGE", "refused")
                            .toString();
                }
                String token = spid + "-" + UUID.randomUUID().toString().replace("-", "");
                TOKENS.add(token);
                return new JSONObject().put("RESULT", "0").put("USERTOKEN", token).put("SPID", spid)
                        .put("CLIENTID", "client-" + spid).toString();
            } catch (JSONException e) {
                return "{\"RESULT\":\"1\",\"USERTOKEN\":\"\",\"MESSAGE\":\"bad request\"}";
            }
        }

        @Override
        public String ValueAddedOrder(String json) {
            try {
                JSONObject request = new JSONObject(json);
                String message = !TOKENS.contains(request.optString("USERTOKEN")) ? "not signed in"
                        : !pays ? "not paid" : null;
                return (message == null ? new JSONObject().put("RESULT", "0")
                        : new JSONObject().put("RESULT", "1").put("MESSAGE", message))
                        .put("TRANSACTIONID", request.optString("TRANSACTIONID")).toString();
            } catch (JSONException e) {
                return "{\"RESULT\":\"1\",\"MESSAGE\":\"bad request\"}";
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
