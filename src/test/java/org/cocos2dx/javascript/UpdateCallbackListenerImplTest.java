package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.renmevex.update.RenmevexUpdateManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

/**
 * Job 2: the host's update screen (updateAtApp with this listener). The installed app is signed with certificate A.
 * Robolectric reads an archive's package name from its manifest but cannot collect JAR certificates (StrictJarFile is
 * native), so each test registers what the PackageManager reports for the downloaded cache/update.apk: the served
 * package (the app's own archive) signed with A or with another certificate.
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class UpdateCallbackListenerImplTest {

    static final Signature CERT_A = new Signature("a1a1a1a1");
    static final Signature CERT_B = new Signature("b2b2b2b2");

    private Activity activity;
    private File apk;

    @Before
    public void setUp() {
        StandInServer.start();
        StartApp.tvProfile();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apk = new File(activity.getCacheDir(), "update.apk");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {CERT_A};
    }

    private void archiveSignedWith(Signature cert) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[] {cert};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private void update() {
        RenmevexUpdateManager.getInstance().updateAtApp(activity, "http://update.vendor.example/update/check",
                "calberio", "10001", "a3f9c2e17b5d4e60", new UpdateCallbackListenerImpl(activity));
    }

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
        update();
        assertTrue(StartApp.runUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 10000));
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(shows(loading.getWindow().getDecorView(), "游戏正在加载中..."));
        assertTrue(shows(loading.getWindow().getDecorView(), "New tables and faster loading"));
        assertFalse(loading.isShowing());

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(new File("target/app-resources.ap_").length(), apk.length());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherSignatureIsRefusedDeletedAndOffersRetry() throws Exception {
        archiveSignedWith(CERT_B);
        update();
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络故障，请重试？", shadowOf(retry).getMessage().toString());
        assertFalse(apk.exists());
        assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
