/*
 * Launches one activity in Robolectric and then plays the system's part for it. start reads the
 * system properties, picks or builds the launch intent, fills the views named in input, and
 * presses a key or a view. runUntil then turns the main looper in real time while runStarted
 * creates every activity and service the app has started. The services map keeps one instance per
 * service class across runStarted calls. Last, screenshot draws the windows that rootViews finds,
 * and the requests StandInServer received are printed.
 */
package com.calberio.texastv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the app as a TV box would: the stand-in server, then the manifest's launcher activity (or the activity
 * named by -Dactivity=...), with the app's log on stdout; idles for -Dseconds (default 15) and writes a screenshot
 * to target/screenshot-&lt;activity&gt;.png. Run: mvn -q test -Dtest=StartApp [-Dactivity=tv.huan.ad.test.AdActivity]
 * [-Dinput=brand=TCL,model=X1,lid=demo.banner -Dpress=submit] [-Dpress=back: the back key, after 5 s]
 * [-Dphone=true: a phone (normal screen, telephony) instead]
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sending ShadowLog to stdout makes the app's Log calls visible while it runs.
        ShadowLog.stream = System.out;
        // The server is started before any activity, so requests made during onCreate already get
        // an answer.
        StandInServer.start();
        // Boolean.getBoolean is false when the phone property is unset, so the TV profile is the
        // default.
        if (Boolean.getBoolean("phone")) {
            RuntimeEnvironment.setQualifiers("normal-land-mdpi");
        } else {
            tvProfile();
        }
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        // A value starting with ${ is treated like no value, as an unresolved property reference.
        if (name.isEmpty() || name.startsWith("${")) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("StartApp: looked for a MAIN/LAUNCHER activity of " + app.getPackageName()
                        + " in src/main/AndroidManifest.xml: none is declared");
                return;
            }
            // The launcher's class name replaces the empty name, so the class lookup and the
            // screenshot file name below use it.
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("StartApp: the launcher " + name + " is declared, but its class is not in the build");
            return;
        }
        System.out.println("StartApp: launching " + name);
        // setup runs create, start, postCreate, resume and the visible step, so the views exist
        // before the input below is typed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // a demo screen's user: -Dinput=brand=TCL,lid=demo types into the views of those ids, -Dpress=submit clicks one
        for (String pair : System.getProperty("input", "").split(",")) {
            // A pair with no = or starting with = is skipped, which also covers the single empty
            // string that splitting an unset input gives; for brand=TCL the view with id brand
            // gets the text TCL.
            if (pair.indexOf('=') > 0) {
                ((android.widget.TextView) activity.findViewById(app.getResources().getIdentifier(
                        pair.substring(0, pair.indexOf('=')), "id", app.getPackageName()))).setText(pair.substring(pair.indexOf('=') + 1));
            }
        }
        // The supplier never reports done, so each runUntil below runs for its whole timeout,
        // calling runStarted on every turn to carry out what the app has started.
        java.util.function.BooleanSupplier android = () -> {
            runStarted((android.app.Application) app);
            return false;
        };
        if ("back".equals(System.getProperty("press"))) {
            // For back, the app runs for 5 s before the key is pressed, and then the full seconds
            // wait follows.
            runUntil(android, 5000);
            activity.onBackPressed();
        } else if (!System.getProperty("press", "").isEmpty()) {
            activity.findViewById(app.getResources().getIdentifier(System.getProperty("press"), "id", app.getPackageName()))
                    .performClick();
        }
        // Long.getLong gives 15 when seconds is unset, so the default wait is 15000 ms.
        runUntil(android, Long.getLong("seconds", 15) * 1000);
        // A last idle runs what the looper still holds, so the screenshot shows the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File("target/screenshot-" + type.getSimpleName() + ".png");
        screenshot(activity, png);
        System.out.println("StartApp: screenshot " + png.getAbsolutePath());
        // start() reaches the same server again, since the runner keeps one instance per JVM; its
        // received list shows every request made during the run.
        for (StandInServer.Request r : StandInServer.start().received()) {
            System.out.println("StartApp: stand-in server got " + r);
        }
    }

    /**
     * Keyed by service class name, so a service is created once and later starts reach the same
     * object.
     */
    private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

    /**
     * Does what Android does with the activities and services the app started (Robolectric only records them): the
     * app's own are created and run; an outside app's intent is printed.
     */
    private static void runStarted(android.app.Application app) {
        // Each started intent is taken from the shadow's queue until the queue is empty, so every
        // intent is handled once.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(i, 0);
            // Only intents that resolve to this package are built; an unresolved intent or one
            // aimed at another package's activity is only printed.
            if (to == null || !app.getPackageName().equals(to.activityInfo.packageName)) {
                System.out.println("StartApp: an outside app is asked: " + i);
                continue;
            }
            try {
                // Each started intent gets a newly built activity, even when one of the same class
                // is already running.
                Robolectric.buildActivity(Class.forName(to.activityInfo.name).asSubclass(Activity.class), i).setup();
            } catch (ClassNotFoundException e) {
                System.out.println("StartApp: " + to.activityInfo.name + " is declared, but not in the build");
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            android.content.pm.ResolveInfo to = app.getPackageManager().resolveService(i, 0);
            if (to == null) {
                System.out.println("StartApp: no service for " + i);
                continue;
            }
            try {
                android.app.Service service = services.get(to.serviceInfo.name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(to.serviceInfo.name)
                            .asSubclass(android.app.Service.class), i).create().get();
                    services.put(to.serviceInfo.name, service);
                }
                // Every start calls onStartCommand with flags 0 and start id 1, after the single
                // create.
                service.onStartCommand(i, 0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("StartApp: " + to.serviceInfo.name + " is declared, but not in the build");
            }
        }
    }

    /** A TV box: large screen (the qualifiers), no telephony, no SIM. */
    public static void tvProfile() {
        // Only telephony is changed here; the large television screen comes from the class's
        // Config qualifiers.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * Runs the main looper (its clock following real time) while the app's worker threads go on, until done() holds
     * or timeoutMs passes; returns done().
     */
    public static boolean runUntil(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The deadline is in wall-clock time, so timeoutMs means real milliseconds whatever the
        // looper's clock shows.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each turn advances the main looper by 50 ms and runs what falls due, then sleeps 50
            // ms of real time so worker threads can post their results; 5000 ms gives at most
            // about 100 turns.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // done is checked after each idle, so a condition met in the first turn returns true
            // without sleeping.
            if (done.getAsBoolean()) {
                return true;
            }
            // The deadline is checked only after done, so a condition that becomes true on the
            // last turn still returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Draws every window of the app (the activity, then its dialogs) into one PNG of the screen's size. */
    public static void screenshot(Activity activity, File png) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The bitmap has the display's pixel size and is filled with black, so any area no window
        // covers stays black.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : rootViews()) {
            // Hidden windows and windows not laid out yet (width 0) are left out.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            // a window's place on the screen: its gravity and offsets (a dialog is centred)
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            // A gravity of 0 is taken as top-left; for a centred 400x300 dialog on a 1280x720
            // screen, Gravity.apply gives left 440 and top 210, with lp.x and lp.y added as
            // offsets.
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.LEFT : lp.gravity,
                    root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, dm.widthPixels, dm.heightPixels),
                    lp.x, lp.y, at);
            // Saving and restoring the canvas undoes each window's translation, so the next window
            // starts from the origin.
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates target/ when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<View> rootViews() throws Exception {
        // WindowManagerGlobal and its mViews list of attached root views are reached by
        // reflection, because neither is public API.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied, so windows added or removed later do not change what the caller
        // iterates.
        return new java.util.ArrayList<>((List<View>) views.get(instance));
    }
}
