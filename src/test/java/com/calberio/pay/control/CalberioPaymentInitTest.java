/*
 * Runs CalberioPayment.init against the StandInServer started before each test, checking both the
 * code the game's callback gets and the app-info request the SDK sends. init polls through
 * StartApp.runUntil until the callback sets a code, then appInfoRequest searches the server's log
 * for that request. The TV tests use a television qualifier plus StartApp.tvProfile and expect
 * channel id 2006, while the phone test keeps the default device and expects 2005.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calberio.pay.view.ErrorTipsDialog;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** SDK init as the game calls it: shipped config, app info from the pay server, channel choice, channel init. */
@RunWith(TvTestRunner.class)
public class CalberioPaymentInitTest {

    static final String APP_ID = "10001";
    static final String APP_KEY = "a347f8ef137f1d7e";

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    /** Inits as the game does and returns the code its callback gets (-1: none within 20 s). */
    private int init(String appId, String appKey) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -1 so the wait below ends only once the callback has actually set a code.
        AtomicInteger code = new AtomicInteger(-1);
        CalberioPayment.getInstance().init(activity, appId, appKey, (c, msg) -> code.set(c));
        StartApp.runUntil(() -> code.get() != -1, 20000);
        return code.get();
    }

    /** The app-info request (type 1) the pay server got for this app id. */
    private StandInServer.Request appInfoRequest(String appId) {
        List<StandInServer.Request> requests = server.received("/index/api/index");
        // Searches newest first, so if the log holds several matching requests the one from the
        // latest init wins.
        for (int i = requests.size() - 1; i >= 0; i--) {
            StandInServer.Request r = requests.get(i);
            // The same path serves several request types; responseType 1 with the matching
            // strAppId marks the app-info request.
            if ("1".equals(r.param("responseType")) && appId.equals(r.param("strAppId"))) {
                return r;
            }
        }
        throw new AssertionError("no app-info request for " + appId + " in " + requests);
    }

    @Test
    @Config(qualifiers = "xlarge-land-television-mdpi")
    public void tvInitUsesTheShippedConfigAndItsChannel() throws Exception {
        StartApp.tvProfile();
        assertEquals(0, init(APP_ID, APP_KEY));
        StandInServer.Request r = appInfoRequest(APP_ID);
        // the shipped calberio_config names the channel "calberio": QR pay on a TV box
        assertEquals("2006", r.param("strPayChannelId"));
        // The host shows the request went to the pay server domain the config names.
        assertEquals("pay.vendor.example", r.host);
        // The app key travels to the pay server as the strAppSecret parameter.
        assertEquals(APP_KEY, r.param("strAppSecret"));
    }

    @Test
    @Config(qualifiers = "xlarge-land-television-mdpi")
    public void unknownAppGetsOneAndTheErrorDialog() throws Exception {
        StartApp.tvProfile();
        assertEquals(1, init("99999", APP_KEY));
        // The error dialog may appear after the callback has already answered 1, so the test waits
        // for it separately before reading it.
        StartApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorTipsDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorTipsDialog);
        assertTrue(dialog.isShowing());
        // Views and strings are looked up by resource name through ResouceLoad, so the message is
        // compared with the string named game_init_faild.
        TextView message = dialog.findViewById(ResouceLoad.getIDResource(dialog.getContext(), "error_tips_message"));
        assertEquals(dialog.getContext().getString(ResouceLoad.getStringResource(dialog.getContext(),
                "game_init_faild")), message.getText().toString());
    }

    @Test
    public void phoneGetsWeChatAppPay() throws Exception {
        // Without tvProfile and the television qualifier the same init picks channel 2005 instead
        // of 2006.
        assertEquals(0, init(APP_ID, APP_KEY));
        assertEquals("2005", appInfoRequest(APP_ID).param("strPayChannelId"));
    }
}
