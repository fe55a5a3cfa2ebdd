/*
 * Exercises the update path that AppActivity starts on launch. setUp signs the installed app with
 * CERT_A, and archiveSignedWith registers what the package manager reports for cache/update.apk.
 * installer() drains started activities until it finds the installer intent, and shows() searches
 * a view tree for an exact text. With a matching signature, the test expects a loading dialog with
 * the release note that is dismissed, an installer intent for the full download, and a killed
 * process. With another signature, it expects the retry dialog, a deleted archive and no
 * installer.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

/**
 * The host's update screen, as AppActivity starts it (updateAtApp with this listener, the server from the
 * shipped META-INF/config, the game's app id and key). The installed app is signed with certificate A.
 * Robolectric reads an archive's package name from its manifest but cannot collect JAR certificates (StrictJarFile is
 * native), so each test registers what the PackageManager reports for the downloaded cache/update.apk: the served
 * package (the app's own archive) signed with A or with another certificate.
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class UpdateCallbackListenerImplTest {

    /**
     * Only equality between these signatures matters: A matches the installed app and B does not.
     */
    static final Signature CERT_A = new Signature("a1a1a1a1");
    static final Signature CERT_B = new Signature("b2b2b2b2");

    private final Application app = RuntimeEnvironment.getApplication();
    private final File apk = new File(app.getCacheDir(), "update.apk");

    @Before
    public void setUp() {
        StandInServer.start();
        StartApp.tvProfile();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {CERT_A};
    }

    private void archiveSignedWith(Signature cert) {
        PackageInfo archive = new PackageInfo();
        // The archive claims the app's own package name, so a signature mismatch is the only thing
        // that can cause a refusal.
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {cert};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /** The installer intent among the activities started so far (the payment SDK may start others), or null. */
    private Intent installer() {
        // getNextStartedActivity removes each intent it returns, so intents passed over here are
        // gone, and a second call never sees the same installer intent.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Searches depth first and compares whole text with equals, so text that only partly matches
     * never counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void newerVersionShowsLoadingScreenDownloadsAndInstallsSameSignedPackage() throws Exception {
        archiveSignedWith(CERT_A);
        // setup() alone starts the update check, with no further call from the test.
        Robolectric.buildActivity(AppActivity.class).setup();
        AtomicReference<Intent> install = new AtomicReference<>();
        assertTrue(StartApp.runUntil(() -> {
            // compareAndSet keeps the first installer found; since installer() uses up intents, a
            // later poll that returns null must not overwrite it.
            install.compareAndSet(null, installer());
            return install.get() != null;
        }, 20000));
        // The loading dialog, which reads "game is loading", is found among all shown dialogs;
        // get() throws NoSuchElementException if none shows that text.
        Dialog loading = ShadowDialog.getShownDialogs().stream()
                .filter(d -> shows(d.getWindow().getDecorView(), "游戏正在加载中...")).findFirst().get();
        assertTrue(shows(loading.getWindow().getDecorView(), "New tables and faster loading"));
        // The loading screen has been dismissed by the time the installer starts.
        assertFalse(loading.isShowing());

        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertEquals(apk.getAbsolutePath(), install.get().getData().getPath());
        // The downloaded file must be as long as the served archive, so a partial download fails
        // here.
        assertEquals(new File("target/app-resources.ap_").length(), apk.length());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherSignatureIsRefusedDeletedAndOffersRetry() throws Exception {
        archiveSignedWith(CERT_B);
        Robolectric.buildActivity(AppActivity.class).setup();
        // A refused package leads to the dialog whose message asks to retry after a network fault.
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "网络故障，请重试？".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // The retry dialog's title means "prompt".
        assertEquals("提示", shadowOf(retry).getTitle().toString());
        // The refused archive is deleted, no installer is started and the process stays alive.
        assertFalse(apk.exists());
        assertNull(installer());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
