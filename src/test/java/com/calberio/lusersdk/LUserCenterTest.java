/*
 * Checks what LUserCenter.init does with three saved states, each test starting from a cleared
 * singleton and the same saved user, so only the setting a test changes decides the outcome. The
 * callback collects every code it receives, and Robolectric's shadow application shows whether an
 * activity was started, so a test can prove both what was answered and what was opened.
 */
package com.calberio.lusersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calberio.luserlib.LUserActivity;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.texastv.TvTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** LUserCenter.init's answer to what is saved: a valid user, an expired one, a bad configuration. */
@RunWith(TvTestRunner.class)
public class LUserCenterTest {

    private Application app;
    /**
     * Every code the init callback receives, in order; compared as a whole list, so an empty list
     * proves no answer and a second answer also fails.
     */
    private final List<Integer> heard = new ArrayList<>();

    /** A fresh LUserCenter on this test's application (it is a singleton holding the first context). */
    public static void resetCenter() throws Exception {
        // Setting the static field to null by reflection makes the next getInstance build a new
        // center on this test's application instead of reusing one from an earlier test.
        Field instance = LUserCenter.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetCenter();
        app = RuntimeEnvironment.getApplication();
        LUserInfo user = new LUserInfo();
        user.setUserId("u-1");
        user.setOpenId("open-1");
        user.setUserName("Ann");
        LUserUtils.saveUserInfo(app, user);
    }

    private void init(String appId, String appKey) {
        LUserCenter.getInstance(app).init(appId, appKey, heard::add);
    }

    @Test
    public void aValidSavedUserIsAnsweredAtOnce() {
        init("10001", "key");
        assertEquals(List.of(0), heard);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("open-1", LUserCenter.getInstance(app).getUserInfo().getOpenId());
    }

    @Test
    public void anExpiredLoginIsClearedAndTheLoginScreenOpens() {
        // 11 × 24 × 60 × 60 × 1000 = 950,400,000 ms; back-dating the saved login time by this much
        // is what makes the saved user count as expired.
        long elevenDays = 11L * 24 * 60 * 60 * 1000;
        // commit() writes synchronously, so the changed login time is already stored when init
        // reads it on the next line.
        app.getSharedPreferences(LUserUtils.SHARED_NAME, 0).edit()
                .putLong(LUserUtils.SHARED_KEY_LOGINTIME, System.currentTimeMillis() - elevenDays).commit();
        init("10001", "key");
        assertEquals(List.of(), heard);
        assertNull(LUserUtils.getUserInfo(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LUserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LUserPaerntActivity.TYPE_SHOW_USER, started.getIntExtra("status", -1));
    }

    @Test
    public void anEmptyAppKeyIsAFailure() {
        init("10001", "");
        assertEquals(List.of(1), heard);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
