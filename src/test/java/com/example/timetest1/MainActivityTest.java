/*
 * Builds MainActivity under Robolectric on a TV-sized landscape screen, runs its pending
 * main-thread work, and expects its text1 view to show a millisecond timestamp taken during the
 * test.
 */
package com.example.timetest1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calberio.texastv.TvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class MainActivityTest {

    /** The screen starts, asks SystemTime for the time and shows what it gets. */
    @Test
    public void showsTheTimeItGets() {
        // The clock is read before the activity exists, so a time fetched at any point during
        // setup must fall between this value and the read in the assertion.
        long before = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs anything the activity posted to the main thread, so text set after setup is
        // in place before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // parseLong throws NumberFormatException if the view holds anything but a plain integer,
        // so such text fails the test here rather than at the assertion.
        long shown = Long.parseLong(((TextView) activity.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
    }
}
