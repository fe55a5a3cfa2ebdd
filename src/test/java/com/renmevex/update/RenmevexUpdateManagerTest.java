/*
 * Drives RenmevexUpdateManager.updateAtSdk and UpdateCallbackListenerImpl against StandInServer,
 * with host recording each updateCancel and updateFailed call in heard. The tests cover the
 * Chinese-locale dialog, the download, the installer intent and the progress layout, and a 22 MiB
 * package that fills the bar. They also cover a cancel from the English dialog, and failure code 0
 * both for a wrong key and for an app that is already current. An empty heard after a success
 * means the host was told nothing.
 */
package com.renmevex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The SDK's own update dialog against the stand-in update server (catalogue: app 10001 at 1.1, code 2). */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class RenmevexUpdateManagerTest {

    /**
     * The check endpoint; the first test expects the request to carry the app id as parameter ID.
     */
    static final String URL = "http://update.vendor.example/update/check";

    private Activity activity;
    /**
     * A synchronized list, because the listener's callbacks and the test's checks may touch it
     * from different threads.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final IUpdataAutoCallbackListener host = new IUpdataAutoCallbackListener() {
        public void updateCancel() {
            heard.add("cancel");
        }

        public void updateFailed(int code) {
            heard.add("failed " + code);
        }
    };

    @Before
    public void setUp() {
        StandInServer.start();
        StartApp.tvProfile();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "zh-xlarge-land-television-mdpi")
    public void newerVersionAsksInChineseDownloadsAndStartsInstaller() throws Exception {
        // Clearing the log makes get(0) below the request of this run.
        StandInServer.start().clearReceived();
        // Brand, app id and the key the server accepts; the last test shows that any other key
        // gets updateFailed(0).
        RenmevexUpdateManager.getInstance().updateAtSdk(activity, URL, "calberio", "10001", "a3f9c2e17b5d4e60", host);
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The zh qualifier selects the Chinese title, which means "update prompt".
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        // The message is the server's release note followed, on a new line, by the localized
        // question asking whether to update the app.
        assertEquals("New tables and faster loading\n是否更新应用？", shadowOf(dialog).getMessage().toString());
        assertEquals("ID=10001", "ID=" + StandInServer.start().received("/update/check").get(0).param("ID"));

        // Pressing the positive button starts the download, which ends by starting the installer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.runUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(new File("target/app-resources.ap_").length(), apk.length());
        // A completed install calls neither updateCancel nor updateFailed.
        assertTrue(heard.isEmpty());
        // The last shown dialog is the progress dialog; its content view's first child is a layout
        // holding the label, "app is downloading the update", then a ScoreProgressBar.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        ViewGroup layout = (ViewGroup) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("应用正在下载更新...", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(layout.getChildAt(1) instanceof com.renmevex.update.comm.utils.ScoreProgressBar);
    }

    @Test
    public void packageOver21MbFillsTheProgressBar() throws Exception {
        // 22 << 20 is 22 × 1048576 = 23068672 bytes, just past the 21 MB the test name sets as the
        // bound.
        StandInServer.start().route("/update/big/", (request, exchange) ->
                StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", new byte[22 << 20]));
        RenmeVexUpdateInfo info = new RenmeVexUpdateInfo();
        info.setAppUrl("http://update.vendor.example/update/big/10001");
        // Calls the listener directly with only a package URL, skipping the check and its dialog
        // text.
        new UpdateCallbackListenerImpl(activity, host).onUpdate(info);
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The large download gets 60 seconds before the wait gives up.
        assertTrue(StartApp.runUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 60000));
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        ViewGroup layout = (ViewGroup) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
        // The bar keeps its value in its own field; the end-of-stream read counts -1 byte, so the last value is 99.
        assertTrue(ReflectionHelpers.<Integer>getField(layout.getChildAt(1), "mProgress") >= 99);
    }

    @Test
    public void englishDialogCancelTellsTheHost() throws Exception {
        RenmevexUpdateManager.getInstance().updateAtSdk(activity, URL, "calberio", "10001", "a3f9c2e17b5d4e60", host);
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no locale qualifier, the default resources give the English title.
        assertEquals("Prompting", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pumping for 300 ms gives any late callback time to arrive, so heard must hold exactly
        // one cancel.
        StartApp.runUntil(() -> false, 300);
        assertEquals(List.of("cancel"), heard);
        assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void noNewerVersionOrWrongSecretGiveUpdateFailed0() throws Exception {
        // A wrong key gets updateFailed(0) and never shows a dialog.
        RenmevexUpdateManager.getInstance().updateAtSdk(activity, URL, "calberio", "10001", "another-secret", host);
        assertTrue(StartApp.runUntil(() -> !heard.isEmpty(), 10000));
        assertEquals(List.of("failed 0"), heard);

        heard.clear();
        // versionCode 2 equals the catalogue's code 2, so no newer version exists and the same
        // failure code is reported.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        RenmevexUpdateManager.getInstance().updateAtSdk(activity, URL, "calberio", "10001", "a3f9c2e17b5d4e60", host);
        assertTrue(StartApp.runUntil(() -> !heard.isEmpty(), 10000));
        assertEquals(List.of("failed 0"), heard);
        // Neither case ever showed an alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
