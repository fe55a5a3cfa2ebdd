package tv.huan.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calberio.texastv.TvTestRunner;

import tv.huan.ad.AdTests;
import tv.huan.ad.AdTests.Events;

/** Ad data for a host that shows it itself, the public exposure, and the calls with no ad or no network. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdDataTest {

    @Test
    public void adDataComesWithoutAViewAndExposuresAreSent() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin sdk = AlnoLin.getInstance();
        sdk.init("tcl", "X1", "dn1", host);
        Events events = new Events();
        sdk.getPreDramaAd(host, events);
        // A single callback is expected, so a second one would make the exact assertions below
        // fail.
        AdTests.await("the pre-drama ad", () -> events.seen.size() == 1);
        assertEquals("IMG http://ads.test.example/ads/media/LEXUE-TCL_1920x1080.png", events.seen.get(0));
        // With brand "tcl", the pre-drama request is found under lid "LEXUE-TCL", and its app
        // parameter is the host's package.
        assertEquals(host.getPackageName(), AdTests.lastAdQuery("LEXUE-TCL").get("app"));
        assertEquals("App", AdTests.lastAdQuery("LEXUE-TCL").get("adt"));

        sdk.getAdvertisingContent("trailer.video", events);
        AdTests.await("the video ad", () -> events.seen.size() == 2);
        assertEquals("VIDEO http://ads.test.example/ads/media/trailer.video_1920x1080.mp4", events.seen.get(1));

        // Every exposure URL gets this same suffix, ending in the host's package name.
        String suffix = "^$mz^d=15^r=" + host.getPackageName();
        sdk.exposureAd("host.key", "http://ads.test.example/ads/track/host?l=host.key");
        // Five exposures arrive in total: pv and tpv for each of the two ads, plus the host's own.
        // Only three are checked below.
        AdTests.await("the exposures", () -> AdTests.received("/ads/track/").size() == 5);
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/pv?l=LEXUE-TCL" + suffix));
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/tpv?l=trailer.video" + suffix));
        assertTrue(AdTests.received("/ads/track/").contains("/ads/track/host?l=host.key" + suffix));
    }

    @Test
    public void noAdOrNoNetworkEndsInTheFailureCallbacks() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin sdk = AlnoLin.getInstance();
        sdk.init("TCL", "X1", "dn1", host);
        Events events = new Events();
        sdk.getAdvertisingContent("noad.data", events);
        // The view is shown so that its own load runs and reports onLoadFailure as "failure".
        AdTests.show(host, sdk.getAddView("noad.view", "com.game", host, events));
        // Two answers are awaited: one requestFail from the data call and one failure from the
        // view.
        AdTests.await("the error answers", () -> events.seen.size() == 2);
        assertTrue(events.seen.toString(), events.seen.contains("fail error:no ad for lid noad.data"));
        assertTrue(events.seen.toString(), events.seen.contains("failure"));

        AdTests.offline(host);
        events.seen.clear();
        // Offline, both view calls return null instead of a view.
        assertNull(sdk.getAddView("home.banner", "com.game", host, events));
        assertNull(sdk.getCornerView("corner.slot", "com.game", events, true));
        sdk.getPreDramaAd(host, events);
        sdk.refreshBootAd(host);
        sdk.exposureAd("host.key", "http://ads.test.example/ads/track/host?l=offline");
        // These are compared right after the calls without waiting, so each failure is reported
        // before its call returns. refreshBootAd and exposureAd add no callback.
        assertEquals(List.of("failure", "failure", "fail network is unavailable"), events.seen);
        Thread.sleep(300);
        assertEquals(List.of(), AdTests.received("/a.gif", "home.banner"));
        assertEquals(List.of(), AdTests.received("/a.gif", "corner.slot"));
        assertEquals(List.of(), AdTests.received("/a.gif", "LEXUE-TCL"));
        assertEquals(List.of(), AdTests.received("/a.gif", "X1"));
        assertEquals(List.of(), AdTests.received("/ads/track/", "offline"));
    }
}
