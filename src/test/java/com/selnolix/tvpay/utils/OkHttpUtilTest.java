/*
 * Calls OkHttpUtil.get and post against StandInServer and checks the HTTP status, business code
 * and body of each Result. A known GET route must answer 200 with business code 1 and a body
 * containing "no such order". A POST to an unknown path must answer 404 with business code 0.
 */
package com.selnolix.tvpay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calberio.texastv.TvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

/** GET and POST through the Konka SDK's client: the server's status, a business code and the body. */
@RunWith(TvTestRunner.class)
public class OkHttpUtilTest {

    @Test
    public void getAndPostAnswerWithTheServersStatusAndBody() throws Exception {
        // Started first, so the pay host's requests have a server to answer them.
        StandInServer.start();
        OkHttpUtil.Result got = OkHttpUtil.get("http://tvpay.kkapp.com/kkpayserver/OrderInfo/GetOrderInfo.do"
                + "?cp_order_id=none&sign=s");
        assertEquals(200, got.getHttpCode());
        assertEquals(1, got.getBusinessCode());
        // The message argument prints the whole body if the text is missing.
        assertTrue(got.getResponse(), got.getResponse().contains("no such order"));
        OkHttpUtil.Result posted = OkHttpUtil.post("http://tvpay.kkapp.com/kkpayserver/none", "{\"a\":1}");
        assertEquals(404, posted.getHttpCode());
        assertEquals(0, posted.getBusinessCode());
    }
}
