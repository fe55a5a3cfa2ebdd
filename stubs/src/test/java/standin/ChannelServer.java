/*
 * Stand-in for the pay channels' vendor hosts, part of StandInServer. Every order is unpaid until a test calls
 * markPaid with its id (the vendor's own record of a payment made in its cashier).
 *  - WeChat app pay on the pay host: index/Wxapppay/unifiedOrder (records the order, answers the app-pay request
 *    fields) and index/Wxapppay/getOrderInfo (status 1 paid, 0 not; an unknown order gets the failure reply).
 *  - Domy (pay.pthv.gitv.tv): trade/unified/query/1.json by out_trade_no (trade_status 2 paid, 1 not).
 *  - Konka (tvpay.kkapp.com): the cashier page kkpayserver/cashier.do (records the order; the page goes on to
 *    selnolixpay://result?ret_code=0 when paid, 1 when not, -1 for an order without a digits cp_id or a sign) and
 *    kkpayserver/OrderInfo/GetOrderInfo.do (pay_result SUCCESS or NOTPAY; ret_code 1 for an unknown order; no ret
 *    object while a test sets konkaWithoutRet).
 *  - Jiangsu Mobile HDC (the runs set jsmobile.host=127.0.0.1): port 8081 sso/loginUserInfo/cmtokenid/<token> (with
 *    an HDCAUTH header: the XML user info with a phone number made from the token, as a JSON string), and
 *    HDC/1.0/hop/svc/pay/toPay.ajax (the H5 cashier's address; empty for an order without appid, token, transid or
 *    backUrl), whose page goes on to the order's backUrl.
 *  - Fendeto coins on port 8009 (a test sets persist.gameserver.host=http://127.0.0.1:8009): api/pay/
 *    get_or_createuser, <product>/query_coins (the balance a test sets with setCoins, else 0), query_order_logs and
 *    query_consume_logs (no entries: orders and consumes are made in the outside coin app).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ChannelServer {

    private static final Set<String> PAID = new HashSet<>();
    /** WeChat pre-orders: CP order id -> goods id. */
    private static final Map<String, String> WECHAT_ORDERS = new HashMap<>();
    /** Konka cashier orders: cp_order_id -> goods name, price (yuan). */
    private static final Map<String, String[]> KONKA_ORDERS = new HashMap<>();
    /** Fendeto users: user id -> coins. */
    private static final Map<String, Integer> COINS = new HashMap<>();
    private static int serial;

    private ChannelServer() {
    }

    /** A test's own call: the vendor holds the order with this id (CP or CalbeRio order id, as the vendor knows it) as paid. */
    public static synchronized void markPaid(String orderId) {
        PAID.add(orderId);
    }

    /** A test's own switch: Konka's order query answers with no ret object. */
    public static volatile boolean konkaWithoutRet;

    /** A test's own call: the Fendeto user's coin balance. */
    public static synchronized void setCoins(String userId, int coins) {
        COINS.put(userId, coins);
    }

    static void install(StandInServer server) {
        server.listen(8081);
        server.listen(8009);
        server.route("/index/Wxapppay/unifiedOrder", ChannelServer::unifiedOrder);
        server.route("/index/Wxapppay/getOrderInfo", ChannelServer::weChatOrderInfo);
        server.route("/trade/unified/query/1.json", ChannelServer::domyQuery);
        server.route("/kkpayserver/cashier.do", ChannelServer::konkaCashier);
        server.route("/kkpayserver/OrderInfo/GetOrderInfo.do", ChannelServer::konkaQuery);
        server.route("/bussiness/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/", ChannelServer::hdcUserInfo);
        server.route("/HDC/1.0/hop/svc/pay/toPay.ajax", ChannelServer::hdcToPay);
        server.route("/HDC/1.0/hop/svc/pay/h5", (r, ex) -> page(ex, r.param("backUrl")));
        server.route("/api/pay/", ChannelServer::fendeto);
    }

    private static synchronized void unifiedOrder(StandInServer.Request r, HttpExchange ex) throws IOException {
        String cpOrder = r.param("cpOrder");
        if (empty(cpOrder) || empty(r.param("goodsId")) || empty(r.param("calberioAppid"))) {
            StandInServer.json(ex, envelope(0, "", "cpOrder, goodsId or calberioAppid missing"));
            return;
        }
        WECHAT_ORDERS.put(cpOrder, r.param("goodsId"));
        String n = String.valueOf(++serial);
        StandInServer.json(ex, envelope(1, "{\"appPayJson\":{\"appid\":" + q(r.param("wxAppid"))
                + ",\"partnerid\":\"1900000001\",\"prepayid\":" + q("wx" + n) + ",\"noncestr\":" + q("nonce" + n)
                + ",\"timestamp\":" + q(String.valueOf(System.currentTimeMillis() / 1000))
                + ",\"package\":\"Sign=WXPay\",\"sign\":" + q("sign" + n) + "}}", ""));
    }

    private static synchronized void weChatOrderInfo(StandInServer.Request r, HttpExchange ex) throws IOException {
        String cpOrder = r.param("cpOrder");
        if (cpOrder == null || !WECHAT_ORDERS.containsKey(cpOrder)) {
            StandInServer.json(ex, envelope(0, "", "no such order"));
            return;
        }
        StandInServer.json(ex, envelope(1, "{\"status\":" + (PAID.contains(cpOrder) ? 1 : 0) + "}", ""));
    }

    private static synchronized void domyQuery(StandInServer.Request r, HttpExchange ex) throws IOException {
        String order = r.param("out_trade_no");
        if (empty(order) || empty(r.param("partner_id")) || empty(r.param("sign"))) {
            StandInServer.json(ex, "{\"return_code\":\"001\",\"return_msg\":\"out_trade_no, partner_id or sign missing\"}");
            return;
        }
        boolean paid = PAID.contains(order);
        StandInServer.json(ex, "{\"return_code\":\"000\",\"return_msg\":\"ok\",\"out_trade_no\":" + q(order)
                + ",\"trade_status\":" + (paid ? 2 : 1) + ",\"trade_no\":" + q(paid ? "dm" + order : "")
                + ",\"product_name\":\"\",\"payment_channel\":" + q(paid ? "cashier" : "") + ",\"total_amount\":"
                + PayServer.totalFen(order) + "}");
    }

    private static synchronized void konkaCashier(StandInServer.Request r, HttpExchange ex) throws IOException {
        String order = r.param("cp_order_id");
        String cpId = r.param("cp_id");
        String result;
        if (empty(order) || empty(cpId) || !cpId.chars().allMatch(Character::isDigit) || empty(r.param("sign"))) {
            result = "ret_code=-1&ret_msg=invalid%20order";
        } else {
            KONKA_ORDERS.put(order, new String[] {r.param("goods_name"), r.param("price")});
            result = PAID.contains(order) ? "ret_code=0&ret_msg=paid" : "ret_code=1&ret_msg=not%20paid";
        }
        page(ex, "selnolixpay://result?" + result);
    }

    private static synchronized void konkaQuery(StandInServer.Request r, HttpExchange ex) throws IOException {
        String order = r.param("cp_order_id");
        String[] known = order == null ? null : KONKA_ORDERS.get(order);
        if (konkaWithoutRet) {
            StandInServer.json(ex, "{}");
            return;
        }
        if (known == null || empty(r.param("sign"))) {
            StandInServer.json(ex, "{\"ret\":{\"ret_code\":\"1\",\"ret_msg\":\"no such order\"}}");
            return;
        }
        boolean paid = PAID.contains(order);
        StandInServer.json(ex, "{\"ret\":{\"ret_code\":\"0\",\"ret_msg\":\"ok\"},\"data\":{\"out_trade_id\":"
                + q(order) + ",\"goods_name\":" + q(known[0]) + ",\"pay_channel\":" + q(paid ? "cashier" : "")
                + ",\"price\":" + q(known[1]) + ",\"pay_result\":" + q(paid ? "SUCCESS" : "NOTPAY") + "}}");
    }

    private static void hdcUserInfo(StandInServer.Request r, HttpExchange ex) throws IOException {
        String token = r.path.substring(r.path.lastIndexOf('/') + 1);
        String auth = r.headers.get("authorization");
        if (token.isEmpty() || auth == null || !auth.startsWith("HDCAUTH appid=")) {
            StandInServer.reply(ex, 401, "text/plain", "no HDCAUTH".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String phone = "138" + String.format("%08d", Math.floorMod(token.hashCode(), 100000000));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LoginUserInfoResponse><phoneNum>" + phone
                + "</phoneNum></LoginUserInfoResponse>";
        StandInServer.json(ex, q(xml));
    }

    private static void hdcToPay(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (empty(r.param("appid")) || empty(r.param("token")) || empty(r.param("transid"))
                || empty(r.param("backUrl"))) {
            StandInServer.text(ex, "");
            return;
        }
        StandInServer.text(ex, "http://" + r.host + "/HDC/1.0/hop/svc/pay/h5?transid=" + enc(r.param("transid"))
                + "&backUrl=" + enc(r.param("backUrl")));
    }

    private static synchronized void fendeto(StandInServer.Request r, HttpExchange ex) throws IOException {
        String user = r.param("userid");
        String call = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (empty(user)) {
            StandInServer.json(ex, "{\"code\":1,\"data\":\"\",\"message\":\"no user id\"}");
        } else if (call.equals("get_or_createuser")) {
            COINS.putIfAbsent(user, 0);
            StandInServer.json(ex, "{\"code\":0,\"data\":{\"userid\":" + q(user) + ",\"coins\":" + COINS.get(user)
                    + "},\"message\":\"ok\"}");
        } else if (!COINS.containsKey(user)) {
            StandInServer.json(ex, "{\"code\":2,\"data\":\"\",\"message\":\"no such user\"}");
        } else if (call.equals("query_coins")) {
            StandInServer.json(ex, "{\"code\":0,\"data\":{\"coins\":" + COINS.get(user) + "},\"message\":\"ok\"}");
        } else if (call.equals("query_order_logs") || call.equals("query_consume_logs")) {
            StandInServer.json(ex, "{\"code\":0,\"data\":{\"p\":" + q(r.param("p")) + ",\"l\":" + q(r.param("l"))
                    + ",\"total\":0,\"list\":[]},\"message\":\"ok\"}");
        } else {
            StandInServer.reply(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A cashier page that goes on to the given address when it has loaded. */
    private static void page(HttpExchange ex, String next) throws IOException {
        StandInServer.reply(ex, 200, "text/html; charset=utf-8", ("<html><body><script>location.href='"
                + String.valueOf(next).replace("'", "%27") + "';</script></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(int status, String result, String errMsg) {
        return "{\"Status\":" + status + ",\"Result\":" + (result.isEmpty() ? "\"\"" : result) + ",\"ErrCode\":"
                + (status == 1 ? 0 : 4040) + ",\"ErrMsg\":" + q(errMsg) + "}";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String q(String s) {
        if (s == null) {
            return "\"\"";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
