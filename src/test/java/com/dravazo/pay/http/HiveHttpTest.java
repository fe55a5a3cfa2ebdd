/*
 * Sends requests through HiveHttpGet and HiveHttpPost to routes on StandInServer and reads back
 * the HiveHttpResponse. The echo route, set before each test, answers with the request's method,
 * Content-Type header and body, so each assertion shows what a call put on the wire. For the form
 * post, the request the server logged is checked instead. The failure cases cover an empty 204
 * answer, a closed port and a missing client certificate.
 */
package com.dravazo.pay.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calberio.texastv.TvTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

/** HiveHttpGet/HiveHttpPost against the stand-in server, whose echo path answers "METHOD Content-Type body". */
@RunWith(TvTestRunner.class)
public class HiveHttpTest {

    private static final String URL = "http://localhost/dravazo/echo";

    @Before
    public void echo() {
        // getFirst gives null when the request has no Content-Type, which is where the null in the
        // GET answers comes from.
        StandInServer.start().route("/dravazo/echo", (request, exchange) -> StandInServer.text(exchange, request.method + " "
                + exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(request.body, StandardCharsets.UTF_8)));
    }

    @Test
    public void getGivesTheBodyAsStringStreamOrBytes() throws Exception {
        HiveHttpResponse string = HiveHttpGet.getEntity(URL, HiveHttpEntityType.STRING);
        assertEquals(200, string.statusCode);
        assertEquals("success", string.errorMessage);
        // A GET has no body and no Content-Type, so the echo is GET, the text null and an empty
        // body, with the trailing space kept.
        assertEquals("GET null ", string.entityString);
        // The header is looked up with the exact spelling Content-type, the key under which
        // headerMap holds it.
        assertEquals("text/plain; charset=utf-8", string.headerMap.get("Content-type"));

        HiveHttpResponse stream = HiveHttpGet.getEntity(URL, HiveHttpEntityType.STREAM);
        // The STREAM entity is read to its end here; BYTES below gives the same content as an
        // array.
        assertEquals("GET null ", new String(stream.entityStream.readAllBytes(), StandardCharsets.UTF_8));

        HiveHttpResponse bytes = HiveHttpGet.getEntity(URL, HiveHttpEntityType.BYTES);
        assertArrayEquals("GET null ".getBytes(StandardCharsets.UTF_8), bytes.entityBytes);
    }

    @Test
    public void eachPostSendsItsBodyWithItsContentType() {
        int type = HiveHttpEntityType.STRING;
        // Each post helper sets its own Content-Type: postString sends text/plain with UTF-8,
        // postApplication a form type, postJson and postXml bare types, and postBytes none, which
        // the echo prints as null.
        assertEquals("POST text/plain; charset=UTF-8 价格", HiveHttpPost.postString(URL, "价格", type).entityString);
        // postApplication sends the form text as given, so %E4%BB%B7 arrives still
        // percent-encoded.
        assertEquals("POST application/x-www-form-urlencoded;charset=utf-8 a=1&b=%E4%BB%B7",
                HiveHttpPost.postApplication(URL, "a=1&b=%E4%BB%B7", type).entityString);
        assertEquals("POST application/json {\"a\":1}", HiveHttpPost.postJson(URL, "{\"a\":1}", type).entityString);
        assertEquals("POST application/xml <a>1</a>", HiveHttpPost.postXml(URL, "<a>1</a>", type).entityString);
        assertArrayEquals("POST null raw".getBytes(StandardCharsets.UTF_8),
                HiveHttpPost.postBytes(URL, "raw".getBytes(StandardCharsets.UTF_8), HiveHttpEntityType.BYTES).entityBytes);
        assertEquals("POST text/plain; charset=UTF-8 e",
                HiveHttpPost.postEntity(URL, new StringEntity("e", StandardCharsets.UTF_8), type).entityString);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("goods", "价格 & 税");
        form.put("amount", "100");
        // For postMap only the status is checked in the response; the last request logged on the
        // echo path must decode to the same goods and amount, including the space and the
        // ampersand.
        assertEquals(200, HiveHttpPost.postMap(URL, form, type).statusCode);
        List<StandInServer.Request> got = StandInServer.start().received("/dravazo/echo");
        assertEquals(form, got.get(got.size() - 1).params);
    }

    @Test
    public void aBodyThatCannotBeReadIsNoSuccess() {
        StandInServer.start().route("/dravazo/none",
                (request, exchange) -> StandInServer.reply(exchange, 204, "text/plain", new byte[0]));
        // A 204 with no body leaves nothing to read as a string, so errorMessage is not success
        // while the status is still kept.
        HiveHttpResponse none = HiveHttpGet.getEntity("http://localhost/dravazo/none", HiveHttpEntityType.STRING);
        assertEquals(204, none.statusCode);
        assertNotEquals("success", none.errorMessage);
    }

    @Test
    public void noAnswerOrNoClientCertificateGivesStatus600() {
        // Port 1 on localhost is expected to refuse the connection, and a call with no answer at
        // all is reported as status 600 with a message.
        HiveHttpResponse refused = HiveHttpGet.getEntity("http://localhost:1/", HiveHttpEntityType.STRING);
        assertEquals(600, refused.statusCode);
        assertNotNull(refused.errorMessage);

        // The count taken before the calls lets the last assertion prove that neither call reached
        // the server.
        int before = StandInServer.start().received("/dravazo/echo").size();
        // A client-certificate path that does not exist stops the request before it is sent,
        // giving the message build error and status 600.
        HiveHttpResponse get = HiveHttpGet.getEntity(URL, HiveHttpEntityType.STRING, "target/no-such.pfx", "pw");
        HiveHttpResponse post = HiveHttpPost.postEntity(URL, new StringEntity("x", StandardCharsets.UTF_8),
                HiveHttpEntityType.STRING, "target/no-such.pfx", "pw");
        assertEquals("build error", get.errorMessage);
        assertEquals(600, post.statusCode);
        assertEquals("build error", post.errorMessage);
        assertTrue(StandInServer.start().received("/dravazo/echo").size() == before);
    }
}
