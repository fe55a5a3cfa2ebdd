/*
 * Robolectric tests run the monthly game's gate and the subscription zone's gate through
 * PayJobsTest.startApp. For the monthly game, a refused pass leads to a trial shown in a
 * GameTryPlayView overlay and then to a GameExitDialog. The zone game's offer in a PayInfoDialog
 * is paid through startPay. Trial time is advanced with idleFor on the main looper rather than
 * real waits, and the used time is kept in shared preferences under try_play_used_time, which the
 * test seeds and reads back. AliTvSdk.pays is a static switch that tests set and tearDown resets.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.SharePreferencesUtils;
import com.calberio.pay.view.CyclePayDialog;
import com.calberio.pay.view.GameExitDialog;
import com.calberio.pay.view.GameTryPlayView;
import com.calberio.pay.view.PayInfoDialog;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.de.aligame.api.AliTvSdk;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.PayServer;
import standin.StandInServer;

/** The monthly game's gate with its trial, and the subscription zone's gate, as the running app meets them. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class GateJobsTest {

    /** A monthly game on a YST box (1005, whose stand-in refuses the subscription check), with a 3-minute trial. */
    static final String MONTHLY = "{\"payChannel\":\"ysten\",\"brand\":\"ysten\",\"gameInfo\":{\"currency\":\"RMB\","
            + "\"isCycleGame\":true,\"tryPlayTime\":3}}";
    /** A game of the subscription zone (brand "zone" at the stand-in) on an Ali TV box. */
    static final String ZONE = PayJobsTest.ALIPAY.replace("\"brand\":\"alipay\"", "\"brand\":\"zone\"");

    Application app;
    StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StartApp.tvProfile();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The switch is static, so it is reset after each test; otherwise later tests would start
        // with the channel paying.
        AliTvSdk.pays = false;
    }

    <T extends Dialog> T awaitDialog(Class<T> type, int count) throws Exception {
        // count counts from 1 in show order and includes dismissed dialogs; for example, count 2
        // returns the second CyclePayDialog while the first is still in the list.
        assertTrue(StartApp.runUntil(() -> shown(type).size() >= count, 10000));
        return shown(type).get(count - 1);
    }

    <T extends Dialog> List<T> shown(Class<T> type) {
        // isInstance also matches subclasses of the asked type.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).map(type::cast)
                .collect(Collectors.toList());
    }

    void click(Dialog dialog, String id) {
        dialog.findViewById(ResouceLoad.getIDResource(app, id)).performClick();
    }

    String trialMessage() throws Exception {
        // Scans every attached root view for the trial overlay and returns null when none is
        // attached, which lets callers compare the message to a string.
        for (View root : StartApp.rootViews()) {
            if (root instanceof GameTryPlayView) {
                return ((TextView) root.findViewById(ResouceLoad.getIDResource(app, "try_play_message"))).getText()
                        .toString();
            }
        }
        return null;
    }

    String string(String name, Object... args) {
        return app.getString(ResouceLoad.getStringResource(app, name), args);
    }

    long usedMs() {
        // Returns -1 if nothing was ever stored under the key.
        return SharePreferencesUtils.getLong(app, "try_play_used_time", -1);
    }

    static void idle(int seconds) {
        // idleFor moves the looper's clock forward and runs every task due on the way; idle(0)
        // runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void monthlyGameRefusedOffersThePassThenTheTrialThenTheExitDialog() throws Exception {
        // Seeds one minute of use, so the 3-minute trial has 2 minutes left.
        SharePreferencesUtils.putLong(app, "try_play_used_time", 60000);
        PayJobsTest.startApp(MONTHLY, "op_saved");
        CyclePayDialog offer = awaitDialog(CyclePayDialog.class, 1);
        // Waits for the order request with responseType 3 and strPayMode 2 that the refused
        // subscription check leads to.
        assertTrue(StartApp.runUntil(() -> server.received("/index/api/index").stream().anyMatch(r ->
                "3".equals(r.param("responseType")) && "2".equals(r.param("strPayMode"))), 5000));

        click(offer, "cycle_pay_btn_no");
        idle(0);
        // idle(0) runs the trial's start so that its first message is on screen.
        assertEquals(string("try_play_start", 2), trialMessage()); // 3 minutes less the one used
        idle(10);
        // The stored use grows with the clock: 60 000 ms seeded plus 10 000 ms idled gives 70 000.
        assertEquals(70000, usedMs());
        idle(50);
        // 70 s plus 50 s is 120 s used, leaving 60 s of the 180 s trial: the warning shows and
        // there is no exit dialog yet.
        assertEquals(string("try_play_warning"), trialMessage());
        assertTrue(shown(GameExitDialog.class).isEmpty());
        idle(60);
        // A further 60 s reaches 180 s, and the exit dialog appears.
        GameExitDialog exit = awaitDialog(GameExitDialog.class, 1);
        exit.onBackPressed();
        // The back key must not close the exit dialog.
        assertTrue(exit.isShowing());

        // "yes": the pass is bought through the channel (type 5, then the YST billing, unpaid) and refused
        click(exit, "game_exit_btn_yes");
        CyclePayDialog again = awaitDialog(CyclePayDialog.class, 2);
        assertTrue(server.received("/index/api/index").stream().anyMatch(r -> "5".equals(r.param("responseType"))));
        click(again, "cycle_pay_btn_no");
        idle(0);
        // Refusing the pass a second time must not start the trial again.
        assertFalse(string("try_play_start", 2).equals(trialMessage())); // no new trial
        idle(61);
        // Without a trial, a second exit dialog comes within 61 s.
        assertEquals(2, shown(GameExitDialog.class).size());
        // The stored use stays within 190 000 ms: the 180 000 ms trial plus at most 10 000 ms.
        assertTrue(usedMs() <= 190000);
    }

    @Test
    public void zoneGameOffersTheZoneAndPaysItThroughStartPay() throws Exception {
        AppActivity activity = PayJobsTest.startApp(ZONE, "op_zone");
        PayInfoDialog offer = awaitDialog(PayInfoDialog.class, 1);
        // The zone's price is read from the dialog's price view.
        assertEquals("19.9", ((TextView) offer.findViewById(ResouceLoad.getIDResource(app, "pay_info_price")))
                .getText().toString());
        // The channel is switched to pay before the click, so the pay goes through.
        AliTvSdk.pays = true;
        click(offer, "btn_pay_info_pay");
        // The dialog closing is the sign that the pay finished.
        assertTrue(StartApp.runUntil(() -> !offer.isShowing(), 10000));
        // reduce keeps the last match, so the newest type-2 order for op_zone is checked even if
        // earlier ones exist.
        StandInServer.Request order = server.received("/index/api/index").stream()
                .filter(r -> "2".equals(r.param("responseType")) && "op_zone".equals(r.param("strOpenId")))
                .reduce((a, b) -> b).get();
        assertEquals("20001", order.param("strAppId"));
        assertEquals("zone_month", order.param("strGoodsId"));
        assertEquals("19.9", order.param("strGoodsPrice"));
        assertEquals("10001", PayEngine.strAppId); // the game's own pays stay the game's

        // paid (the server says so): the next start lets the game in
        assertTrue(PayServer.markPaid(order.param("strCPOrderId")));
        // The count of status requests is taken first, so the restart's own status query can be
        // told apart from earlier ones.
        int asked = server.received("/cycle/cycletopic/cycleTopicStatus").size();
        PayJobsTest.startApp(ZONE, "op_zone");
        assertTrue(StartApp.runUntil(() -> server.received("/cycle/cycletopic/cycleTopicStatus").size() > asked,
                10000));
        // After a further second, still only the first PayInfoDialog has been shown: the paid zone
        // lets the game in without a new offer.
        StartApp.runUntil(() -> false, 1000);
        assertEquals(1, shown(PayInfoDialog.class).size());
    }
}
