/*
 * Robolectric tests that drive the login centre the way the game reaches it. Each test starts
 * AppActivity, waits for the LUserActivity intent, builds LUserService and the activity by hand,
 * then types and clicks views found by resource name. StandInServer records every HTTP request,
 * while LoginServer holds the accounts, SMS codes and scan state the answers come from. Every code
 * sent to the pay core's listener is copied into heard before it is passed on. The main looper is
 * advanced by hand with idle and idleFor, and StartApp.runUntil waits for work that finishes off
 * the test thread.
 */
package com.calberio.luserlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calberio.lusersdk.LUserCenter;
import com.calberio.lusersdk.LUserCenterTest;
import com.calberio.lusersdk.LUserPaerntActivity;
import com.calberio.lusersdk.LUserService;
import com.calberio.lusersdk.callback.LUserStatusListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.renmevex.jlwz.tv.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.LoginServer;
import standin.StandInServer;

/**
 * The login centre's jobs as the game reaches them: AppActivity starts the payment SDK, whose init finds no user
 * (PaymentLogic.createNewUser) and opens the login screen; the codes the pay core's listener hears are recorded.
 */
@RunWith(TvTestRunner.class)
public class LUserActivityTest {

    /**
     * Extra-large landscape television at mdpi. Tests using it get the TV layout and start on the
     * QR page; tests without it get the default layout and start on the password page.
     */
    static final String TV = "xlarge-land-television-mdpi";

    private Application app;
    private StandInServer server;
    private LUserService service;
    /**
     * Codes received by the pay core's listener, in order. A CopyOnWriteArrayList lets assertion
     * messages iterate it while codes are still being added.
     */
    private final List<Integer> heard = new CopyOnWriteArrayList<>();

    /** The vendor TV app's user provider (content://com.calberio.lajoinprovider/users) with the test's rows. */
    public static class Users extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share the same rows;
         * setUp clears them.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column order matches the arrays built in insert and in the tests: openid,
            // userid, _id, name, icon, channel.
            MatrixCursor cursor = new MatrixCursor(new String[] {"openid", "userid", "_id", "name", "icon", "channel"});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _id is the row count before the add, so the first insert gets 0 and the next gets 1.
            ROWS.add(new Object[] {values.getAsString("openid"), values.getAsString("userid"), ROWS.size(),
                    values.getAsString("name"), values.getAsString("icon"), values.getAsString("channel")});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting and updating change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears LUserCenter's static state left by an earlier test.
        LUserCenterTest.resetCenter();
        app = RuntimeEnvironment.getApplication();
        // Large screens, such as the TV qualifier, switch StartApp to its TV profile before
        // anything starts.
        if (app.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            StartApp.tvProfile();
        }
        // A fresh server per test, so each received list holds only this test's requests.
        server = StandInServer.start();
        // Switches that some tests turn on are reset here so they do not carry over.
        LoginServer.omitStatus = false;
        WXAPIFactory.refusesSignIn = false;
        Users.ROWS.clear();
    }

    @After
    public void stopPolling() {
        if (service != null) {
            // Stops the service's scan polling with a broadcast, then drains the main looper so no
            // queued poll outlives the test.
            app.sendBroadcast(new Intent("calberio.action.checkscan.stop").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** AppActivity: the payment SDK's init finds no user and opens the login centre's screen (and its service). */
    private LUserActivity openLogin() throws Exception {
        // setup runs create, start and resume. The payment SDK then starts LUserActivity, which
        // may happen later, so started waits for its intent.
        Robolectric.buildActivity(AppActivity.class).setup();
        Intent intent = started(LUserActivity.class);
        LUserStatusListener payCore = LUserCenter.mStatusListener;
        // The wrapper records each code and then forwards it, so the pay core still acts on every
        // result. It is installed before LUserActivity exists, so no code is missed.
        LUserCenter.mStatusListener = c -> {
            heard.add(c);
            payCore.loginResult(c);
        };
        // The service is built directly and kept, so stopPolling and the tests can reach it.
        service = Robolectric.buildService(LUserService.class).create().get();
        return Robolectric.buildActivity(LUserActivity.class, intent).setup().get();
    }

    /** The next intent that starts this activity (others started meanwhile are passed over). */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array because the lambda can only capture effectively final variables.
        Intent[] intent = new Intent[1];
        // Gives up after 20000 ms, and the assert then names the missing activity.
        assertTrue("not started: " + type.getName(), StartApp.runUntil(() -> {
            // Takes started intents until one matches the class. A non-matching intent is consumed
            // and the loop goes on; a match ends it.
            for (Intent i; intent[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                intent[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return intent[0] != null;
        }, 20000));
        return intent[0];
    }

    private View view(Activity a, String id) {
        // Views are found by name through resources; an unknown name gives id 0.
        return a.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private void click(Activity a, String id) {
        view(a, id).performClick();
        // Runs work posted to the main thread so the click's effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String str(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private int page(Activity a) {
        // Page 0 is QR login, 1 is the password page, 2 is phone entry and 3 is setting a
        // password, as the tests' titles and flows show.
        return ((ViewFlipper) view(a, "view_flipper")).getDisplayedChild();
    }

    private boolean warned(Activity a, String name) throws InterruptedException {
        // Waits up to 10 s for the warning text to equal the named string.
        return StartApp.runUntil(() -> str(name).equals(text(a, "text_warning")), 10000);
    }

    /** The user panel after a login: the user's name and the success text, the login panel hidden. */
    private void assertLoggedIn(Activity a, String name) throws InterruptedException {
        // Code 0 is what a successful login reports; it is awaited for up to 20 s.
        assertTrue("no login heard: " + heard, StartApp.runUntil(() -> heard.contains(0), 20000));
        // Not asserted here; the assertions below fail if the panel never appears.
        StartApp.runUntil(() -> view(a, "ly_authority").getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, view(a, "layout_login").getVisibility());
        assertEquals(name + str("user_login_success"), text(a, "tv_username"));
        LUserInfo saved = LUserUtils.getUserInfo(app);
        assertEquals(name, saved.getUserName());
        // the pay core keeps the user's openid
        assertEquals(saved.getOpenId(), PreferencesPayUtils.getString(app, "user_open_id", ""));
    }

    private void login(Activity a, String user, String pwd) {
        type(a, "et_name", user);
        type(a, "et_pwd", pwd);
        click(a, "btn_login");
    }

    private int polls(String searchId) {
        // Counts only the polls carrying this QR session's id among all getOpenid requests.
        int n = 0;
        for (StandInServer.Request r : server.received("/oauth/wxlogin/getOpenid")) {
            n += searchId.equals(r.param("searchId")) ? 1 : 0;
        }
        return n;
    }

    /** Once the QR picture shows: 3 s later the polling starts; returns the QR session's id. */
    private String qrShown(Activity a) throws Exception {
        // Waits until the QR view is visible and holds a decoded bitmap, not just a placeholder.
        assertTrue(StartApp.runUntil(() -> view(a, "code_wechat").getVisibility() == View.VISIBLE
                && ((ImageView) view(a, "code_wechat")).getDrawable() instanceof BitmapDrawable, 10000));
        List<StandInServer.Request> asked = server.received("/oauth/wxlogin/get_web_qrc");
        // Checks the appid sent with the latest QR request.
        assertEquals("10001", asked.get(asked.size() - 1).param("appid"));
        // searchId is a private field declared on LUserPaerntActivity, so it is read by reflection
        // from the LUserActivity instance.
        Field field = LUserPaerntActivity.class.getDeclaredField("searchId");
        field.setAccessible(true);
        String searchId = (String) field.get(a);
        // No poll is made before the delay has passed.
        assertEquals(0, polls(searchId));
        // Moves the main-looper clock 3 s forward, which runs the delayed start of polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return searchId;
    }

    @Test
    @Config(qualifiers = TV)
    public void qrScanLogsInSavesTheUserAndShowsThePanel() throws Exception {
        // Installs the package and registers Users under its authority before the login screen
        // opens; the last asserts expect the login to add one row there.
        shadowOf(app.getPackageManager()).installPackage(packageOf("com.renmevex.tv"));
        Robolectric.setupContentProvider(Users.class, "com.calberio.lajoinprovider");
        LUserActivity login = openLogin();
        assertEquals(0, page(login));
        assertEquals(str("title_quick_login"), text(login, "tv_title"));
        String searchId = qrShown(login);
        // At least one poll must happen before the scan, so the scan is found by polling.
        assertTrue(StartApp.runUntil(() -> polls(searchId) >= 1, 10000));
        // Polling alone reports nothing to the pay core.
        assertTrue(heard.isEmpty());
        // Marks the QR as scanned by Ann, so the next poll returns her as the user.
        LoginServer.scan("Ann");
        assertLoggedIn(login, "Ann");
        assertEquals(1, Users.ROWS.size());
        assertEquals("Ann", Users.ROWS.get(0)[3]);
    }

    @Test
    @Config(qualifiers = TV)
    public void anUnscannedQrTimesOutToThePasswordPage() throws Exception {
        LUserActivity login = openLogin();
        String searchId = qrShown(login);
        // The service's Handler, which holds the next scheduled poll, is read by reflection.
        Field field = LUserService.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler polling = (Handler) field.get(service);
        // each poll's answer schedules the next 2 s later: step the clock by 2 s once it is scheduled
        for (int i = 0; i < 70 && page(login) == 0; i++) {
            // Poll answers come from another thread, so this waits up to 3 s of real time for a
            // message with what 200 to be queued before moving the clock.
            for (long end = System.currentTimeMillis() + 3000; !polling.hasMessages(200)
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(1, page(login));
        assertEquals(str("title_input_login"), text(login, "tv_title"));
        // Exactly 59 polls are made for the session before it switches to the password page.
        assertEquals(59, polls(searchId));
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(qualifiers = TV)
    public void accountLoginChecksThePassword() throws Exception {
        // Registers the account with LoginServer so the correct password is accepted.
        LoginServer.addAccount("ann", "secret1");
        LUserActivity login = openLogin();
        click(login, "arrow_right");
        assertEquals(1, page(login));
        // Empty fields send no request; instead the field hints change to the "empty" texts.
        login(login, "", "");
        assertEquals(str("hint_userid_empty"), ((TextView) view(login, "et_name")).getHint().toString());
        assertEquals(str("hint_pwd_empty"), ((TextView) view(login, "et_pwd")).getHint().toString());
        login(login, "ann", "wrong1");
        // A wrong password reports code 1 and shows the failure toast, and the login panel stays
        // open.
        assertTrue(StartApp.runUntil(() -> heard.contains(1)
                && "很抱歉，用户登录失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, view(login, "layout_login").getVisibility());
        login(login, "ann", "secret1");
        assertLoggedIn(login, "ann");
        List<StandInServer.Request> logins = server.received("/oauth/user/loginByAccount");
        // The latest login request's data parameter must not contain the password as typed.
        assertFalse(logins.get(logins.size() - 1).param("data").contains("secret1"));
    }

    /** From the password page: a phone number, the SMS code, two passwords (register or reset). */
    private void phoneFlow(LUserActivity login, String button, String phone, String pwd) throws Exception {
        // The button chooses the flow (register or reset password); both then go through page 2.
        click(login, button);
        assertEquals(2, page(login));
        type(login, "et_phone_number", phone);
        click(login, "btn_get_verify");
        assertTrue(warned(login, "hint_send_success"));
        String code = LoginServer.smsCode(phone);
        // A code that always differs from the real one: if the real code is "0000", "1111" is
        // typed, otherwise "0000".
        type(login, "et_verify_code", code.equals("0000") ? "1111" : "0000");
        click(login, "btn_confirm");
        assertTrue(warned(login, "hint_verifycode_error"));
        type(login, "et_verify_code", code);
        click(login, "btn_confirm");
        // The right code leads to page 3 once the server confirms it.
        assertTrue(StartApp.runUntil(() -> page(login) == 3, 10000));
        // The set-password panel has its own et_pwd and btn_confirm, so they are looked up inside
        // ly_set_pwd; an activity-wide lookup could find the login page's views instead.
        View setPwd = view(login, "ly_set_pwd");
        ((TextView) setPwd.findViewById(app.getResources().getIdentifier("et_pwd", "id", app.getPackageName())))
                .setText(pwd);
        type(login, "et_comfirm", pwd);
        setPwd.findViewById(app.getResources().getIdentifier("btn_confirm", "id", app.getPackageName())).performClick();
    }

    /** The flow's success hint, back on the password page, where the phone and its new password log in. */
    private void assertNewPasswordLogsIn(LUserActivity login, String hint, String phone, String pwd) throws Exception {
        // Checks the flow's success hint, the return to page 1, and a login with the phone number
        // and new password.
        assertTrue(warned(login, hint));
        assertEquals(1, page(login));
        login(login, phone, pwd);
        assertLoggedIn(login, phone);
    }

    @Test
    @Config(qualifiers = TV)
    public void aPhoneRegistersAndLogsIn() throws Exception {
        LUserActivity login = openLogin();
        click(login, "arrow_right");
        phoneFlow(login, "btn_register", "13800000001", "secret1");
        assertEquals(str("title_register"), text(login, "tv_title"));
        assertNewPasswordLogsIn(login, "hint_register_success", "13800000001", "secret1");
        // The first checkPhone request on registration carries type "1".
        assertEquals("1", server.received("/oauth/user/checkPhone").get(0).param("type"));
    }

    @Test
    @Config(qualifiers = TV)
    public void aForgottenPasswordIsReset() throws Exception {
        LoginServer.addAccount("13800000002", "oldpwd1");
        LUserActivity login = openLogin();
        click(login, "arrow_right");
        phoneFlow(login, "btn_refind_pwd", "13800000002", "newpwd1");
        assertEquals(str("title_refind_pwd"), text(login, "tv_title"));
        assertNewPasswordLogsIn(login, "hint_reset_success", "13800000002", "newpwd1");
    }

    @Test
    @Config(qualifiers = TV)
    public void anAnswerWithoutStatusIsAFailureNotACrash() throws Exception {
        // LoginServer answers without a status field.
        LoginServer.omitStatus = true;
        LUserActivity login = openLogin();
        click(login, "arrow_right");
        click(login, "btn_register");
        type(login, "et_phone_number", "13800000003");
        click(login, "btn_get_verify");
        assertTrue(warned(login, "hint_send_failed"));
        // After the failure, the waiting overlay is hidden again.
        assertEquals(View.GONE, view(login, "layout_waiting").getVisibility());
    }

    /**
     * No TV qualifier, so the phone layout opens straight on the password page.
     */
    @Test
    public void aPhoneRegistersOnThePhoneLayout() throws Exception {
        LUserActivity login = openLogin();
        assertEquals(str("title_input_login"), text(login, "tv_title"));
        phoneFlow(login, "btn_register", "13800000004", "secret4");
        assertNewPasswordLogsIn(login, "hint_register_success", "13800000004", "secret4");
    }

    @Test
    public void weChatAppLoginOnAPhone() throws Exception {
        LUserActivity login = openLogin();
        assertEquals(1, page(login));
        // With sign-in refused, no request to the /sns/ endpoints may follow.
        WXAPIFactory.refusesSignIn = true;
        click(login, "btn_login_wx");
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
        // Only waits 500 ms so any stray request would have time to arrive before the empty check.
        StartApp.runUntil(() -> false, 500);
        assertTrue(server.received("/sns/").isEmpty());
        WXAPIFactory.refusesSignIn = false;
        click(login, "btn_login_wx");
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
        assertTrue(StartApp.runUntil(() -> heard.contains(0), 20000));
        List<StandInServer.Request> web = server.received("/sns/");
        assertEquals("api.weixin.qq.com", web.get(0).host);
        // A successful WeChat sign-in makes exactly two /sns/ requests.
        assertEquals(2, web.size());
        assertLoggedIn(login, LUserUtils.getUserInfo(app).getUserName());
        assertTrue(LUserUtils.getUserInfo(app).getUserName().startsWith("wx"));
    }

    @Test
    @Config(qualifiers = TV)
    public void theAccountOnThisTvIsAuthorisedOrDeclined() throws Exception {
        // Two accounts are on the device; the hint names Bob, the row added last.
        Users.ROWS.add(new Object[] {"o-old", "1", 0, "Old", "", "tv"});
        Users.ROWS.add(new Object[] {"o-bob", "2", 1, "Bob", "", "tv"});
        Robolectric.setupContentProvider(Users.class, "com.calberio.lajoinprovider");
        LUserActivity login = openLogin();
        assertEquals(View.VISIBLE, view(login, "ly_authority").getVisibility());
        assertEquals(String.format(str("user_exist"), "Bob"), text(login, "tv_hint"));
        // Declining shows the login panel and reports nothing.
        click(login, "btn_cancel");
        assertEquals(View.VISIBLE, view(login, "layout_login").getVisibility());
        assertEquals(View.GONE, view(login, "ly_authority").getVisibility());
        assertTrue(heard.isEmpty());
        // The first screen is closed before the game opens a second one for the authorise path.
        login.finish();

        LUserActivity again = openLogin();
        // Authorising logs in Bob and stores his openid.
        click(again, "btn_authority");
        assertLoggedIn(again, "Bob");
        assertEquals("o-bob", LUserUtils.getUserOpenid(app));
    }

    @Test
    @Config(qualifiers = TV)
    public void backStepsBackThenLeavesWithoutALogin() throws Exception {
        LUserActivity login = openLogin();
        click(login, "arrow_right");
        click(login, "btn_register");
        assertEquals(2, page(login));
        // Back first returns from page 2 to page 1 without reporting anything.
        login.onBackPressed();
        assertEquals(1, page(login));
        assertTrue(heard.isEmpty());
        // A second back reports exactly code 3 and closes the screen.
        login.onBackPressed();
        assertEquals(List.of(3), heard);
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = TV)
    public void gameDataIsKeptPerUserUntilLogout() throws Exception {
        // A saved user exists before the game starts.
        LUserInfo user = new LUserInfo();
        user.setUserId("7");
        user.setOpenId("o-game");
        user.setUserName("Gamer");
        LUserUtils.saveUserInfo(app, user);
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // a valid saved user: no login screen, the pay core takes the user at once
        assertTrue(StartApp.runUntil(() -> "o-game".equals(PreferencesPayUtils.getString(app, "user_open_id", "")),
                20000));
        // Drains every started intent; none may be the login screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(LUserActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        LUserCenter center = LUserCenter.getInstance(game);
        List<Object> got = new CopyOnWriteArrayList<>();
        // The save reports true. The read then returns the same string, with its &, = and space
        // unchanged, so got ends as [true, data].
        center.saveGameData("level=3&coins=10 ok", got::add);
        assertTrue(StartApp.runUntil(() -> got.size() == 1, 10000));
        center.getGameData(got::add);
        assertTrue(StartApp.runUntil(() -> got.size() == 2, 10000));
        assertEquals(List.of(true, "level=3&coins=10 ok"), got);
        assertEquals("Gamer", center.getUserInfo().getUserName());
        // After logout, the centre has no user.
        center.logout();
        assertNull(center.getUserInfo());
    }

    private static PackageInfo packageOf(String name) {
        // A minimal PackageInfo whose ApplicationInfo carries the same package name.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
