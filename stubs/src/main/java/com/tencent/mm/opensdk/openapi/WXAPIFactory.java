// Stand-in for the WeChat OpenSDK factory. The WeChat app is absent here, so this stand-in plays it: it answers as an
// installed WeChat, and a request sent to it comes back as a response to the app's own entry activity (a PayReq to the
// declared activity ending in ".wxapi.WXPayEntryActivity", a SendAuth.Req to the one ending in ".wxapi.WXEntryActivity"),
// started with an intent that handleIntent turns back into the handler's onResp. registerApp notes the app id it got.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {

    /** Billing switch: a PayReq is answered cancelled (-2) unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;
    /** Sign-in switch: a SendAuth.Req is refused (-4) while this is set, else answered with a fresh code; only a test's own call sets it. */
    public static volatile boolean refusesSignIn;

    /** The app id last registered with the stand-in WeChat (null: none). */
    public static volatile String registeredAppId;

    /** The API level an installed WeChat answers: the first level that supports payment. */
    static final int SUPPORT_API = 570425345;

    private static final String EXTRA_KIND = "_wxstandin_kind";
    private static final String EXTRA_ERR_CODE = "_wxstandin_errCode";
    private static final String EXTRA_ERR_STR = "_wxstandin_errStr";
    private static final String EXTRA_CODE = "_wxstandin_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Unlike the OpenSDK, appId and checkSignature are ignored here; the OpenSDK keeps the app id
     * and, when checkSignature is set, checks the signature of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, where the OpenSDK answers whether the WeChat app is really
            // installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the OpenSDK, this never runs the request's checkArgs, so a PayReq with empty
            // fields is still delivered.
            Intent intent = new Intent();
            String entry;
            if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                intent.putExtra(EXTRA_KIND, "pay");
                intent.putExtra(EXTRA_ERR_CODE, pays ? 0 : -2);
            } else if (req instanceof SendAuth.Req) {
                entry = ".wxapi.WXEntryActivity";
                intent.putExtra(EXTRA_KIND, "auth");
                if (refusesSignIn) {
                    intent.putExtra(EXTRA_ERR_CODE, -4);
                    intent.putExtra(EXTRA_ERR_STR, "auth denied");
                } else {
                    intent.putExtra(EXTRA_ERR_CODE, 0);
                    intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                }
            } else {
                return false;
            }
            String activity = findEntryActivity(entry);
            if (activity == null) {
                return false;
            }
            intent.setComponent(new ComponentName(context.getPackageName(), activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        private String findEntryActivity(String suffix) {
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        // The first declared activity ending in the suffix is taken, while WeChat
                        // starts only the one named exactly by the package plus that suffix.
                        if (info.name.endsWith(suffix)) {
                            return info.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no entry activity: the request is not delivered
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String kind = intent == null ? null : intent.getStringExtra(EXTRA_KIND);
            if (kind == null || handler == null) {
                return false;
            }
            BaseResp resp;
            if ("auth".equals(kind)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else {
                // A pay answer is a plain BaseResp here, where the OpenSDK delivers a PayResp.
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
