/*
 * Exercises UpdateManager's update check and self-update against StandInServer. The
 * package-manager shadow reports the installed app's signature and the downloaded archive's
 * package info. setUp signs the installed app with CERT_A. check() runs getUpdateInfo and keeps
 * the returned bean in last, which selfUpdate then uses, so check must come before archive and
 * selfUpdate. The tests cover installing the checked package, comparing dotted versions, refusing
 * a package from another app, and closing the progress dialog on a connection reset mid-download.
 */
package com.renmevex.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.renmevex.sdk.update.beans.RenmeVexUpdateInfo;
import com.renmevex.sdk.update.callbacks.ICheckUpdateInfoCallbackListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

/**
 * The XML update check (descriptor of the stand-in update server: version 1.1) and the self update with its
 * package and signature check. The test registers what the PackageManager reports for the downloaded
 * archive (Robolectric cannot collect JAR certificates); the installed app is signed with certificate A.
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class UpdateManagerTest {

    /**
     * A descriptor for app 10001; the first test expects the check to report the package URL
     * ending in /update/package/10001.
     */
    static final String DESCRIPTOR = "http://update.vendor.example/update/descriptor/10001";
    /**
     * The hex string is arbitrary signature bytes; only its equality with the archive's signature
     * matters.
     */
    static final Signature CERT_A = new Signature("a1a1a1a1");

    private Activity activity;
    private File apk;

    @Before
    public void setUp() {
        // Tests below call start() again to reach the same server's request log.
        StandInServer.start();
        StartApp.tvProfile();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apk = new File(activity.getCacheDir(), "update.apk");
        // Writing into the record returned by installed() changes what the package manager reports
        // for this app, so the update code sees CERT_A as the installed signature.
        installed().signatures = new Signature[] {CERT_A};
    }

    /**
     * Returns the live mutable record, so the versionName and signatures set by tests take effect
     * on the next lookup.
     */
    private PackageInfo installed() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
    }

    /** checkUpdateInfoSuccess(isNeedToUpdate, bean) as "true <url>", or "failed". */
    private String check() throws Exception {
        // The callback can fire after getUpdateInfo returns, so both results go into atomic
        // references that the wait below polls.
        AtomicReference<String> heard = new AtomicReference<>();
        AtomicReference<RenmeVexUpdateInfo> bean = new AtomicReference<>();
        UpdateManager.getInstance().getUpdateInfo(activity, DESCRIPTOR, new ICheckUpdateInfoCallbackListener() {
            public void checkUpdateInfoSuccess(boolean isNeedToUpdate, RenmeVexUpdateInfo info) {
                bean.set(info);
                // info.getApkUrl() is read only on success; the text is "true <url>" or "false
                // <url>" depending on whether a newer version exists.
                heard.set(isNeedToUpdate + " " + info.getApkUrl());
            }

            public void checkUpdateInfoFailed() {
                heard.set("failed");
            }
        });
        // Asserting here makes a callback that never comes fail the check itself instead of
        // returning null.
        assertTrue(StartApp.runUntil(() -> heard.get() != null, 10000));
        // last keeps the bean from the latest check for selfUpdate; after a failed check it is
        // null.
        last = bean.get();
        return heard.get();
    }

    private RenmeVexUpdateInfo last;

    /**
     * The archive info is registered for the exact path cache/update.apk, which the install intent
     * below must name, so the download has to land there.
     */
    private void archive(String packageName) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {CERT_A};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void newerDescriptorThenSelfUpdateInstallsTheCheckedPackage() throws Exception {
        // The installed version is older than the descriptor's 1.1, so the check reports an update
        // along with the package URL.
        assertEquals("true http://update.vendor.example/update/package/10001", check());
        archive(activity.getPackageName());
        // selfUpdate downloads from the URL in the bean that check() kept.
        UpdateManager.getInstance().selfUpdate(activity, last);
        assertTrue(StartApp.runUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The download must be byte for byte as long as target/app-resources.ap_, the file served
        // for the package, so a truncated download fails here.
        assertEquals(new File("target/app-resources.ap_").length(), apk.length());
        // Starting the installer is followed by killing the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void dottedVersionsCompareByPart() throws Exception {
        // Compared part by part: 1.0.5 against 1.1 is 1=1 then 0<1, so an update is offered.
        installed().versionName = "1.0.5";
        assertTrue(check().startsWith("true "));
        installed().versionName = "1.1";
        // Equal versions give false, with the URL still reported.
        assertTrue(check().startsWith("false "));
        installed().versionName = "1.10";
        // 1.10 has second part 10, which beats 1, so it counts as newer than the descriptor and no
        // update is offered.
        assertTrue(check().startsWith("false "));
        installed().versionName = "1.1-beta";
        // A part that is not a number makes the whole check fail instead of comparing.
        assertEquals("failed", check());
    }

    @Test
    public void packageOfAnotherAppIsDeletedNotInstalled() throws Exception {
        // The result is ignored; only the bean kept in last is needed.
        check();
        archive("com.example.other");
        // Clearing the log means the wait below sees only this download.
        StandInServer.start().clearReceived();
        UpdateManager.getInstance().selfUpdate(activity, last);
        // Waits until the package request has reached the server.
        assertTrue(StartApp.runUntil(() -> !StandInServer.start().received("/update/package/").isEmpty(), 10000));
        // A condition that is never true just pumps for one second, giving the post-download
        // handling time to finish; the result is ignored.
        StartApp.runUntil(() -> false, 1000);
        // The package of another app is deleted, not installed, and the process stays alive.
        assertFalse(apk.exists());
        assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The latest dialog is the download progress dialog, which must be closed even though
        // nothing was installed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectionResetMidDownloadClosesTheProgressDialog() throws Exception {
        // Port 0 takes any free port; the backlog of 1 and the loopback address keep the socket
        // local to the test.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AtomicReference<Socket> peer = new AtomicReference<>();
        new Thread(() -> {
            try {
                Socket s = server.accept();
                // One read takes in the request headers, up to 4096 bytes, without parsing them.
                s.getInputStream().read(new byte[4096]);
                // The header announces 100000 bytes but only 5000 follow, so the download stays
                // open and in progress.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[5000]);
                // peer is set only after the partial body is written, so the wait below knows
                // bytes have gone out.
                peer.set(s);
            } catch (IOException e) {
                // Runnable cannot throw checked exceptions; if the thread fails, peer stays null
                // and the wait below times out.
                throw new UncheckedIOException(e);
            }
        }).start();
        // The bean is built by hand with only a package URL, so no check is needed before
        // selfUpdate.
        RenmeVexUpdateInfo info = new RenmeVexUpdateInfo();
        info.setApkUrl("http://127.0.0.1:" + server.getLocalPort() + "/update.apk");
        UpdateManager.getInstance().selfUpdate(activity, info);
        assertTrue(StartApp.runUntil(() -> peer.get() != null && ShadowDialog.getLatestDialog() != null, 10000));
        // A linger time of zero makes close send a reset instead of a normal end, so the client's
        // read fails mid-body.
        peer.get().setSoLinger(true, 0);
        peer.get().close();
        // The progress dialog must close within five seconds of the reset.
        assertTrue(StartApp.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // No installer is started for the partial file.
        assertNull(shadowOf(activity.getApplication()).peekNextStartedActivity());
    }
}
