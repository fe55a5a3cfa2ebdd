/*
 * Drives each vendor-SDK payment channel through ChannelTestSupport's helpers: init picks a
 * channel and returns its code, order gives a fresh order id, pay(...).await() gives the pay code,
 * and assertQuery checks the code a query answers for an order. Most tests pay a first order while
 * the SDK class's static pays flag is false, then set the flag and pay a second order. One run
 * therefore covers both a refused and an accepted payment, and the flag must be set between the
 * two orders. Channels whose order state lives on the pay server go through assertServerQuery,
 * while the others are queried against their SDK's own records.
 */
package com.calberio.pay.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.calberio.pay.entity.OperatorUserInfoReuslt;
import com.coocaa.ccapi.CcApi;
import com.de.aligame.api.AliTvSdk;
import com.holyblade.tv.sdk.TVSDKClient;
import com.ott.plugin.service.MyService;
import com.sdk.commplatform.Commplatform;
import com.thtf.aios.sdk.storekit.TFPayment;
import com.thtf.aios.sdk.storekit.TFPaymentQueue;
import com.thtf.aios.sdk.storekit.mode.TFProduct;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.ystgame.sdk.billing.api.GameInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** The channels whose vendor SDK pays in the app (stand-ins in stubs/): init, pay, query and their other jobs. */
public class SdkChannelsTest extends ChannelTestSupport {

    /** An order the pay server holds as paid or not: the query's answer is 0 and the state is the order's. */
    private void assertServerQuery(String unpaid, String paid) throws Exception {
        // The paid order is marked on PayServer before either query, so the same server answers 0
        // for that order and 1 for the other one, which is never marked.
        PayServer.markPaid(paid);
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
    }

    @Test
    public void alipay() throws Exception {
        // init answers 0 here with no flag set, so only the pay call depends on AliTvSdk.pays.
        assertEquals(0, init("alipay"));
        String cancelled = order();
        // With AliTvSdk.pays still false, the pay answers 2 for the order this test calls
        // cancelled; several channels below answer 1 in the same state instead.
        assertEquals(2, pay(cancelled).await());
        AliTvSdk.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertServerQuery(cancelled, paid);
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        // The expected user name is the prefix ali_ followed by APP_ID, so it changes with the app
        // id.
        assertEquals("ali_" + APP_ID, user.result.strUserName);
    }

    @Test
    public void coocaa() throws Exception {
        assertEquals(0, init("coocaa"));
        String unpaid = order();
        // Here a refused payment answers 1, the same code the query later gives for this unpaid
        // order.
        assertEquals(1, pay(unpaid).await());
        CcApi.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        // the order's state from Coocaa's own records
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
    }

    @Test
    public void xiaomi() throws Exception {
        // init holds only once the Xiaomi account signs in
        MiCommplatform.refusesSignIn = true;
        // With sign-in refused, init answers 1; the second init call shows the channel can be
        // initialised again after a failed attempt.
        assertEquals(1, init("xiaomi"));
        MiCommplatform.refusesSignIn = false;
        assertEquals(0, init("xiaomi"));
        String cancelled = order();
        assertEquals(2, pay(cancelled).await());
        MiCommplatform.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertServerQuery(cancelled, paid);
        // userInfo answers 3 for this channel, not the 0 that the channels reporting a user name
        // give.
        assertEquals(3, userInfo().await());
    }

    @Test
    public void shengjian() throws Exception {
        assertEquals(0, init("shengjian"));
        String unpaid = order();
        assertEquals(1, pay(unpaid).await());
        TVSDKClient.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        // The order refused with 1 is passed as the unpaid one, so the server must still report it
        // as unpaid.
        assertServerQuery(unpaid, paid);
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        assertEquals("hb_" + APP_ID, user.result.strUserName);
    }

    @Test
    public void tongfang() throws Exception {
        // a purchase that no one heard of (the app closed first) is in the history at init
        TFPaymentQueue.pays = true;
        // A product with goods_code g1 is queued while pays is true, so the queue holds a
        // completed purchase before init runs.
        TFProduct goods = new TFProduct();
        goods.goods_code = "g1";
        TFPaymentQueue.GetPaymenQueue(app).AddPayment(new TFPayment(1, goods));
        // Idling the main looper runs whatever the queue posted, so the purchase is finished
        // before pays goes back to false and before init starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting the flag makes the first order of the test refused, as in the other channels.
        TFPaymentQueue.pays = false;
        assertEquals(0, init("tongfang"));
        String unpaid = order();
        assertEquals(1, pay(unpaid).await());
        TFPaymentQueue.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertServerQuery(unpaid, paid);
    }

    @Test
    public void ysten() throws Exception {
        assertEquals(0, init("ysten"));
        String cancelled = order();
        assertEquals(2, pay(cancelled).await());
        // auth and cyclePay answer 1 while GameInterface.pays is false and 0 once it is set, so
        // they follow the same flag as pay.
        assertEquals(1, auth().await());
        assertEquals(1, cyclePay().await());
        GameInterface.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertServerQuery(cancelled, paid);
        assertEquals(0, auth().await());
        assertEquals(0, cyclePay().await());
    }

    @Test
    public void huaweiWo() throws Exception {
        // A provider with authority stbconfig is built before init; StbConfig's single row is
        // where the wo_user name checked at the end comes from.
        ProviderInfo stb = new ProviderInfo();
        stb.authority = "stbconfig";
        Robolectric.buildContentProvider(StbConfig.class).create(stb);
        assertEquals(0, init("huawei"));
        String unpaid = order();
        assertEquals(1, pay(unpaid).await());
        assertEquals(1, auth().await());
        assertEquals(1, cyclePay().await());
        Commplatform.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertEquals(0, auth().await());
        assertEquals(0, cyclePay().await());
        // the order's state from the platform's own records
        assertQuery(paid, 0);
        assertQuery(unpaid, 1);
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        assertEquals("wo_user", user.result.strUserName);
    }

    @Test
    public void yueMe() throws Exception {
        // The intent carries the service action and the app's own package, and Robolectric is told
        // to hand the binder of a created MyService to a bindService with this intent; without
        // that, the bind would reach no service.
        Intent bind = new Intent("com.ott.plugin.service.IMyService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MyService.class),
                Robolectric.buildService(MyService.class).create().get().onBind(bind));
        assertEquals(0, init("yueMe"));
        String unpaid = order();
        assertEquals(1, pay(unpaid).await());
        MyService.pays = true;
        String paid = order();
        assertEquals(0, pay(paid).await());
        assertServerQuery(unpaid, paid);
        Answer<OperatorUserInfoReuslt> user = userInfo();
        assertEquals(0, user.await());
        // Only the prefix 990101- is checked, so the rest of the user name may vary.
        assertTrue(user.result.strUserName.startsWith("990101-"));
    }

    /** The QR channel that the shipped config names: it takes no payment itself. */
    @Test
    public void qrPayAsShipped() throws Exception {
        // init(null) names no channel, so the channel is the one the shipped config gives.
        assertEquals(0, init(null));
        String refused = order();
        assertEquals(1, pay(refused).await());
        // The query also answers 1, so the refused order is never reported as paid.
        assertQuery(refused, 1);
    }

    /** The box's account provider: one user name row. */
    public static class StbConfig extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created, so buildContentProvider can register
            // it under its authority.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // uri, projection, selection and sort order are all ignored: every query gets the same
            // single row with the columns name and value.
            MatrixCursor rows = new MatrixCursor(new String[] {"name", "value"});
            rows.addRow(new Object[] {"username", "wo_user"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The provider serves reads only: type, insert, delete and update answer null or 0
            // without touching any data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
