/*
 * Stand-in for the payment core's servers, part of StandInServer. The pay server (index/api/index): app info from its
 * own small registry of apps (type 1), orders (type 2: recorded, unpaid; a price above LIMIT_FEN gets ErrCode 4051),
 * pay-result reports (3), monthly goods (5), order look-up by CP order id (8) and pay state (9: unpaid until a test
 * calls markPaid); the subscription zone (cycle/cycletopic/cycleGames, cycleTopicStatus: app 10001 under brand "zone"
 * is a zone game, paid once its owner has a paid order of the zone's goods) and the zone's banner. The user server on
 * port 86: hallapi/hall/index (exit-dialog details: recommended game and driver, for every brand), the picture, the
 * recommended game's APK and the driver APK (hallapi/hall/driver), oauth/user/quickCreateUser (operator accounts:
 * made on first use, refused with another password). The data server's analytics upload (data/upload), kept in
 * StandInServer.received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class PayServer {

    /** The highest order total (fen) the pay server takes; above it, ErrCode 4051. */
    public static final int LIMIT_FEN = 200000;

    private static final String PAY = "http://pay.vendor.example/";
    private static final String HALL = "http://user.vendor.example:86/hallapi/hall/";

    /** The apps the pay server knows: app id, then its key and details. */
    private static final Map<String, String[]> APPS = new LinkedHashMap<>();
    /** Orders by CP order id. */
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    /** Operator accounts: channel/user name -> password, open id. */
    private static final Map<String, String[]> USERS = new LinkedHashMap<>();
    /** The exit details by brand: ison (the recommend screen and its game), isshow (the driver); others get none. */
    private static final Map<String, String[]> HALL_BRANDS = new LinkedHashMap<>();
    private static int serial;

    static {
        // appId -> appKey, name, provider, service phone, platform id, platform key
        APPS.put("10001", new String[] {"a3f9c2e17b5d4e60", "Texas TV", "Calberio Games", "400-000-0000",
                "900001", "b7e4d1c0a9f84e3a"});
        // the subscription zone's own app
        APPS.put("20001", new String[] {"5c0e8a61f2d94b77", "Game Zone", "Calberio Games", "400-000-0000",
                "900002", "e2a9c4f60b7d1358"});
        HALL_BRANDS.put("calberio", new String[] {"1", "1"});
    }

    private static final class Order {
        String appId, orderId, cpOrderId, channelId, goodsId, openId;
        int priceFen, count;
        boolean paid;
        String report = "";
    }

    private PayServer() {
    }

    /** A test's own call: the order with this CP order id has been paid. False if there is no such order. */
    public static synchronized boolean markPaid(String cpOrderId) {
        Order order = ORDERS.get(cpOrderId);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }

    /** The total (fen) of the order with this pay-server order id; 0 if there is none. */
    static synchronized int totalFen(String orderId) {
        for (Order o : ORDERS.values()) {
            if (o.orderId.equals(orderId)) {
                return o.priceFen;
            }
        }
        return 0;
    }

    /** The last pay-result report (type 3) for this CP order id ("" if none). */
    public static synchronized String report(String cpOrderId) {
        Order order = ORDERS.get(cpOrderId);
        return order == null ? "" : order.report;
    }

    static void install(StandInServer server) {
        server.listen(86);
        server.route("/index/api/index", PayServer::payApi);
        server.route("/cycle/cycletopic/cycleGames", (r, ex) -> StandInServer.json(ex,
                envelope(1, "{\"status\":" + (isZoneGame(r) ? 1 : 0) + "}", 0, "")));
        server.route("/cycle/cycletopic/cycleTopicStatus", PayServer::zone);
        server.route("/cycle/cycletopic/banner.png", (r, ex) -> png(ex, new Color(0x6A, 0x1B, 0x9A)));
        server.route("/hallapi/hall/index", PayServer::hall);
        server.route("/hallapi/hall/recommend.png", (r, ex) -> png(ex, new Color(0x1E, 0x3A, 0x5F)));
        server.route("/hallapi/hall/game.apk", (r, ex) -> apk(ex, "com.calberio.recommend"));
        server.route("/hallapi/hall/driver", (r, ex) -> apk(ex, "com.renmevex.tv"));
        server.route("/oauth/user/quickCreateUser", PayServer::quickCreateUser);
        server.route("/data/upload", PayServer::upload);
    }

    private static synchronized void payApi(StandInServer.Request r, HttpExchange ex) throws IOException {
        String type = String.valueOf(r.param("responseType"));
        String appId = r.param("strAppId");
        String[] app = appId == null ? null : APPS.get(appId);
        String key = r.param("strAppSecret") != null ? r.param("strAppSecret") : r.param("strAppKey");
        if (!type.equals("9") && (app == null || !app[0].equals(key))) {
            StandInServer.json(ex, envelope(0, "", 1001, "unknown app or wrong secret"));
            return;
        }
        switch (type) {
            case "1":
                StandInServer.json(ex, envelope(1, "{\"strAppId\":" + q(appId) + ",\"strAppKey\":" + q(app[0])
                        + ",\"strAppName\":" + q(app[1]) + ",\"strAppProvider\":" + q(app[2]) + ",\"strServiceTel\":"
                        + q(app[3]) + ",\"strPlatformId\":" + q(app[4]) + ",\"strPlatformKey\":" + q(app[5])
                        + ",\"strCycleAppId\":" + q(appId + "_month") + ",\"strNotifyUrl\":"
                        + q(PAY + "index/notify/" + r.param("strPayChannelId")) + "}", 0, ""));
                return;
            case "2":
                order(r, ex, app);
                return;
            case "3": {
                Order order = ORDERS.get(r.param("strCPOrderId"));
                if (order != null) {
                    order.report = "bIsSuccess=" + r.param("bIsSuccess") + " iOrderStatus=" + r.param("iOrderStatus");
                }
                StandInServer.json(ex, envelope(1, "", 0, ""));
                return;
            }
            case "5":
                StandInServer.json(ex, envelope(1, "{\"cycleProductId\":" + q(appId + "_month")
                        + ",\"cycleThirdAppId\":" + q(app[4]) + ",\"cycleThirdAppName\":" + q(app[1])
                        + ",\"cycleThirdPackage\":\"com.calberio.texastv\",\"cycleNote\":\"30 days\","
                        + "\"cycleNotifyURL\":" + q(PAY + "index/notify/cycle") + ",\"cyclePrice\":\"1500\","
                        + "\"cycleDiscountPrice\":\"1500\"}", 0, ""));
                return;
            case "8": {
                Order order = ORDERS.get(r.param("strCPOrderId"));
                if (order == null || !order.appId.equals(appId)) {
                    StandInServer.json(ex, envelope(0, "", 4040, "no such order"));
                    return;
                }
                StandInServer.json(ex, envelope(1, "{\"strOrderId\":" + q(order.orderId) + ",\"str3rdOrderId\":\"\","
                        + "\"strCPOrderId\":" + q(order.cpOrderId) + ",\"strPayChannelId\":" + q(order.channelId)
                        + ",\"str3rdAppId\":" + q(appId) + ",\"str3rdAppKey\":" + q(app[0]) + ",\"strGoodsId\":"
                        + q(order.goodsId) + "}", 0, ""));
                return;
            }
            case "9": {
                Order order = ORDERS.get(r.param("strCPOrderId"));
                if (order == null || !order.channelId.equals(r.param("strPayChannelId"))) {
                    StandInServer.json(ex, envelope(0, "", 4040, "no such order"));
                    return;
                }
                StandInServer.json(ex, envelope(1, "{\"ipayStatus\":" + (order.paid ? 0 : 1) + ",\"strMsg\":"
                        + q(order.paid ? "paid" : "not paid") + ",\"strAppId\":" + q(order.appId) + ",\"strAppKey\":"
                        + q(APPS.get(order.appId)[0]) + ",\"strGoodsId\":" + q(order.goodsId)
                        + ",\"str3rdPayChannel\":" + q(order.channelId) + ",\"strCPOrderId\":" + q(order.cpOrderId)
                        + ",\"strOrderId\":" + q(order.orderId) + ",\"strUserOpenId\":" + q(order.openId)
                        + ",\"strGoodsPrice\":" + q(String.valueOf(order.priceFen)) + "}", 0, ""));
                return;
            }
            default:
                StandInServer.json(ex, envelope(0, "", 1, "responseType " + type + " not served"));
        }
    }

    /** Type 2: the price of one unit in fen, and the count; the order (its total) is recorded unpaid. */
    private static void order(StandInServer.Request r, HttpExchange ex, String[] app) throws IOException {
        int unit;
        int fen;
        int count;
        try {
            count = Math.max(1, Integer.parseInt(r.param("iCount")));
            unit = new BigDecimal(r.param("strGoodsPrice")).movePointRight(2).intValueExact();
            fen = unit * count;
        } catch (RuntimeException e) {
            StandInServer.json(ex, envelope(0, "", 4001, "bad price or count"));
            return;
        }
        if (fen <= 0 || r.param("strCPOrderId") == null || r.param("strCPOrderId").isEmpty()) {
            StandInServer.json(ex, envelope(0, "", 4001, "bad price or order id"));
            return;
        }
        if (fen > LIMIT_FEN) {
            StandInServer.json(ex, envelope(0, "", 4051, "price above the limit"));
            return;
        }
        Order order = new Order();
        order.appId = r.param("strAppId");
        order.orderId = "CB" + (100000 + ++serial);
        order.cpOrderId = r.param("strCPOrderId");
        order.channelId = r.param("strPayChannelId");
        order.goodsId = r.param("strGoodsId");
        order.openId = r.param("strOpenId");
        order.priceFen = fen;
        order.count = count;
        ORDERS.put(order.cpOrderId, order);
        StandInServer.json(ex, envelope(1, "{\"strOrderId\":" + q(order.orderId) + ",\"strGoodsId\":"
                + q(order.goodsId) + ",\"strGoodsName\":" + q("Goods " + order.goodsId) + ",\"strPrice\":" + unit
                + ",\"iCount\":" + count + ",\"strPackageName\":\"com.calberio.texastv\",\"strApplicationName\":"
                + q(app[1]) + ",\"strDiscountPrice\":" + unit + ",\"strDiscountDesc\":\"\",\"sp_orderid\":"
                + q("sp" + order.orderId) + "}", 0, ""));
    }

    private static boolean isZoneGame(StandInServer.Request r) {
        return "10001".equals(r.param("appid")) && "zone".equals(r.param("brand"));
    }

    /** cycleTopicStatus: the zone's offer; cycleTime (days) is 30 once the user has a paid order of its goods. */
    private static synchronized void zone(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (!isZoneGame(r)) {
            StandInServer.json(ex, envelope(1, "{\"cycleTopicStatus\":0,\"cycleTime\":0}", 0, ""));
            return;
        }
        boolean paid = false;
        for (Order o : ORDERS.values()) {
            paid |= o.paid && "20001".equals(o.appId) && "zone_month".equals(o.goodsId)
                    && o.openId != null && o.openId.equals(r.param("openid"));
        }
        StandInServer.json(ex, envelope(1, "{\"cycleAppid\":\"20001\",\"cycleSecret\":" + q(APPS.get("20001")[0])
                + ",\"topicBanner\":" + q(PAY + "cycle/cycletopic/banner.png") + ",\"topicPayDesc\":"
                + q("All games of the zone, 30 days") + ",\"cycleTopicStatus\":1,\"cycleTime\":" + (paid ? 30 : 0)
                + ",\"goods_price\":1990,\"goods_lajionid\":\"zone_month\",\"goods_currency\":\"RMB\"}", 0, ""));
    }

    private static void hall(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (!"99".equals(r.param("responseType"))) {
            StandInServer.json(ex, envelope(0, "", 1, "responseType not served"));
            return;
        }
        String[] shown = HALL_BRANDS.getOrDefault(r.param("channel"), new String[] {"0", "0"});
        String result = "{\"ison\":" + q(shown[0]) + ",\"isshow\":" + q(shown[1]) + ",\"channel\":"
                + q(r.param("channel")) + ",\"backurl\":" + q(HALL + "recommend.png") + ",\"codeurl\":"
                + q(HALL + "game") + ",\"downurl\":" + q(HALL + "game.apk") + ",\"package\":\"com.calberio.recommend\"}";
        StandInServer.json(ex, envelope(1, result, 0, ""));
    }

    private static synchronized void quickCreateUser(StandInServer.Request r, HttpExchange ex) throws IOException {
        String name = r.param("username");
        String password = r.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            StandInServer.json(ex, "{\"status\":0,\"msg\":\"user name or password missing\"}");
            return;
        }
        String account = r.param("channel") + "/" + name;
        String[] user = USERS.get(account);
        if (user == null) {
            user = new String[] {password, "op" + (100000 + ++serial)};
            USERS.put(account, user);
        } else if (!user[0].equals(password)) {
            StandInServer.json(ex, "{\"status\":0,\"msg\":\"wrong password\"}");
            return;
        }
        StandInServer.json(ex, "{\"status\":1,\"data\":{\"openid\":" + q(user[1]) + "}}");
    }

    /** Takes a run's analytics record: a JSON object with the device's uuid. */
    private static void upload(StandInServer.Request r, HttpExchange ex) throws IOException {
        String body = new String(r.body, StandardCharsets.UTF_8).trim();
        boolean ok = body.startsWith("{") && body.endsWith("}") && body.contains("\"uuid\"");
        StandInServer.json(ex, ok ? "{\"Status\":1}" : "{\"Status\":0,\"ErrMsg\":\"not an analytics record\"}");
    }

    private static String envelope(int status, String result, int errCode, String errMsg) {
        return "{\"Status\":" + status + ",\"Result\":" + (result.isEmpty() ? "\"\"" : result) + ",\"ErrCode\":"
                + errCode + ",\"ErrMsg\":" + q(errMsg) + "}";
    }

    private static String q(String s) {
        if (s == null) {
            return "\"\"";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A picture: one plain colour. */
    private static void png(HttpExchange ex, Color color) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.reply(ex, 200, "image/png", out.toByteArray());
    }

    /** A placeholder package: a zip naming the package it stands for. */
    private static void apk(HttpExchange ex, String packageName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write(packageName.getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.reply(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
    }
}
