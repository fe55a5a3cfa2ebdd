/*
 * On create it shows a full-screen label with the app's name, reads the app id and key from the
 * manifest meta-data and starts the payment SDK with them. When a config is found, it also asks
 * the update manager for a check with the same id and key. Back presses open the SDK's exit
 * dialog, and the activity finishes only from that dialog's onGameFinish callback.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.calberio.pay.callback.CalberioInitCallback;
import com.calberio.pay.callback.CalberioQuitGameListener;
import com.calberio.pay.control.CalberioPayment;
import com.renmevex.config.utils.ConfigInfo;
import com.renmevex.config.utils.ConfigUtils;
import com.renmevex.update.RenmevexUpdateManager;

/**
 * The game host's activity (the game engine itself is not part of this tree): starts the payment SDK with the
 * game's app id and key (manifest meta-data com.calberio.APP_ID / com.calberio.APP_KEY), checks for an update
 * (server address and brand from the shipped META-INF/config, shown by UpdateCallbackListenerImpl) and leaves
 * through the SDK's exit prompt.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getApplicationInfo().loadLabel(getPackageManager()));
        view.setTextColor(Color.WHITE);
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x0d, 0x47, 0x21));
        setContentView(view);

        // Stays null when the package lookup fails or the manifest has no meta-data; then both id
        // and key below are null.
        Bundle settings = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            settings = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        // a number-like value comes as an Integer
        String appId = settings == null ? null : String.valueOf(settings.get("com.calberio.APP_ID"));
        String appKey = settings == null ? null : settings.getString("com.calberio.APP_KEY");
        // The callback only logs the code and message; nothing later in this method waits for it.
        CalberioPayment.getInstance().init(this, appId, appKey, new CalberioInitCallback() {
            @Override
            public void onInitCallback(int code, String msg) {
                Log.i(TAG, "payment init: " + code + " " + msg);
            }
        });
        ConfigInfo config = ConfigUtils.getConfigInfo(this);
        // Without a config there is no update check at all.
        if (config != null) {
            // The same id and key given to the payment SDK are passed on to the update check.
            RenmevexUpdateManager.getInstance().updateAtApp(this, config.getWsUrl(), config.getBrand(), appId, appKey,
                    new UpdateCallbackListenerImpl(this));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone does not close the activity; only the
        // SDK's finish callback does.
        CalberioPayment.getInstance().showExitDlg(this, new CalberioQuitGameListener() {
            @Override
            public void onGameFinish() {
                finish();
            }
        });
    }
}
