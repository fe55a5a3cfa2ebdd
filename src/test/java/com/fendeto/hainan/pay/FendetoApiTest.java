/*
 * Drives FendetoApi in two ways: against a local HTTP server for the coin logs, and against result
 * broadcasts for orders and consumes. The first test points a system property at the local
 * address, starts both log queries with asynchronous callbacks and waits for both answers. It then
 * checks the JSON they return and the query parameters the server recorded. The second test queues
 * overlapping asks before any answer, then sends one result broadcast at a time. It expects only
 * the latest callback of each kind to hear an answer, and the consume receiver to be gone
 * afterward.
 */
package com.fendeto.hainan.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.ChannelServer;
import standin.StandInServer;

/** The coin server's order and consume logs, asked for by the box's coin user, and the coin app's answers. */
@RunWith(TvTestRunner.class)
public class FendetoApiTest {

    @Test
    public void orderAndConsumeLogsComeFromTheCoinServer() throws Exception {
        // The server is started before any request is made, so it records every call for the
        // checks at the end.
        StandInServer server = StandInServer.start();
        // The assertions on server.received show that both log queries reach the host named by
        // this property, so the override must come before the queries below.
        ShadowSystemProperties.override("persist.gameserver.host", "http://127.0.0.1:8009");
        // Seeds user ca-logs with zero coins, giving both log queries a known account.
        ChannelServer.setCoins("ca-logs", 0);
        FendetoApi api = new FendetoApi(RuntimeEnvironment.getApplication());
        AtomicReference<String> orders = new AtomicReference<>();
        AtomicReference<String> consumes = new AtomicReference<>();
        // The order query asks for page 1 with size 20 and the consume query for page 2 with size
        // 10; later checks expect l=20 in the order request and p="2" echoed in the consume
        // answer.
        api.orderLogs("ca-logs", "20240101", "20240131", 1, 20, orders::set);
        api.consumeLogs("ca-logs", "20240101", "20240131", 2, 10, consumes::set);
        // The wait's result is not asserted; on timeout a missing answer shows up as a failure in
        // the JSONObject parsing below.
        StartApp.runUntil(() -> orders.get() != null && consumes.get() != null, 10000);
        assertEquals(0, new JSONObject(orders.get()).getInt("code"));
        assertEquals("2", new JSONObject(consumes.get()).getJSONObject("data").getString("p"));
        // get(0) takes the first recorded order-log request; a missing request fails with
        // IndexOutOfBoundsException.
        StandInServer.Request asked = server.received("/api/pay/query_order_logs").get(0);
        assertEquals("20240101", asked.param("start_time"));
        assertEquals("20", asked.param("l"));
    }

    /** Asked twice before an answer, or with no callback: the latest ask alone hears the coin app, once. */
    @Test
    public void theCoinAppsAnswerReachesTheLatestAskOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // This FendetoApi is built on a set-up Activity rather than on the application used for
        // the logs.
        FendetoApi api = new FendetoApi(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> heard = new ArrayList<>();
        api.order("p", "gold", "sp", "m1", "m2", "0", "t1", r -> heard.add("order1 " + r));
        // The second order replaces the first before any answer, so order1 must never appear in
        // heard.
        api.order("p", "gold", "sp", "m1", "m2", "0", "t2", r -> heard.add("order2 " + r));
        // A consume with a null callback is queued, then replaced by t4; the null callback must
        // never be invoked.
        api.consume("p", "gold", "sp", 10, 1, "m", "0", "t3", "n", null);
        api.consume("p", "gold", "sp", 10, 1, "m", "0", "t4", "n", r -> heard.add("consume " + r));
        // Each kind is answered twice; the second answer finds nothing waiting, so heard holds
        // exactly one entry per kind, and a repeated delivery would show up as an extra entry.
        for (String action : new String[] {"order", "consume", "order", "consume"}) {
            app.sendBroadcast(new Intent("com.fendeto.topway." + action + ".result").putExtra("result", "ok"));
            // Idling after each broadcast lets its receiver run before the next is sent, which
            // fixes the order that heard records.
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(List.of("order2 ok", "consume ok"), heard);
        // Once its single answer has been delivered, no receiver for the consume result is still
        // registered on the application.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.fendeto.topway.consume.result")));
    }
}
