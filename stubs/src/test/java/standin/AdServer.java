/*
 * Stand-in for the ad server (the ad SDK tv.huan.ad; hosts ads.example, ads.test.example, ads.adserver.example), part
 * of StandInServer. Not the real decision engine: /a.gif answers every ad slot (lid) with one material built from the
 * request's "^"-separated lid and size, except a lid starting with "noad" (or none), which gets "error:". The
 * material is an image ("I"), or a video ("V") for a lid holding "video"; its click (ldp) type is the lid's last
 * "-X" part when X is D, P, B or M (else P). Its media (/ads/media/) are placeholders it makes itself: a solid
 * picture of the requested size in a colour of the name, or a few bytes standing for a video. Exposure and click
 * tracking GETs (/ads/track/) are only recorded (StandInServer.received). The answer sets a cookie "cf" per lid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class AdServer {

    private AdServer() {
    }

    static void install(StandInServer server) {
        server.route("/a.gif", AdServer::decide);
        server.route("/ads/media/", AdServer::media);
        server.route("/ads/track/", (request, exchange) -> StandInServer.text(exchange, "ok"));
    }

    /** The "^"-separated parameters of an ad query ("%5E" as the JVM's http handler sends "^"). */
    static Map<String, String> adParams(String rawQuery) {
        Map<String, String> out = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.replace("%5E", "^").split("\\^")) {
                int eq = pair.indexOf('=');
                out.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return out;
    }

    private static void decide(StandInServer.Request request, HttpExchange exchange) throws IOException {
        Map<String, String> p = adParams(request.query);
        String lid = p.getOrDefault("l", "");
        if (lid.isEmpty() || lid.startsWith("noad")) {
            StandInServer.text(exchange, "error:no ad for lid " + lid);
            return;
        }
        String base = "http://" + request.host;
        String size = number(p.get("w"), 1280) + "x" + number(p.get("h"), 720);
        boolean video = lid.contains("video");
        String src = base + "/ads/media/" + lid + "_" + size + (video ? ".mp4" : ".png");
        String ldpType = lid.matches(".*-[DPBM]") ? lid.substring(lid.length() - 1) : "P";
        String ldp;
        switch (ldpType) {
            case "D":
                ldp = "{\"ldpType\": \"D\", \"package\": \"com.example.adapp\", \"class\": \"\","
                        + " \"activity\": \"com.example.adapp.MainActivity\", \"appid\": \"" + lid + "\"}";
                break;
            case "B":
                ldp = "{\"ldpType\": \"B\", \"url\": \"" + base + "/ads/media/" + lid + "_full_" + size + ".png\"}";
                break;
            case "M":
                ldp = "{\"ldpType\": \"M\", \"url\": \"" + base + "/ads/media/" + lid + "_full_" + size + ".mp4\"}";
                break;
            default:
                ldp = "{\"ldpType\": \"P\", \"url\": \"" + base + "/ads/landing?l=" + lid + "\"}";
        }
        String track = base + "/ads/track/";
        String body = "{\"ad\": {\"pid\": \"" + lid + "\", \"content\": [{"
                + "\"src\": \"" + src + "\", \"type\": \"" + (video ? "V" : "I") + "\", \"md5\": \"" + md5(src) + "\","
                + " \"show_time\": 5, \"pvm\": \"" + track + "pv?l=" + lid + "\","
                + " \"pvtpm\": [{\"pvtpm\": \"" + track + "tpv?l=" + lid + "\"}],"
                + " \"clickm\": \"" + track + "click?l=" + lid + "\", \"clicktpm\": \"" + track + "tclick?l=" + lid + "\","
                + " \"ldp\": " + ldp + "}]}}";
        exchange.getResponseHeaders().add("Set-Cookie",
                "cf=" + md5(lid).substring(0, 8) + "; expires=Fri, 31 Dec 2100 23:59:59 GMT");
        StandInServer.json(exchange, body);
    }

    /** NAME_WxH.png: a solid picture of that size (at most 1920x1080); NAME_WxH.mp4: a few bytes for a video. */
    private static void media(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (name.endsWith(".mp4")) {
            StandInServer.reply(exchange, 200, "video/mp4",
                    ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int w = 1280, h = 720;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name);
        if (m.find()) {
            w = Math.max(1, Math.min(1920, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1080, Integer.parseInt(m.group(2))));
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.reply(exchange, 200, "image/png", out.toByteArray());
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
