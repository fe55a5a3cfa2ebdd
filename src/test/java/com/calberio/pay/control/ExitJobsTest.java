/*
 * Robolectric tests drive the running app's exit paths: the quit dialog on the back key, the plain
 * confirm alert used when no exit details are loaded, the recommended game's download and launch,
 * the driver installer service and the WeChat refresh broadcast. Each test starts a fresh
 * AppActivity through PayJobsTest.startApp and then advances the main looper with
 * StartApp.runUntil instead of sleeping, so timeouts bound how long a step may take. Dialogs are
 * picked from ShadowDialog's list of every dialog shown so far, and their views are found by
 * resource name through ResouceLoad. Quit listeners throw Quit, so a test can record that the game
 * was told and stop there.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.calberio.activity.DownLoadGameService;
import com.calberio.lajoinadapter.CalberioAdapterService;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.view.CalberioQuitGameDialog;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The exit prompt on the back key, the recommended game's download, the driver installer and WeChat's refresh. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class ExitJobsTest {

    /** Thrown by the game's quit listener: the test stops short of System.exit, which follows it. */
    static final class Quit extends RuntimeException {
    }

    /**
     * Reassigned in setUp for every test; shadowApp keeps the started services and activities as
     * queues, which the tests pop in order.
     */
    Application app;
    ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // The server is started before any activity exists, so every request the app makes during
        // startApp can be answered and later inspected through received().
        StandInServer.start();
        StartApp.tvProfile();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /** The app with the shipped config, once the exit details and their picture are in. */
    AppActivity startWithExitDetails() throws Exception {
        // A null config keeps the shipped calberio_config. The cached picture's length turning
        // non-zero is the visible sign that the exit details were fetched, so the test waits on it
        // for up to 10 s.
        AppActivity activity = PayJobsTest.startApp(null, "op_saved");
        File picture = new File(app.getCacheDir(), "calberioRecommGamePic.png");
        assertTrue(StartApp.runUntil(() -> picture.length() > 0, 10000));
        // The condition is never true, so this simply runs the main looper for 300 ms and lets
        // work queued after the picture is written finish before the back key is pressed.
        StartApp.runUntil(() -> false, 300);
        return activity;
    }

    CalberioQuitGameDialog pressBack(AppActivity activity) throws Exception {
        activity.onBackPressed();
        return quitDialog(1);
    }

    /** The n-th exit prompt shown, once it shows. */
    CalberioQuitGameDialog quitDialog(int n) throws Exception {
        // n counts from 1 over quit dialogs only; the list also keeps dismissed dialogs, so n = 2
        // waits for a second dialog rather than finding the first one again.
        assertTrue(StartApp.runUntil(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CalberioQuitGameDialog).count() >= n, 5000));
        // skip(n - 1) picks the n-th quit dialog in the order shown. For example, n = 2 skips the
        // one already dismissed earlier in the test.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CalberioQuitGameDialog)
                .skip(n - 1).findFirst().get();
        assertTrue(dialog.isShowing());
        return (CalberioQuitGameDialog) dialog;
    }

    <T extends android.view.View> T view(Dialog dialog, String id) {
        // Ids are looked up by name at run time, so the tests follow the layout's names rather
        // than compiled resource constants.
        return dialog.findViewById(ResouceLoad.getIDResource(app, id));
    }

    String string(String name) {
        return app.getString(ResouceLoad.getStringResource(app, name));
    }

    void installed(String packageName) {
        // Registering a PackageInfo with the shadow package manager makes the app see this package
        // as installed before it starts.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void exitPromptShowsTheRecommendScreenAndQuitTellsTheGame() throws Exception {
        AppActivity activity = startWithExitDetails();
        CalberioQuitGameDialog dialog = pressBack(activity);
        ImageView qr = view(dialog, "calberio_iv_qrcode");
        // The code image is set after the dialog shows, so the test waits up to 5 s for a
        // drawable.
        assertTrue(StartApp.runUntil(() -> qr.getDrawable() != null, 5000));
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // RGBLuminanceSource takes one ARGB int per pixel, row by row. A 300 × 300 code therefore
        // fills 90 000 entries, with the row stride equal to the width.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // QRCodeReader throws when nothing decodes, so this checks that the code can be read and
        // that it carries the expected text, not just that an image is present.
        assertEquals("http://user.vendor.example:86/hallapi/hall/game", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        // A BitmapDrawable background shows that the fetched picture was applied to the dialog's
        // frame.
        assertTrue(view(dialog, "fl_quit_dialog").getBackground() instanceof BitmapDrawable);
        // Dismissed so that the next showExitDlg has to open a new dialog, which quitDialog(2)
        // then finds.
        dialog.dismiss();

        AtomicBoolean finished = new AtomicBoolean();
        CalberioPayment.getInstance().showExitDlg(activity, () -> {
            finished.set(true);
            throw new Quit();
        });
        // The click runs the quit listener, which throws Quit. Catching it lets the test go on to
        // check the flag the listener set.
        try {
            view(quitDialog(2), "calberio_btn_quit").performClick();
        } catch (Quit expected) {
            // System.exit comes next
        }
        assertTrue(finished.get());
    }

    /** The plain confirm, once it shows: its sure button tells the game. */
    void confirmQuits(AppActivity activity) throws Exception {
        // The latest alert is kept so that the wait below can tell when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AtomicBoolean finished = new AtomicBoolean();
        CalberioPayment.getInstance().showExitDlg(activity, () -> {
            finished.set(true);
            throw new Quit();
        });
        // The wait's result is not asserted; if no new alert shows, the message check below fails
        // instead.
        StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("calberio_check_exit_game"), shadowOf(confirm).getMessage().toString());
        try {
            // This test treats the negative button as the one that quits.
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the looper runs any posted part of the listener, so the Quit may surface here
            // as well as from the click.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException expected) {
            // the Quit (wrapped or not): System.exit comes next
        }
        assertTrue(finished.get());
    }

    @Test
    public void exitPromptAsksToConfirmWithoutARecommendationOrDetails() throws Exception {
        // the server recommends no game for this brand
        AppActivity activity = PayJobsTest.startApp(
                PayJobsTest.ALIPAY.replace("{", "{\"userServerDomain\":\"http://user.vendor.example:86/\","), "op_saved");
        // The log line starting with "detailEntity = " marks the moment the detail request was
        // answered, so the confirm is shown only after the app had its chance to load details.
        assertTrue(StartApp.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.startsWith("detailEntity = ")), 10000));
        confirmQuits(activity);

        // The "/gone/" domain sends the hall index requests to a path that returns no hall data,
        // so no exit details can load.
        String noHall = PayJobsTest.ALIPAY.replace("{", "{\"userServerDomain\":\"http://user.vendor.example:86/gone/\",");
        activity = PayJobsTest.startApp(noHall, "op_saved");
        // The test waits for four attempts at the hall index.
        assertTrue(StartApp.runUntil(() -> StandInServer.start().received("/gone/hallapi/hall/index").size() >= 4,
                10000));
        confirmQuits(activity);
        // One more second on the looper gives a fifth attempt time to show up; the assertion then
        // checks that the app stopped at exactly four.
        StartApp.runUntil(() -> false, 1000);
        assertEquals(4, StandInServer.start().received("/gone/hallapi/hall/index").size());
    }

    @Test
    public void recommendedGameDownloadsInstallsAndTheButtonOpensIt() throws Exception {
        // Registered as installed before the app starts, so the app sees this package already
        // present.
        installed("com.renmevex.tv");
        AppActivity activity = startWithExitDetails();
        CalberioQuitGameDialog dialog = pressBack(activity);
        Button button = view(dialog, "calberio_btn_download_game");
        button.performClick();
        // getNextStartedService pops the intent, so the intent is checked and then replayed into a
        // service built by Robolectric.
        Intent download = shadowApp.getNextStartedService();
        assertEquals(DownLoadGameService.class.getName(), download.getComponent().getClassName());
        // create() followed by startCommand(0, 1) runs onStartCommand with start id 1, which
        // starts the download.
        Robolectric.buildService(DownLoadGameService.class, download).create().startCommand(0, 1);

        // The installer is an activity start, which the download must trigger within 10 s.
        assertTrue(StartApp.runUntil(() -> shadowApp.peekNextStartedActivity() != null, 10000));
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data path is opened as a zip; finding package.txt shows that the
        // served archive was saved whole.
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            assertNotNull(apk.getEntry("package.txt"));
        }
        // Once the archive is handed to the installer, the button shows the download label again.
        assertEquals(string("calberio_download_game"), button.getText().toString());
        // killed and started again by the system, with no intent
        Robolectric.buildService(DownLoadGameService.class).create().get().onStartCommand(null, 0, 2);

        ComponentName game = new ComponentName("com.calberio.recommend", "com.calberio.recommend.Main");
        // The game gets a MAIN/LAUNCHER filter, so a launch intent can be resolved for its
        // package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The package-added broadcast is what turns the button into "open".
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.calberio.recommend")));
        // Runs the looper for 300 ms so the broadcast reaches its receiver and the label is
        // updated.
        StartApp.runUntil(() -> false, 300);
        assertEquals(string("calberio_open_game"), button.getText().toString());
        button.performClick();
        // The started activity must be the launcher component registered above.
        assertEquals(game, shadowApp.getNextStartedActivity().getComponent());
        // the game ends next (System.exit): stopped short of
        assertTrue(CalberioQuitGameDialog.updateUIHandler.hasMessages(CalberioQuitGameDialog.WHAT_KILL_CURRENT_GAME));
        CalberioQuitGameDialog.updateUIHandler.removeMessages(CalberioQuitGameDialog.WHAT_KILL_CURRENT_GAME);
    }

    @Test
    public void driverInstallerDownloadsTheDriverHandsItToTheInstallerAndStops() throws Exception {
        AppActivity activity = startWithExitDetails();
        CalberioQuitGameDialog dialog = pressBack(activity);
        Button button = view(dialog, "calberio_btn_download_game");
        button.performClick();
        // After 100 ms the button must already show the downloading label, before the service has
        // run.
        StartApp.runUntil(() -> false, 100);
        assertEquals(string("calberio_downloading"), button.getText().toString());
        // The install intent comes from CalberioAdapterService, started with the brand as an
        // extra; the test replays that intent into a service built by Robolectric.
        Intent start = shadowApp.getNextStartedService();
        assertEquals(CalberioAdapterService.class.getName(), start.getComponent().getClassName());
        assertEquals("calberio", start.getStringExtra("brand"));
        Robolectric.buildService(CalberioAdapterService.class, start).create().startCommand(0, 1);

        assertTrue(StartApp.runUntil(() -> shadowApp.peekNextStartedActivity() != null, 10000));
        Intent install = shadowApp.getNextStartedActivity();
        // The driver is saved under the name calberio_driver.apk and is checked as a zip, like the
        // game.
        assertTrue(install.getData().getPath().endsWith("calberio_driver.apk"));
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            assertNotNull(apk.getEntry("package.txt"));
        }
        // The service stops itself once it has handed the file over, which shows up as a
        // stopped-service record.
        assertEquals(CalberioAdapterService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        // cancelUpdate is static and is left true after the handoff.
        assertTrue(CalberioAdapterService.cancelUpdate);
        // The button is re-enabled within 2 s and shows the download label again.
        StartApp.runUntil(() -> button.isEnabled(), 2000);
        assertEquals(string("calberio_download_game"), button.getText().toString());
    }

    @Test
    public void weChatRefreshRegistersTheAppWithWeChat() throws Exception {
        PayJobsTest.startApp(null, "op_saved");
        // Cleared first, so that only a registration caused by this broadcast can set it.
        WXAPIFactory.registeredAppId = null;
        // The broadcast uses WeChat's refresh action; the app must answer it by registering with
        // the WeChat SDK.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        StartApp.runUntil(() -> WXAPIFactory.registeredAppId != null, 2000);
        assertNotNull(WXAPIFactory.registeredAppId);
    }
}
