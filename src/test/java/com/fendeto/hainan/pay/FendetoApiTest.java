package com.fendeto.hainan.pay;

import static org.junit.Assert.assertEquals;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.ChannelServer;
import standin.StandInServer;

/** The coin server's order and consume logs, asked for by the box's coin user. */
@RunWith(TvTestRunner.class)
public class FendetoApiTest {

    @Test
    public void orderAndConsumeLogsComeFromTheCoinServer() throws Exception {
        StandInServer server = StandInServer.start();
        ShadowSystemProperties.override("persist.gameserver.host", "http://127.0.0.1:8009");
        ChannelServer.setCoins("ca-logs", 0);
        FendetoApi api = new FendetoApi(RuntimeEnvironment.getApplication());
        AtomicReference<String> orders = new AtomicReference<>();
        AtomicReference<String> consumes = new AtomicReference<>();
        api.orderLogs("ca-logs", "20240101", "20240131", 1, 20, orders::set);
        api.consumeLogs("ca-logs", "20240101", "20240131", 2, 10, consumes::set);
        StartApp.runUntil(() -> orders.get() != null && consumes.get() != null, 10000);
        assertEquals(0, new JSONObject(orders.get()).getInt("code"));
        assertEquals("2", new JSONObject(consumes.get()).getJSONObject("data").getString("p"));
        StandInServer.Request asked = server.received("/api/pay/query_order_logs").get(0);
        assertEquals("20240101", asked.param("start_time"));
        assertEquals("20", asked.param("l"));
    }
}
