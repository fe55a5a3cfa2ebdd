/*
 * Builds AppActivity with native graphics, so a screenshot holds real pixels. It waits until the
 * payment SDK's index request carries app id 10001, and until the update check ends in the dialog
 * that asks to retry after a network fault. It then saves a screenshot and expects a pixel just
 * inside the content view to match the background color of that view's first child.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The app's start: the launcher activity comes up, starts the payment SDK with the shipped app id, and shows. */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppActivityTest {

    @Test
    public void startsThePaymentSdkAndShows() throws Exception {
        StandInServer server = StandInServer.start();
        StartApp.tvProfile();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Polls the whole request log on each pass, since the SDK's index request may come among
        // others.
        assertTrue(StartApp.runUntil(() -> server.received("/index/api/index").stream()
                .anyMatch(r -> "10001".equals(r.param("strAppId"))), 20000));
        // the update check has ended (the unsigned package refused), so its full-screen loading screen is gone
        assertTrue(StartApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "网络故障，请重试？".equals(
                String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())),
                20000));

        // The screenshot goes under target and is read back and decoded, so the check runs on the
        // saved image itself.
        File png = new File("target/screenshot-AppActivityTest.png");
        StartApp.screenshot(activity, png);
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View content = activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        // getLocationOnScreen fills at with the content view's top-left corner; adding 2 moves the
        // sample point just inside its edges.
        content.getLocationOnScreen(at);
        // The cast expects a plain color background and throws ClassCastException for any other
        // drawable; a matching pixel shows that no loading screen covers the content.
        int background = ((ColorDrawable) ((android.view.ViewGroup) content).getChildAt(0).getBackground()).getColor();
        assertEquals(background, shot.getPixel(at[0] + 2, at[1] + 2));
    }
}
