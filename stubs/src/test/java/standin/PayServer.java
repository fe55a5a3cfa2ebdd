/*
 * Stand-in for the payment core's servers, part of StandInServer: the pay server (index/api/index; app info from
 * its own small registry of apps, cycle/cycletopic/cycleGames), the user server on port 86 (hallapi/hall/index:
 * exit-dialog details and their picture) and the data server's analytics upload (data/upload, kept in
 * StandInServer.received). Pay, order and query types, the other cycle paths and the Wxapppay paths are not served
 * yet: they get the failure reply.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class PayServer {

    /** The apps the pay server knows: app id, then its key and details. */
    private static final Map<String, String[]> APPS = new LinkedHashMap<>();

    static {
        // appId -> appKey, name, provider, service phone, platform id, platform key
        APPS.put("10001", new String[] {"a3f9c2e17b5d4e60", "Texas TV", "Calberio Games", "400-000-0000",
                "900001", "b7e4d1c0a9f84e3a"});
    }

    private PayServer() {
    }

    static void install(StandInServer server) {
        server.listen(86);
        server.route("/index/api/index", PayServer::payApi);
        server.route("/cycle/cycletopic/cycleGames", (r, ex) -> StandInServer.json(ex,
                envelope(1, "{\"status\":0}", 0, "")));
        // not served yet: the failure reply (the core repeats a request that gets no 200 answer)
        server.route("/cycle/", (r, ex) -> StandInServer.json(ex, envelope(0, "", 1, "not served")));
        server.route("/index/Wxapppay/", (r, ex) -> StandInServer.json(ex, envelope(0, "", 1, "not served")));
        server.route("/hallapi/hall/index", PayServer::hall);
        server.route("/hallapi/hall/recommend.png", (r, ex) -> StandInServer.reply(ex, 200, "image/png",
                picture()));
        server.route("/data/upload", PayServer::upload);
    }

    private static void payApi(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (!"1".equals(r.param("responseType"))) {
            StandInServer.json(ex, envelope(0, "", 1, "responseType " + r.param("responseType") + " not served"));
            return;
        }
        String appId = r.param("strAppId");
        String[] app = appId == null ? null : APPS.get(appId);
        if (app == null || !app[0].equals(r.param("strAppSecret"))) {
            StandInServer.json(ex, envelope(0, "", 1001, "unknown app or wrong secret"));
            return;
        }
        String result = "{\"strAppId\":" + q(appId) + ",\"strAppKey\":" + q(app[0]) + ",\"strAppName\":" + q(app[1])
                + ",\"strAppProvider\":" + q(app[2]) + ",\"strServiceTel\":" + q(app[3]) + ",\"strPlatformId\":"
                + q(app[4]) + ",\"strPlatformKey\":" + q(app[5]) + ",\"strCycleAppId\":\"\",\"strNotifyUrl\":"
                + q("http://pay.vendor.example/index/notify/" + r.param("strPayChannelId")) + "}";
        StandInServer.json(ex, envelope(1, result, 0, ""));
    }

    private static void hall(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (!"99".equals(r.param("responseType"))) {
            StandInServer.json(ex, envelope(0, "", 1, "responseType not served"));
            return;
        }
        String base = "http://user.vendor.example:86/hallapi/hall/";
        String result = "{\"ison\":\"1\",\"isshow\":\"0\",\"channel\":" + q(r.param("channel")) + ",\"backurl\":"
                + q(base + "recommend.png") + ",\"codeurl\":" + q(base + "game") + ",\"downurl\":"
                + q(base + "game.apk") + ",\"package\":\"com.calberio.recommend\"}";
        StandInServer.json(ex, envelope(1, result, 0, ""));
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

    /** The recommended game's picture: one plain colour. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E, 0x3A, 0x5F));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
