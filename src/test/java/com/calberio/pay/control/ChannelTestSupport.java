/*
 * Gives channel tests a TV box with a signed-in player and a fresh StandInServer, rewrites the
 * APK's shipped config to name the channel under test, and wraps the SDK's calls so each returns
 * an Answer the test awaits. init starts AppActivity, reads the init code from its log and waits
 * for the post-init work; pay, query, userInfo, auth and cyclePay then use the activity init
 * built, so init must come first. next and nextIntent drain the queue of started activities until
 * one matches, and followPage plays a cashier page's redirect. restore() puts back the APK path
 * and every vendor switch after each test.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.calberio.pay.callback.CalbeRioCallBack;
import com.calberio.pay.entity.ActionResult;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.pay.util.Secret;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.coocaa.ccapi.CcApi;
import com.de.aligame.api.AliTvSdk;
import com.holyblade.tv.sdk.TVSDKClient;
import com.ott.plugin.service.MyService;
import com.sdk.commplatform.Commplatform;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thtf.aios.sdk.storekit.TFPaymentQueue;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.ystgame.sdk.billing.api.GameInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * A pay channel as a game uses it on a TV box whose shipped config names that channel: the SDK's init, then the
 * game's calls (pay, order query) and the SDK's own (operator user info, monthly auth and cycle pay), each answered
 * through the game's callback. The vendor stand-ins answer unpaid unless a test switches them to pay.
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public abstract class ChannelTestSupport {

    static final String APP_ID = "10001";
    static final String APP_KEY = "a347f8ef137f1d7e";
    /**
     * Shared by every test in the JVM and only touched inside the synchronized order(), so ids
     * stay unique even within one millisecond.
     */
    private static int orders;

    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected Activity activity;
    /**
     * The APK path as the build installed it, kept so shipConfig can copy from it and restore()
     * can put it back.
     */
    private String shippedApk;

    /** The game's callback: the code and entity of its one answer. */
    static final class Answer<T extends ActionResult> implements CalbeRioCallBack<T> {
        final AtomicInteger code = new AtomicInteger(-1);
        /**
         * Written by the callback and read by the test after await, possibly on another thread.
         */
        volatile T result;

        @Override
        public void onCalberioCallBack(int resultCode, T result) {
            // result is set before code, so once await sees a code other than -1 the result is
            // already in place.
            this.result = result;
            code.set(resultCode);
        }

        /** The code of the answer (-1: none within 20 s). */
        int await() throws InterruptedException {
            // runUntil polls until a code arrives or 20 s pass; -1 is then returned as "no
            // answer".
            StartApp.runUntil(() -> code.get() != -1, 20000);
            return code.get();
        }
    }

    @Before
    public void startBox() {
        server = StandInServer.start();
        StartApp.tvProfile();
        // Saved before any shipConfig call points sourceDir at a temp APK.
        shippedApk = app.getApplicationInfo().sourceDir;
        // a signed-in player: pay goes on without the login screen
        PreferencesPayUtils.putString(app, "user_open_id", "op-channels");
    }

    @After
    public void restore() {
        app.getApplicationInfo().sourceDir = shippedApk;
        // Static switches on the vendor SDK classes decide whether each answers paid; a test that
        // set one would otherwise leak it into the next test.
        AliTvSdk.pays = CcApi.pays = MiCommplatform.pays = Commplatform.pays = TVSDKClient.pays = false;
        GameInterface.pays = TFPaymentQueue.pays = WXAPIFactory.pays = MyService.pays = false;
        MiCommplatform.refusesSignIn = false;
    }

    /** Starts the app (AppActivity inits the SDK), the shipped config naming payChannel (null: as shipped); the init code. */
    protected int init(String payChannel) throws Exception {
        if (payChannel != null) {
            shipConfig(payChannel);
        }
        // Counts taken before the start, so the waits below react only to entries this start adds.
        int zoneLookups = server.received("/cycle/cycletopic/cycleGames").size();
        int inits = initLog().size();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        StartApp.runUntil(() -> initLog().size() > inits, 20000);
        // The log line is "payment init: <code> <message>", so the third space-separated token is
        // the code; "payment init: 0 ok" gives 0.
        int code = Integer.parseInt(initLog().get(inits).split(" ")[2]);
        if (code == 0) {
            // after init the SDK looks the game up in the subscription zone and signs the player in: let it end
            StartApp.runUntil(() -> server.received("/cycle/cycletopic/cycleGames").size() > zoneLookups, 10000);
            // A condition that never holds makes runUntil simply run the app for 300 ms before
            // returning.
            StartApp.runUntil(() -> false, 300);
        }
        return code;
    }

    /** The app start's log of the SDK's init answers ("payment init: <code> <message>"). */
    private static List<String> initLog() {
        // Only AppActivity's lines with this prefix count, so other logging under that tag cannot
        // shift the index init reads.
        return ShadowLog.getLogsForTag("AppActivity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("payment init: ")).collect(Collectors.toList());
    }

    /** The APK's META-INF/calberio_config as the build ships it, naming this channel. */
    private void shipConfig(String payChannel) throws Exception {
        // JSON text in which only payChannel changes between calls; the rest is the same fixed
        // configuration every time.
        String config = "{\"payServerDomain\":\"http://pay.vendor.example/\",\"userServerDomain\":"
                + "\"http://user.vendor.example:86/\",\"dataServerDomain\":\"http://data.vendor.example/\","
                + "\"payChannel\":\"" + payChannel + "\",\"brand\":\"calberio\",\"gameInfo\":{\"currency\":\"RMB\","
                + "\"isDebug\":true,\"isCycleGame\":false,\"tryPlayTime\":10}}";
        File apk = File.createTempFile("channel-", ".apk");
        apk.deleteOnExit();
        // The new APK holds just two entries, the rewritten calberio_config and the shipped
        // META-INF/config; nothing else from the shipped APK is copied.
        try (ZipFile shipped = new ZipFile(shippedApk);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("META-INF/calberio_config"));
            // The entry holds the config encrypted by Secret.DESEncrypt under Secret.createKey(),
            // not plain JSON.
            out.write(Secret.DESEncrypt(config, Secret.createKey()).getBytes(StandardCharsets.UTF_8));
            // META-INF/config is copied unchanged; a shipped APK without it makes getEntry return
            // null and this method throw.
            ZipEntry login = shipped.getEntry("META-INF/config");
            out.putNextEntry(new ZipEntry(login.getName()));
            try (InputStream in = shipped.getInputStream(login)) {
                in.transferTo(out);
            }
        }
        // Pointing sourceDir at the temp APK makes the app start read this config; restore() puts
        // the original path back.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    /** A fresh CP order id. */
    protected static synchronized String order() {
        // "cp" + current millis + "-" + running count, so two calls in the same millisecond still
        // differ by the count.
        return "cp" + System.currentTimeMillis() + "-" + ++orders;
    }

    /** The game buys goods g1 for 1.00 yuan under this CP order id. */
    protected Answer<PayResult> pay(String cpOrderId) {
        CalberioPayEntity goods = new CalberioPayEntity();
        goods.setStrCPOrderId(cpOrderId);
        goods.setStrGoodsId("g1");
        // One unit at 1.00 yuan; the tests see this as 1.0 cashAmt, 100 fen on query and 10 coins.
        goods.setStrPrice("1.00");
        goods.setiCount(1);
        Answer<PayResult> answer = new Answer<>();
        CalberioPayment.getInstance().startPay(activity, goods, answer);
        return answer;
    }

    /** The game asks for the order's state. */
    protected Answer<PayResult> query(String cpOrderId) {
        Answer<PayResult> answer = new Answer<>();
        CalberioPayment.getInstance().queryOrderInfo(activity, cpOrderId, answer);
        return answer;
    }

    /** The query's answer is 0 (it was answered), and the order's state in iErrorCode is this one. */
    protected PayResult assertQuery(String cpOrderId, int state) throws Exception {
        Answer<PayResult> q = query(cpOrderId);
        assertEquals(0, q.await());
        // The tests use iErrorCode as the order's state: 0 paid, 1 not paid.
        assertEquals(state, q.result.iErrorCode);
        return q.result;
    }

    /** The SDK asks the channel for the box's operator account (as its sign-in does). */
    protected Answer<OperatorUserInfoReuslt> userInfo() {
        Answer<OperatorUserInfoReuslt> answer = new Answer<>();
        PaymentLogic.getOperatorUserInfo(activity, answer);
        return answer;
    }

    /** The SDK's monthly-subscription check (as a monthly game's sign-in does). */
    protected Answer<AuthPermissionResult> auth() {
        Answer<AuthPermissionResult> answer = new Answer<>();
        PayEngine.startAuth(activity, answer);
        return answer;
    }

    /** The SDK's monthly payment (as the monthly game's offer does). */
    protected Answer<CyclePayResult> cyclePay() {
        Answer<CyclePayResult> answer = new Answer<>();
        // Each monthly payment gets a fresh id from order().
        PayEngine.startCyclePay(activity, order(), "calberio", answer);
        return answer;
    }

    /** The next activity the app starts that matches, built and resumed (others started before it are passed over). */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextIntent(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
        // Robolectric only records a started intent, so the matching activity is built and set up
        // here to run it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent the app starts an activity with that matches. */
    protected Intent nextIntent(Predicate<Intent> matches) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        StartApp.runUntil(() -> {
            // Pulls recorded intents until one matches; the ones skipped are consumed and gone, so
            // a test must ask for activities in the order the app starts them.
            for (Intent i; found.get() == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (matches.test(i)) {
                    found.set(i);
                }
            }
            return found.get() != null;
        }, 20000);
        // Reached with nothing found after 20 s of polling.
        assertNotNull("no such activity started", found.get());
        return found.get();
    }

    /** A cashier page in this web view: loads it from its server and goes where the page goes when loaded. */
    protected void followPage(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        // The page is fetched over a real connection from the URL the web view last loaded.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page's redirect is taken from its location.href='…' script, the first such target in
        // the page.
        Matcher next = Pattern.compile("location.href='([^']*)'").matcher(page);
        assertTrue(url + " gives " + page, next.find());
        // Handing the target to the web view client runs the SDK's own redirect handling as if the
        // page had navigated there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
    }
}
