/*
 * Tests of the SDK's demo AdActivity. The screen helper fills in brand, model, device number and
 * lid, then presses submit. With values filled in, the ad is requested with the demo's own package
 * as app, shown as an AdView in the ad container, and a click opens its landing page. With an
 * empty brand, a toast asks for it, and nothing is added or requested.
 */
package tv.huan.ad.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import tv.huan.ad.AdTests;
import tv.huan.ad.view.AdView;
import tv.huan.huanadsdk.R;

/** The ad SDK's demo screen: the entered values ask for the ad and show it; a missing one is told. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdActivityTest {

    /**
     * Only freshSdk is needed, because AdActivity is its own host. The fields are set before
     * submit, which reads them.
     */
    private static AdActivity screen(String brand, String model, String dnum, String lid) throws Exception {
        AdTests.freshSdk();
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.brand)).setText(brand);
        ((EditText) activity.findViewById(R.id.model)).setText(model);
        ((EditText) activity.findViewById(R.id.dnum)).setText(dnum);
        ((EditText) activity.findViewById(R.id.lid)).setText(lid);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void submitShowsTheAdForTheEnteredValues() throws Exception {
        // An empty device number still leads to a request and an ad.
        AdActivity activity = screen("TCL", "X1", "", "demo.banner");
        ViewGroup ad = activity.findViewById(R.id.ad);
        AdTests.await("the ad", () -> !AdTests.find(ad, ImageView.class).isEmpty()
                && AdTests.find(ad, ImageView.class).get(0).getDrawable() != null);
        // The AdView is the container's first child.
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertEquals("tv.huan.huanadsdk", AdTests.lastAdQuery("demo.banner").get("app"));
        // Saves a screenshot of the screen under target.
        StartApp.screenshot(activity, new File("target/screenshot-AdActivityTest.png"));

        // A click on the container rather than on the AdView still opens the landing page.
        ad.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://ads.test.example/ads/landing?l=demo.banner", browser.getDataString());
    }

    @Test
    public void anEmptyBrandIsToldAndNothingIsAsked() throws Exception {
        AdActivity activity = screen("", "X1", "dn1", "demo.banner");
        // The toast asks for the client brand.
        assertEquals("请填写客户端品牌", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
        // The pause lets any stray request arrive. Then no request to any path may name the lid.
        Thread.sleep(300);
        assertEquals(List.of(), AdTests.received("", "demo.banner"));
    }
}
