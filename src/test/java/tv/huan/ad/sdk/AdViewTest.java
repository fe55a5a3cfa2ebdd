package tv.huan.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javaTEA.tea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import com.calberio.texastv.TvTestRunner;

import tv.huan.ad.AdTests;
import tv.huan.ad.AdTests.Events;
import tv.huan.ad.view.AdView;
import tv.huan.ad.view.VideoDialog;
import tv.huan.ad.view.VideoView;

/** The SDK's settings and its embedded ad view, from the request to the clicks. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewTest {

    @Test
    public void initSavesTheSettingsAndTheAdRequestCarriesThem() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin sdk = AlnoLin.getInstance();
        // The values are saved with spaces and punctuation dropped: "TCL (A)" becomes "TCLA" and
        // "X 1/2" becomes "X12".
        sdk.init("TCL (A)", "X 1/2", "dn42", host);
        // Each setter returns the SDK, so they chain.
        sdk.setToken("tk9").setDid("did7").setHuanID("h5").setClassificationID("c1x").setContentID("c2x");
        // With the formal server on, the request below goes to host "ads.example" rather than
        // "ads.test.example".
        assertTrue(sdk.setFormalServer(true).isFormalServer());

        SharedPreferences saved = host.getSharedPreferences("huand_ad_sdk", 0);
        assertEquals("TCLA", saved.getString("brand", null));
        assertEquals("X12", saved.getString("model", null));
        assertEquals("dn42", saved.getString("dnum", null));
        assertEquals("tk9", saved.getString("token", null));

        Events events = new Events();
        // This overload also takes a width and height. Only the query's other values are checked
        // here.
        sdk.getAddView("home.banner", "com.game", host, 640, 360, events);
        AdTests.await("the ad request", () -> !AdTests.received("/a.gif", "home.banner").isEmpty());

        assertEquals("ads.example", AdTests.lastHost("/a.gif"));
        Map<String, String> q = AdTests.lastAdQuery("home.banner");
        assertEquals("com.game", q.get("app"));
        assertEquals("c1x", q.get("c1"));
        assertEquals("c2x", q.get("c2"));
        String ua = AdTests.lastHeader("/a.gif", "User-Agent");
        String pkg = host.getPackageName();
        // The User-Agent starts with the package, "webviewua", the package again, "#3.0#", the
        // cleaned brand and model, and the package.
        assertTrue(ua, ua.startsWith(pkg + "webviewua" + pkg + "#3.0#TCLA/X12/" + pkg));
        String mac = saved.getString("clientMac", null);
        assertNotNull(mac);
        // The tail is "(dnum,token;did,huanID,token)" followed by the saved clientMac encoded with
        // tea.hex_en. The expected value is computed with that same call.
        assertTrue(ua, ua.endsWith("(dn42,tk9;did7,h5,tk9)(" + tea.hex_en(mac, "TEA_KEY_PLACEHLD", 16) + ",,)"));
    }

    @Test
    public void embeddedAdShowsTheImageSendsExposuresAndKeepsTheCookie() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin.getInstance().init("TCL", "X1", "dn1", host);
        Events events = new Events();
        AdView view = AdTests.show(host, AlnoLin.getInstance().getAddView("home.banner-P", "com.game", host, events));
        AdTests.await("the image", () -> events.seen.contains("success"));

        // Exactly one start and one success, in that order.
        assertEquals(List.of("start", "success"), events.seen);
        Map<String, String> q = AdTests.lastAdQuery("home.banner-P");
        assertEquals("", q.get("adt"));
        // Without a size, the request asks for 960 by 720, which matches the media file name
        // checked below.
        assertEquals("960", q.get("w"));
        assertEquals("720", q.get("h"));
        assertEquals("V_29", q.get("mn"));
        // The image is the view's first child, and its bitmap must have been decoded (width above
        // 0).
        ImageView image = (ImageView) view.getChildAt(0);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        assertTrue(((String) view.getTag()).endsWith("/ads/media/home.banner-P_960x720.png"));

        String suffix = "^$mz^d=15^r=" + host.getPackageName();
        AdTests.await("the exposures", () -> AdTests.received("/ads/track/").size() == 2);
        // Sorted because pv and tpv may arrive in either order.
        assertEquals(List.of("/ads/track/pv?l=home.banner-P" + suffix, "/ads/track/tpv?l=home.banner-P" + suffix),
                sorted(AdTests.received("/ads/track/")));
        // The exposure requests must carry the cookie from the ad answer.
        String cookie = AdTests.lastHeader("/ads/track/", "Cookie");
        assertNotNull("the ad answer's cookie goes with the exposures", cookie);
        assertTrue(cookie, cookie.startsWith("cf="));

        // The click opens the landing URL with ACTION_VIEW and adds click and tclick, for 4
        // tracking requests in total.
        view.onClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ads.test.example/ads/landing?l=home.banner-P", browser.getDataString());
        AdTests.await("the click tracking", () -> AdTests.received("/ads/track/").size() == 4);
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/click?l=home.banner-P" + suffix));
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/tclick?l=home.banner-P" + suffix));
    }

    @Test
    public void clicksOpenTheAppOrItsStoreAFullScreenImageOrAVideoWithCountdown() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin.getInstance().init("TCL", "X1", "dn1", host);

        // The "-D" ad leads to an app. While that app is not installed, the click opens the
        // store's detail activity.
        AdView app = load(host, "home.banner-D");
        app.onClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tcl.appmarket2/com.tcl.appmarket2.ActivityDetail", store.getComponent().flattenToString());
        assertEquals("home.banner-D", store.getStringExtra("appid"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.adapp";
        // Once the package manager knows com.example.adapp, the same click launches its
        // MainActivity. Both intents carry the lid as "appid".
        shadowOf(host.getPackageManager()).installPackage(installed);
        app.onClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("com.example.adapp/.MainActivity", open.getComponent().flattenToShortString());
        assertEquals("home.banner-D", open.getStringExtra("appid"));

        load(host, "home.banner-B").onClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The full-screen image loads after the popup shows, so its drawable is awaited.
        AdTests.await("the full-screen image", () -> ((ImageView) popup.getContentView()).getDrawable() != null);
        assertTrue(AdTests.received("/ads/media/").contains("/ads/media/home.banner-B_full_960x720.png"));

        load(host, "home.banner-M").onClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoDialog && dialog.isShowing());
        VideoView video = AdTests.find(dialog.getWindow().getDecorView(), VideoView.class).get(0);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://ads.test.example/ads/media/home.banner-M_full_960x720.mp4", player.getVideoPath());
        // A 7000 duration shows "7" in the countdown once prepared and the main looper runs.
        player.setDuration(7000);
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (TextView t : AdTests.find(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.add(t.getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("7"));
        // Completion closes the dialog.
        player.getOnCompletionListener().onCompletion(null);
        assertFalse(dialog.isShowing());

        // The four onClick calls above give four requests under "/ads/track/click".
        // "/ads/track/tclick" does not share that prefix, so it is not counted.
        AdTests.await("the click tracking", () -> AdTests.received("/ads/track/click").size() == 4);
    }

    @Test
    public void aVideoErrorIsOneFailureAndAVideoDialogLeftByBackStopsCounting() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin.getInstance().init("TCL", "X1", "dn1", host);
        Events events = new Events();
        // The error listener reports the error as handled, and the view reports one failure only.
        assertTrue(AdTests.videoError(AdTests.show(host, AlnoLin.getInstance().getAddView("home.video", "com.game", host, events))));
        assertEquals(List.of("failure"), events.seen);

        VideoDialog dialog = new VideoDialog(host, "http://ads.test.example/ads/media/v.mp4", () -> { }, 20);
        dialog.show();
        ShadowVideoView player = shadowOf(AdTests.find(dialog.getWindow().getDecorView(), VideoView.class).get(0));
        player.setDuration(7000);
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After back closes the dialog and a second passes, the main looper has nothing scheduled,
        // so the countdown stopped with it.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * The view is shown and its "success" awaited, so clicks act on a loaded ad.
     */
    private static AdView load(Activity host, String lid) throws InterruptedException {
        Events events = new Events();
        AdView view = AdTests.show(host, AlnoLin.getInstance().getAddView(lid, "com.game", host, events));
        AdTests.await(lid, () -> events.seen.contains("success"));
        return view;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, leaving the recorded list unchanged.
        List<String> out = new ArrayList<>(list);
        java.util.Collections.sort(out);
        return out;
    }
}
