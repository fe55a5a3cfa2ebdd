/*
 * Tests of the corner ad and the app-start ad views. The corner ad loads an image, counts down its
 * show time on the main looper, and reports "end". A corner video error is reported as one
 * failure. The app-start ad returns null until material from an earlier call is downloaded into
 * files/huan_start_ad/I. Then it shows that material with a skip button and requests a refresh. A
 * lid with no ad sets the time to 0 and removes the material.
 */
package tv.huan.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.calberio.texastv.TvTestRunner;

import tv.huan.ad.AdTests;
import tv.huan.ad.AdTests.Events;
import tv.huan.ad.view.AdCornerView;
import tv.huan.ad.view.AdWelcomeView;

/** The corner ad with its countdown, and the app-start ad shown from the material of an earlier run. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerAndStartAdTest {

    @Test
    public void cornerAdCountsDownItsShowTimeThenReportsTheEnd() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin.getInstance().init("TCL", "X1", "dn1", host);
        Events events = new Events();
        // The view is shown so its load and countdown run.
        AdCornerView corner = AdTests.show(host, AlnoLin.getInstance().getCornerView("corner.slot", "com.game", events, true));
        AdTests.await("the corner image", () -> events.seen.contains("success"));

        assertEquals("App", AdTests.lastAdQuery("corner.slot").get("adt"));
        assertNotNull(((ImageView) corner.getChildAt(0)).getDrawable());
        TextView countdown = (TextView) corner.getChildAt(1);
        // The countdown reads 5 or 6 seconds left, depending on how much time has passed since the
        // load.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("剩余[56]秒"));
        // After 7 seconds of main-looper time the countdown is over, "end" has been reported, and
        // the closing text shows.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(List.of("start", "success", "end"), events.seen);
        assertEquals("关闭中...", countdown.getText().toString());
    }

    @Test
    public void aCornerVideoErrorIsOneFailure() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin.getInstance().init("TCL", "X1", "dn1", host);
        Events events = new Events();
        // A video error is reported as handled and gives exactly one "failure".
        assertTrue(AdTests.videoError(AdTests.show(host, AlnoLin.getInstance().getCornerView("corner.video", "com.game", events, true))));
        assertEquals(List.of("failure"), events.seen);
    }

    @Test
    public void appStartAdShowsTheMaterialOfAnEarlierRunAndRefreshesIt() throws Exception {
        Activity host = AdTests.freshHost();
        AlnoLin sdk = AlnoLin.getInstance();
        sdk.init("TCL", "X1", "dn1", host);
        Events events = new Events();
        // This first call returns null but starts the download that the wait below watches.
        assertNull("no material yet", sdk.getAppStartADView("start.slot", "com.game", events, true));
        File dir = new File(host.getFilesDir(), "huan_start_ad/I");
        AdTests.await("the material download", () -> dir.list() != null && dir.list().length == 1
                && dir.list()[0].endsWith(".png"));
        // The downloaded ad's show time is 5.
        assertEquals(5, sdk.getAppStartADTime());
        assertEquals("App", AdTests.lastAdQuery("start.slot").get("adt"));

        AdWelcomeView splash = AdTests.show(host, sdk.getAppStartADView("start.slot", "com.game", events, true));
        assertNotNull(((ImageView) splash.getChildAt(0)).getDrawable());
        Button skip = (Button) splash.getChildAt(1);
        ShadowLooper.idleMainLooper();
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过[56]秒"));
        // Showing the view sends a second request for the same lid, which refreshes the material.
        AdTests.await("the refresh", () -> AdTests.received("/a.gif", "start.slot").size() == 2);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // When the 7 seconds run out, "end" is reported and the button shows its jumping text. The
        // click then adds "skip".
        assertEquals("跳转中...", skip.getText().toString());
        skip.performClick();
        assertEquals(List.of("end", "skip"), events.seen);

        // a slot the server has no ad for: shown from what is there, then the time is 0 and the material goes
        assertNotNull(sdk.getAppStartADView("noad.start", "com.game", events, false));
        // The error answer for this lid sets the show time to 0. After that no view is returned
        // and the material directory is gone.
        AdTests.await("the error answer", () -> sdk.getAppStartADTime() == 0);
        assertNull(sdk.getAppStartADView("noad.start", "com.game", events, false));
        assertFalse(dir.exists());
    }
}
