/*
 * Robolectric tests drive the payment facade on the running app: pay, order query, bad input,
 * operator and user-centre login, analytics, and channel id mapping. startApp, which ExitJobsTest
 * and GateJobsTest also use, writes an encrypted config into a temporary apk and points the app at
 * it. It also seeds the saved open id, clears the static CalberioPayment.payment and
 * PayChannelMan.payMan so the next activity builds them again, and waits for the init log. pay and
 * query turn the facade's callbacks into Answer objects polled with runUntil. The server's
 * /index/api/index requests are checked through payRequests, filtered by responseType and
 * strCPOrderId.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calberio.luserlib.LUserActivity;
import com.calberio.lusersdk.LUserCenterTest;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.pay.channel.PayChannelMan;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.pay.util.Secret;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.de.aligame.api.AliTvSdk;
import com.evrevio.sdk.LDataCenter;
import com.evrevio.sdk.utils.JsonFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.PayServer;
import standin.StandInServer;

/**
 * The game's pay and order-query calls on the running app, the operator login and the analytics, through a channel
 * whose stand-in can be set to pay: Ali TV (1009), chosen on a TV box by a calberio_config naming "alipay".
 */
@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class PayJobsTest {

    /**
     * This is the base config, and other tests derive variants from it by string replace, so
     * changing its text or key order can break them.
     */
    static final String ALIPAY = "{\"dataServerDomain\":\"http://data.vendor.example/\",\"payChannel\":\"alipay\","
            + "\"brand\":\"alipay\",\"gameInfo\":{\"currency\":\"RMB\",\"isDebug\":true,\"tryPlayTime\":10}}";

    /** One answer of the game's callback. */
    static final class Answer {
        /**
         * -1 means no answer yet, and callers poll for a change. The fields are volatile so that a
         * callback running on another thread is seen by the polling thread.
         */
        volatile int code = -1;
        volatile PayResult result;
    }

    StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StartApp.tvProfile();
    }

    @After
    public void tearDown() {
        // Both flags are static switches, so they are reset after each test.
        AliTvSdk.pays = false;
        AliTvSdk.refusesSignIn = false;
    }

    /**
     * Starts the app afresh (a new process: the payment facade and the channels are made again) as installed with this plain
     * calberio_config (null: the shipped one) and this saved open id (null: none); returns its activity once the
     * SDK has answered init with 0.
     */
    static AppActivity startApp(String config, String openId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a null config, sourceDir is left as it is.
        if (config != null) {
            File apk = File.createTempFile("config", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("META-INF/calberio_config"));
                // The config text is DES-encrypted with Secret.createKey and stored as UTF-8 under
                // META-INF/calberio_config inside the zip.
                zip.write(Secret.DESEncrypt(config, Secret.createKey()).getBytes(StandardCharsets.UTF_8));
            }
            // Pointing sourceDir at the temporary apk makes the app read this config from its own
            // package file.
            app.getApplicationInfo().sourceDir = apk.getPath();
        }
        // "empty_user_open_id" is stored when there is no id;
        // operatorAccountLogsInThroughTheUserServer waits for it to be replaced.
        PreferencesPayUtils.putString(app, "user_open_id", openId == null ? "empty_user_open_id" : openId);
        CalberioPayment.payment = null;
        // payMan is a private static field, so it is cleared through reflection.
        Field channels = PayChannelMan.class.getDeclaredField("payMan");
        channels.setAccessible(true);
        channels.set(null, null);
        // Clearing the log makes sure the init line found below comes from this start and not an
        // earlier one.
        ShadowLog.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waits up to 20 s for the AppActivity log line that reports init answered with 0.
        assertTrue(StartApp.runUntil(() -> ShadowLog.getLogsForTag("AppActivity").stream()
                .anyMatch(l -> l.msg.startsWith("payment init: 0")), 20000));
        return activity;
    }

    static Answer pay(Context context, String cpOrderId, String goodsId, String price) throws Exception {
        Answer answer = new Answer();
        CalberioPayment.getInstance().startPay(context, entity(cpOrderId, goodsId, price), (c, r) -> {
            // result is set before code, so a poller that sees a code other than -1 also sees the
            // result, because both fields are volatile.
            answer.result = r;
            answer.code = c;
        });
        // The wait's result is ignored, so on a timeout the caller receives code -1.
        StartApp.runUntil(() -> answer.code != -1, 20000);
        return answer;
    }

    static Answer query(Context context, String cpOrderId) throws Exception {
        Answer answer = new Answer();
        CalberioPayment.getInstance().queryOrderInfo(context, cpOrderId, (c, r) -> {
            answer.result = r;
            answer.code = c;
        });
        StartApp.runUntil(() -> answer.code != -1, 20000);
        return answer;
    }

    static CalberioPayEntity entity(String cpOrderId, String goodsId, String price) {
        CalberioPayEntity entity = new CalberioPayEntity();
        entity.setStrCPOrderId(cpOrderId);
        entity.setStrGoodsId(goodsId);
        entity.setStrPrice(price);
        entity.setiCount(1);
        return entity;
    }

    /** The pay-server requests of this type about this CP order, oldest first. */
    List<StandInServer.Request> payRequests(String type, String cpOrderId) {
        // Requests come back in the order received, so get(0) is the first one for the order.
        return server.received("/index/api/index").stream().filter(r -> type.equals(r.param("responseType"))
                && cpOrderId.equals(r.param("strCPOrderId"))).collect(Collectors.toList());
    }

    @Test
    public void payOrdersPaysThroughTheChannelAnswersTheGameAndReports() throws Exception {
        AppActivity activity = startApp(ALIPAY, "op_saved");
        // The channel is set to pay, so the pay answers 0.
        AliTvSdk.pays = true;
        Answer answer = pay(activity, "cp-pay-1", "gold100", "6");
        assertEquals(0, answer.code);
        assertEquals("cp-pay-1", answer.result.strCPOrderId);
        StandInServer.Request order = payRequests("2", "cp-pay-1").get(0);
        assertEquals("1009", order.param("strPayChannelId"));
        assertEquals("op_saved", order.param("strOpenId"));
        assertEquals("6", order.param("strGoodsPrice"));
        assertEquals("alipay", order.param("childChannel"));
        // The server's record of the reported result must start with bIsSuccess=true within 10 s.
        assertTrue(StartApp.runUntil(() -> PayServer.report("cp-pay-1").startsWith("bIsSuccess=true"), 10000));
        // The analytics file at JsonFileUtils.filePath is read as JSON; the last payEvents entry
        // must be this order with result 0.
        JSONArray events = new JSONObject(new String(Files.readAllBytes(new File(JsonFileUtils.filePath).toPath()),
                StandardCharsets.UTF_8)).getJSONArray("payEvents");
        JSONObject event = events.getJSONObject(events.length() - 1);
        assertEquals("cp-pay-1", event.getString("orderId"));
        assertEquals(0, event.getInt("payResult"));
    }

    @Test
    public void payWithoutASavedOpenIdLogsInThroughTheUserCentreFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LUserCenterTest.resetCenter();
        // With sign-in refused and no saved open id, starting the app must open LUserActivity.
        AliTvSdk.refusesSignIn = true; // no operator account: the user centre's login screen opens
        AppActivity activity = startApp(ALIPAY, null);
        assertTrue(StartApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(LUserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LUserInfo user = new LUserInfo(); // the user logs in there
        user.setUserId("u-7");
        user.setOpenId("open-7");
        // Saving the user info plays the part of a login in that screen; the next pay must then
        // use open-7 and store it as the open id.
        LUserUtils.saveUserInfo(app, user);

        AliTvSdk.pays = true;
        assertEquals(0, pay(activity, "cp-login-1", "gold100", "6").code);
        assertEquals("open-7", payRequests("2", "cp-login-1").get(0).param("strOpenId"));
        assertEquals("open-7", PreferencesPayUtils.getString(app, "user_open_id", ""));
    }

    @Test
    public void badInputAnswersThreeAtOnceAndAPriceAboveTheLimitFourteen() throws Exception {
        AppActivity activity = startApp(ALIPAY, "op_saved");
        Answer none = new Answer();
        // No wait follows the call: the answer 3 for a null entity is given before startPay
        // returns.
        CalberioPayment.getInstance().startPay(activity, null, (c, r) -> none.code = c);
        assertEquals(3, none.code);
        Answer noOrderId = new Answer();
        // An empty CP order id is rejected in the same way.
        CalberioPayment.getInstance().startPay(activity, entity("", "gold100", "6"), (c, r) -> noOrderId.code = c);
        assertEquals(3, noOrderId.code);

        AliTvSdk.pays = true;
        // A price of 5000 is answered with 14 even though the channel pays.
        assertEquals(14, pay(activity, "cp-dear", "gold100", "5000").code);
        // The request with responseType 3 that follows reports bIsSuccess=false.
        assertTrue(StartApp.runUntil(() -> !payRequests("3", "cp-dear").isEmpty(), 10000));
        assertEquals("false", payRequests("3", "cp-dear").get(0).param("bIsSuccess"));
    }

    @Test
    public void orderQueryAsksTheServerThenTheChannelAndKnowsNoStrangeOrder() throws Exception {
        AppActivity activity = startApp(ALIPAY, "op_saved");
        // the game asks at once when its pay (cancelled) answers, while the pay result is being reported
        Answer first = new Answer();
        // The query is made inside the pay callback, so it runs while the cancelled pay is still
        // being reported.
        CalberioPayment.getInstance().startPay(activity, entity("cp-query-1", "gold100", "6"), (c, r) ->
                CalberioPayment.getInstance().queryOrderInfo(activity, "cp-query-1", (qc, qr) -> {
                    first.result = qr;
                    first.code = qc;
                }));
        assertTrue(StartApp.runUntil(() -> first.code != -1, 20000));
        assertEquals(0, first.code);
        // Code 0 with iErrorCode 1 is how an unpaid order is answered.
        assertEquals(1, first.result.iErrorCode);
        // Exactly one type-8 request reaches the server, and a type-9 request carries the channel
        // id.
        assertEquals(1, payRequests("8", "cp-query-1").size());
        assertEquals("1009", payRequests("9", "cp-query-1").get(0).param("strPayChannelId"));

        // After markPaid, the same query returns iErrorCode 0 and the goods id.
        assertTrue(PayServer.markPaid("cp-query-1"));
        Answer paid = query(activity, "cp-query-1");
        assertEquals(0, paid.result.iErrorCode);
        assertEquals("gold100", paid.result.strGoodsId);
        // An order the server never saw is answered with 13.
        assertEquals(13, query(activity, "cp-nobody-made").code);
    }

    @Test
    public void operatorAccountLogsInThroughTheUserServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp(ALIPAY, null);
        // Waits until the open id marker is replaced by a real id from the operator login.
        assertTrue(StartApp.runUntil(() -> !PreferencesPayUtils.getString(app, "user_open_id", "")
                .equals("empty_user_open_id"), 20000));
        // The quick-create request for this username must name the channel alipay.
        StandInServer.Request login = server.received("/oauth/user/quickCreateUser").stream()
                .filter(r -> "ali_10001".equals(r.param("username"))).findFirst().get();
        assertEquals("alipay", login.param("channel"));
        assertTrue(PreferencesPayUtils.getString(app, "user_open_id", "").startsWith("op"));
    }

    @Test
    public void analyticsKeepsStaysAndPayEventsAndUploadsThemAtTheNextStart() throws Exception {
        AppActivity activity = startApp(ALIPAY, "op_saved");
        AliTvSdk.pays = true;
        assertEquals(0, pay(activity, "cp-data-1", "gold100", "6").code);
        query(activity, "cp-data-1");
        // Runs the looper for 2.5 s so the page's stay time is at least 2 s.
        StartApp.runUntil(() -> false, 2500);
        // pagePause closes the page record before the restart.
        LDataCenter.getInstance(activity).pagePause();

        // Clearing the static path makes the next start behave as a new process.
        JsonFileUtils.filePath = null; // the next start is a new process
        startApp(ALIPAY, "op_saved");
        // The upload is found by searching request bodies for the order id.
        assertTrue(StartApp.runUntil(() -> upload("cp-data-1") != null, 10000));
        JSONObject run = new JSONObject(new String(upload("cp-data-1").body, StandardCharsets.UTF_8));
        JSONObject event = null;
        JSONArray events = run.getJSONArray("payEvents");
        // A second entry for the same order trips assertNull, so the event must be uploaded once.
        for (int i = 0; i < events.length(); i++) {
            if ("cp-data-1".equals(events.getJSONObject(i).getString("orderId"))) {
                assertNull("the pay event is recorded once", event);
                event = events.getJSONObject(i);
            }
        }
        assertEquals(0, event.getInt("payResult"));
        JSONArray pages = run.getJSONArray("pages");
        // The last page must be AppActivity, with the stay time and channel checked below.
        JSONObject page = pages.getJSONObject(pages.length() - 1);
        assertEquals(AppActivity.class.getName(), page.getString("className"));
        assertTrue(page.getInt("stayTime") >= 2);
        assertEquals("1009", run.getString("channel"));
    }

    private StandInServer.Request upload(String containing) {
        // Returns the first upload whose body contains the text, or null, which the caller polls
        // for.
        return server.received("/data/upload").stream().filter(r -> new String(r.body, StandardCharsets.UTF_8)
                .contains(containing)).findFirst().orElse(null);
    }

    @Test
    public void channelIdFollowsTheConfigOnATvBoxOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1009", PaymentLogic.getChannelId(context, "alipay"));
        assertEquals("1001", PaymentLogic.getChannelId(context, "huawei_alipay"));
        assertEquals("2006", PaymentLogic.getChannelId(context, "calberio"));
        // The lookup is case-sensitive: "Alipay" maps to nothing.
        assertNull(PaymentLogic.getChannelId(context, "Alipay"));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Once the SIM state is READY, the same name "alipay" maps to a different id.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("2005", PaymentLogic.getChannelId(context, "alipay"));
    }
}
