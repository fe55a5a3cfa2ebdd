/*
 * Drives each channel that pays outside the SDK through ChannelTestSupport: init names the channel
 * in the shipped config, pay makes the SDK start its launcher activity, and the test then plays
 * the cashier by handing that launcher an activity result, loading the cashier page, or sending
 * the broadcast the channel listens for. Each test makes one purchase fail and one succeed,
 * marking the paid order on the channel's server or the pay server, then queries both orders,
 * expecting state 0 for the paid one and 1 for the other. Answers to the game are awaited through
 * Answer, 0 meaning success and 1 failure.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.CybeNix.fane.hainan.data.ConsumeData;
import com.calberio.jsmobile.activity.JSH5PayActivity;
import com.calberio.pay.channel.PayChannelJSMobile;
import com.calberio.pay.channel.StartDomyActivity;
import com.calberio.pay.channel.StartHisensePayActivity;
import com.calberio.pay.channel.StartSelnoLixActivity;
import com.calberio.pay.channel.StartWeChatAppPayActivity;
import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.util.ResouceLoad;
import com.renmevex.jlwz.tv.wxapi.WXPayEntryActivity;
import com.selnolix.tvpay.pay.PayActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.ChannelServer;
import standin.PayServer;

/**
 * The channels that pay outside the SDK: an outside cashier app (the test gives its answer), a cashier web page (from
 * the stand-in server) or WeChat (its stand-in); init, pay, query and their other jobs.
 */
public class CashierChannelsTest extends ChannelTestSupport {

    @Test
    public void domy() throws Exception {
        assertEquals(0, init("domy"));
        // the back key in the cashier app: no result
        String unpaid = order();
        Answer<PayResult> a = pay(unpaid);
        // pay returns before any cashier answers; next builds the launcher the SDK started,
        // nextIntent finds the intent that launcher started, and receiveResult hands the reply
        // back to the launcher as Android would.
        StartDomyActivity start = next(StartDomyActivity.class);
        Intent cashier = nextIntent(i -> "com.dravazo.pay.cashpay".equals(i.getAction()));
        // RESULT_CANCELED with no data is what the back key produces, and the game gets 1.
        shadowOf(start).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        assertEquals(1, a.await());

        String paid = order();
        a = pay(paid);
        start = next(StartDomyActivity.class);
        cashier = nextIntent(i -> "com.dravazo.pay.cashpay".equals(i.getAction()));
        // The 1.00 yuan price given to pay reaches the cashier as the string 1.0 in cashAmt.
        assertEquals("1.0", cashier.getStringExtra("cashAmt"));
        // The order number the channel's server knows is read from out_trade_no inside the JSON in
        // appendAttr before marking it paid.
        ChannelServer.markPaid(new JSONObject(cashier.getStringExtra("appendAttr")).getString("out_trade_no"));
        // A success reply carries code N000000 in payCashResult; with it the launcher answers 0
        // and finishes itself.
        shadowOf(start).receiveResult(cashier, Activity.RESULT_OK,
                new Intent().putExtra("payCashResult", "{\"code\":\"N000000\",\"orderId\":\"dm1\"}"));
        assertEquals(0, a.await());
        assertTrue(start.isFinishing());
        // the order's state and amount (fen) from Domy's host
        assertEquals("100", assertQuery(paid, 0).strPrice);
        assertQuery(unpaid, 1);
    }

    @Test
    public void hisense() throws Exception {
        assertEquals(0, init("hisense"));
        // no payment app on the box: its market page, and the game hears of the failure
        Answer<PayResult> a = pay(order());
        StartHisensePayActivity start = next(StartHisensePayActivity.class);
        // With no payment package installed, the launcher opens a himarket: URI instead of a
        // cashier.
        assertEquals("himarket", nextIntent(i -> i.getData() != null).getData().getScheme());
        assertEquals(1, a.await());
        assertTrue(start.isFinishing());

        // Registering the payment package with the shadow package manager is what makes the
        // launcher find the payment app and start its cashier.
        PackageInfo payment = new PackageInfo();
        payment.packageName = "com.hisense.hitv.payment";
        payment.applicationInfo = new ApplicationInfo();
        payment.applicationInfo.packageName = payment.packageName;
        shadowOf(app.getPackageManager()).installPackage(payment);
        String unpaid = order();
        a = pay(unpaid);
        start = next(StartHisensePayActivity.class);
        Intent cashier = nextIntent(i -> "com.hisense.hitv.payment.QC".equals(i.getAction()));
        // RESULT_OK alone is not success: with payResult FAIL the game still gets 1.
        shadowOf(start).receiveResult(cashier, Activity.RESULT_OK, new Intent().putExtra("payResult", "FAIL"));
        assertEquals(1, a.await());

        String paid = order();
        a = pay(paid);
        start = next(StartHisensePayActivity.class);
        cashier = nextIntent(i -> "com.hisense.hitv.payment.QC".equals(i.getAction()));
        // TRADE_SUCCESS in payResult is the reply the launcher turns into 0.
        shadowOf(start).receiveResult(cashier, Activity.RESULT_OK,
                new Intent().putExtra("payResult", "TRADE_SUCCESS").putExtra("platformId", "hs1"));
        assertEquals(0, a.await());
        // The pay server learns of the payment only after the game's answer, so here the answer
        // comes from the cashier's reply while the queries below rely on this mark.
        PayServer.markPaid(paid);
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
    }

    /** One purchase through the Konka cashier page, paid there or not; the game's code. */
    private int selnolixPurchase(String cpOrderId, boolean paid) throws Exception {
        Answer<PayResult> a = pay(cpOrderId);
        StartSelnoLixActivity start = next(StartSelnoLixActivity.class);
        Intent cashier = nextIntent(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(PayActivity.class.getName()));
        // The cashier page is an activity of the app, so it is built from the started intent; its
        // web view is the first child of mFrameLayout.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, cashier).setup().get();
        WebView web = (WebView) page.mFrameLayout.getChildAt(0);
        if (paid) {
            // The order id the channel's server records is read from the cp_order_id parameter of
            // the URL the page loaded.
            ChannelServer.markPaid(Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("cp_order_id"));
        }
        // followPage fetches the page and hands its redirect to the web view client, which ends
        // with the page finishing itself.
        followPage(web);
        assertTrue(page.isFinishing());
        // The page's own result code and intent are passed by hand to the launcher, as the system
        // would on the page's finish.
        shadowOf(start).receiveResult(cashier, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return a.await();
    }

    @Test
    public void selnolix() throws Exception {
        assertEquals(0, init("selnolix"));
        String unpaid = order();
        assertEquals(1, selnolixPurchase(unpaid, false));
        String paid = order();
        assertEquals(0, selnolixPurchase(paid, true));
        // the back key in the cashier: no result
        Answer<PayResult> a = pay(order());
        StartSelnoLixActivity start = next(StartSelnoLixActivity.class);
        Intent cashier = nextIntent(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(PayActivity.class.getName()));
        // Cancel with no data stands for the back key on the cashier page.
        shadowOf(start).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        assertEquals(1, a.await());
        // the order's state from Konka's server
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
        // a reply without its ret object: the game hears that the query failed
        ChannelServer.konkaWithoutRet = true;
        int failed = query(paid).await();
        // Switched back before the assertion, so a failure here does not leave later tests with
        // replies missing ret.
        ChannelServer.konkaWithoutRet = false;
        assertEquals(1, failed);
    }

    /** On a phone the SDK pays by WeChat (its stand-in plays the WeChat app). */
    @Test
    public void weChatOnAPhone() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A GSM phone type is what marks the device as a phone here; init(null) keeps the shipped
        // config as is.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals(0, init(null));
        String cancelled = order();
        Answer<PayResult> a = pay(cancelled);
        next(StartWeChatAppPayActivity.class);
        // With WXAPIFactory.pays still false, the entry activity reports no payment and the game
        // gets 1.
        next(WXPayEntryActivity.class);
        assertEquals(1, a.await());

        // From here the WeChat entry reports a payment; restore() sets the switch back to false
        // after the test.
        WXAPIFactory.pays = true;
        String paid = order();
        a = pay(paid);
        next(StartWeChatAppPayActivity.class);
        // WeChat's notice of the payment reaches the pay server
        ChannelServer.markPaid(paid);
        PayServer.markPaid(paid);
        next(WXPayEntryActivity.class);
        assertEquals(0, a.await());
        assertQuery(paid, 0);
        assertQuery(cancelled, 1);
    }

    @Test
    public void jiangsuMobile() throws Exception {
        assertEquals(0, init("JSMobile"));
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        // The user name must be an 11-digit number starting 138; the failure message shows the
        // name actually returned.
        assertTrue(user.result.strUserName, user.result.strUserName.matches("138\\d{8}"));
        // the back key on the operator's H5 cashier: the order is asked for at the pay server
        String unpaid = order();
        Answer<PayResult> a = pay(unpaid);
        next(JSH5PayActivity.class).onBackPressed();
        assertEquals(1, a.await());

        String paid = order();
        a = pay(paid);
        JSH5PayActivity h5 = next(JSH5PayActivity.class);
        PayServer.markPaid(paid);
        // The web view is found by its resource name jswebview; following its page leads to a
        // callback: URI started as an activity.
        followPage((WebView) h5.findViewById(ResouceLoad.getIDResource(h5, "jswebview")));
        Intent back = nextIntent(i -> "callback".equals(i.getScheme()));
        // resolveActivity proves the manifest routes the callback URI to JSCallBackActivity, and
        // building that activity with the intent delivers the result as the system would.
        assertEquals(PayChannelJSMobile.JSCallBackActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(PayChannelJSMobile.JSCallBackActivity.class, back).setup();
        assertEquals(0, a.await());
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
    }

    @Test
    public void jushiCoins() throws Exception {
        // System properties the channel reads: a game server host and the device's CA number,
        // which comes back as the operator user name below.
        ShadowSystemProperties.override("persist.gameserver.host", "http://127.0.0.1:8009");
        ShadowSystemProperties.override("persist.sys.device.ca", "ca-0001");
        assertEquals(0, init("jushi"));
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        assertEquals("ca-0001", user.result.strUserName);
        // too few coins: the coin app's order screen, left without buying
        String unpaid = order();
        Answer<PayResult> a = pay(unpaid);
        // With no coins set for the device, pay opens the coin app's OrderActivity; the broadcast
        // below plays that app's answer.
        nextIntent(i -> i.getComponent() != null && i.getComponent().getClassName().equals("com.CybeNix.fane.OrderActivity"));
        app.sendBroadcast(new Intent("com.fendeto.topway.order.result").putExtra("result",
                "{\"code\":1,\"data\":\"\",\"message\":\"cancelled\"}"));
        assertEquals(1, a.await());

        // Giving the device 100 coins is enough for this order, so pay goes straight to
        // ConsumeActivity.
        ChannelServer.setCoins("ca-0001", 100);
        String paid = order();
        a = pay(paid);
        Intent consume = nextIntent(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals("com.CybeNix.fane.ConsumeActivity"));
        // The 1.00 yuan order is charged as 10 coins.
        assertEquals(10, ((ConsumeData) consume.getSerializableExtra("consumeData")).coins);
        // The channel waits for this broadcast; code 0 in the result JSON is a successful consume,
        // while code 1 above was a cancel.
        app.sendBroadcast(new Intent("com.fendeto.topway.consume.result").putExtra("result",
                "{\"code\":0,\"data\":\"\",\"message\":\"ok\"}"));
        assertEquals(0, a.await());
        PayServer.markPaid(paid);
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
    }
}
