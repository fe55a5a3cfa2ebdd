/*
 * Stand-in for the login centre's servers, part of StandInServer: the user server (user.service.example: account
 * login, phone registration and password reset with SMS codes, WeChat client login), the QR login server
 * (pay.service.example/oauth/wxlogin: QR sessions), the game data server (user.example) and the WeChat web API
 * (https://api.weixin.qq.com: access token and user info for a code). A plain sign-in stand-in: it keeps its own
 * accounts (registration creates one, login checks the password, reset changes it), sends no SMS (a test reads the
 * code it expects through smsCode), leaves a QR session unscanned until a test calls scan, and keeps game data per
 * app and user. It reads the "data" fields as the client packs them: 3DES-ECB/PKCS5 with the MD5 of the key head
 * and the request's time (yyyy:MM:dd#HH-mm-ss, GMT+8) as the key K1K2K1, Base64 with line breaks.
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class LoginServer {

    /** Test switch: the user server's answers leave out "status" (as an error page of a real server might). */
    public static volatile boolean omitStatus;

    private static final String LOGIN_KEY_HEAD = "<login-key-head>";
    private static final String GAME_KEY_HEAD = "<game-key-head>";
    private static final String ICON = "http://user.service.example/oauth/user/icon.png";

    /** username -> {password, openid} */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();
    /** phone -> {type, code} of the last SMS code sent */
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    /** phone -> resultCode of a confirmed registration code */
    private static final Map<String, String> CONFIRMED = new ConcurrentHashMap<>();
    /** phones whose reset code was confirmed */
    private static final Map<String, Boolean> RESETTING = new ConcurrentHashMap<>();
    /** searchId -> nickname of the WeChat user who scanned it ("" while unscanned) */
    private static final Map<String, String> QR = new ConcurrentHashMap<>();
    private static volatile String lastSearchId;
    /** WeChat code or access token -> WeChat user id */
    private static final Map<String, String> WECHAT = new ConcurrentHashMap<>();
    /** appid + " " + openid -> game data as sent (url-encoded) */
    private static final Map<String, String> GAME_DATA = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private LoginServer() {
    }

    static void install(StandInServer server) {
        server.listenTls(443, "api.weixin.qq.com");
        server.route("/oauth/user/", LoginServer::user);
        server.route("/oauth/wxlogin/", LoginServer::wxlogin);
        server.route("/sns/", LoginServer::wechat);
    }

    /** The SMS code the server last sent to this phone (null if none). */
    public static String smsCode(String phone) {
        String[] sms = SMS.get(phone);
        return sms == null ? null : sms[1];
    }

    /** Creates an account (as a registration does); returns its openid. */
    public static String addAccount(String username, String password) {
        String openid = "o-" + UUID.randomUUID().toString().substring(0, 8);
        ACCOUNTS.put(username, new String[] {password, openid});
        return openid;
    }

    /** Marks the last QR session as scanned by a WeChat user of this name; returns its searchId. */
    public static String scan(String nickname) {
        QR.put(lastSearchId, nickname);
        return lastSearchId;
    }

    private static void user(StandInServer.Request r, HttpExchange ex) throws IOException {
        String path = r.path.substring("/oauth/user/".length());
        String phone = r.param("phone");
        switch (path) {
            case "loginByAccount": {
                Map<String, String> data = open(r, LOGIN_KEY_HEAD);
                String[] account = data == null ? null : ACCOUNTS.get(data.get("username"));
                if (account != null && account[0].equals(data.get("password"))) {
                    StandInServer.json(ex, userAnswer(account[1], data.get("username")));
                } else {
                    StandInServer.json(ex, "{\"Status\":0,\"Result\":{\"msg\":\"wrong account or password\"}}");
                }
                return;
            }
            case "checkPhone": {
                boolean known = ACCOUNTS.containsKey(phone);
                // type 1 registers a new phone, type 2 resets the password of a known one
                boolean ok = phone != null && ("1".equals(r.param("type")) ? !known : known);
                if (ok) {
                    SMS.put(phone, new String[] {r.param("type"), String.format("%04d", RANDOM.nextInt(10000))});
                }
                answer(ex, ok, "");
                return;
            }
            case "checkCode": {
                String[] sms = SMS.get(r.param("username"));
                boolean ok = sms != null && "1".equals(sms[0]) && sms[1].equals(r.param("code"));
                String resultCode = UUID.randomUUID().toString();
                if (ok) {
                    SMS.remove(r.param("username"));
                    CONFIRMED.put(r.param("username"), resultCode);
                }
                answer(ex, ok, ok ? ",\"data\":{\"resultCode\":\"" + resultCode + "\"}" : "");
                return;
            }
            case "addUser": {
                String name = r.param("username");
                boolean ok = name != null && r.param("resultCode") != null
                        && r.param("resultCode").equals(CONFIRMED.remove(name)) && !ACCOUNTS.containsKey(name);
                if (ok) {
                    addAccount(name, r.param("password"));
                }
                answer(ex, ok, "");
                return;
            }
            case "newGetPwd": {
                String[] sms = phone == null ? null : SMS.get(phone);
                boolean ok = sms != null && "2".equals(sms[0]) && sms[1].equals(r.param("code"));
                if (ok) {
                    SMS.remove(phone);
                    RESETTING.put(phone, true);
                }
                answer(ex, ok, "");
                return;
            }
            case "rePwd": {
                boolean ok = phone != null && RESETTING.remove(phone) != null && ACCOUNTS.containsKey(phone);
                if (ok) {
                    ACCOUNTS.get(phone)[0] = r.param("password");
                }
                answer(ex, ok, "");
                return;
            }
            case "saveUserGameData":
            case "getUserGameData": {
                Map<String, String> data = open(r, GAME_KEY_HEAD);
                if (data == null || data.get("appid") == null || data.get("openid") == null) {
                    answer(ex, false, "");
                } else if (path.startsWith("save")) {
                    GAME_DATA.put(data.get("appid") + " " + data.get("openid"), data.getOrDefault("content", ""));
                    answer(ex, true, "");
                } else {
                    String content = GAME_DATA.get(data.get("appid") + " " + data.get("openid"));
                    answer(ex, content != null, content == null ? "" : ",\"data\":\"" + content + "\"");
                }
                return;
            }
            case "icon.png":
                StandInServer.reply(ex, 200, "image/png", icon());
                return;
            default:
                StandInServer.reply(ex, 404, "text/plain", "no such user call".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void wxlogin(StandInServer.Request r, HttpExchange ex) throws IOException {
        String path = r.path.substring("/oauth/wxlogin/".length());
        if (path.equals("get_web_qrc")) {
            String searchId = UUID.randomUUID().toString().replace("-", "");
            QR.put(searchId, "");
            lastSearchId = searchId;
            StandInServer.json(ex, "{\"Status\":1,\"Result\":{\"QrcUrl\":\"http://pay.service.example/oauth/wxlogin/qr?s="
                    + searchId + "\",\"SearchId\":\"" + searchId + "\"}}");
        } else if (path.equals("getOpenid")) {
            String searchId = r.param("searchId");
            String nickname = searchId == null ? null : QR.get(searchId);
            if (nickname == null || nickname.isEmpty()) {
                StandInServer.json(ex, "{\"Status\":0,\"Result\":{}}");
            } else {
                StandInServer.json(ex, userAnswer("o-" + searchId.substring(0, 8), nickname));
            }
        } else if (path.equals("WxLoginByClient")) {
            String unionid = r.param("unionid");
            boolean ok = unionid != null && !unionid.isEmpty();
            answer(ex, ok, ok ? ",\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"calberio_openid\":\"o-" + unionid
                    + "\",\"nickname\":\"" + r.param("nickname") + "\",\"img\":\"" + r.param("headimgurl") + "\"}" : "");
        } else {
            StandInServer.reply(ex, 404, "text/plain", "no such wxlogin call".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The WeChat web API: a code from the WeChat stand-in is good once and names its own WeChat user. */
    private static void wechat(StandInServer.Request r, HttpExchange ex) throws IOException {
        if (r.path.equals("/sns/oauth2/access_token")) {
            String code = r.param("code");
            // A code already in WECHAT is refused, as WeChat also refuses a used code. The appid,
            // secret and grant_type parameters that the WeChat API checks are never read in this
            // stub, so a request naming a wrong app or secret still gets a token.
            if (code == null || code.isEmpty() || WECHAT.containsKey(code)) {
                StandInServer.json(ex, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
                return;
            }
            // The WeChat user is built from the code's first six characters, so two codes give two
            // different users here. For example, "abcdef12" and "abcdef34" both give "wxabcdef",
            // while "zz1" gives "wxzz1". In the WeChat API, by contrast, the openid follows the
            // user who authorised and stays the same across codes for one app.
            String user = "wx" + code.substring(0, Math.min(6, code.length()));
            WECHAT.put(code, user);
            String token = UUID.randomUUID().toString().replace("-", "");
            // Used codes and issued tokens stay in WECHAT for the life of the process. A token
            // here therefore never lapses, although the answer reports expires_in 7200; the WeChat
            // API drops its access_token after that many seconds.
            WECHAT.put(token, user);
            StandInServer.json(ex, "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + user
                    + "\",\"scope\":\"snsapi_userinfo\"}");
        } else if (r.path.equals("/sns/userinfo")) {
            String user = r.param("access_token") == null ? null : WECHAT.get(r.param("access_token"));
            if (user == null || !user.equals(r.param("openid"))) {
                StandInServer.json(ex, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
                return;
            }
            StandInServer.json(ex, "{\"openid\":\"" + user + "\",\"nickname\":\"" + user + "\",\"sex\":1,"
                    + "\"headimgurl\":\"" + ICON + "\",\"unionid\":\"u" + user + "\"}");
        } else {
            StandInServer.reply(ex, 404, "text/plain", "no such WeChat call".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String userAnswer(String openid, String nickname) {
        return "{\"Status\":1,\"Result\":{\"data\":{\"openid\":\"" + openid + "\",\"nickname\":\"" + nickname
                + "\",\"img\":\"" + ICON + "\"}}}";
    }

    private static void answer(HttpExchange ex, boolean ok, String more) throws IOException {
        String status = omitStatus ? "\"errorCode\":" + (ok ? 0 : 1) : "\"status\":\"" + (ok ? 1 : 0) + "\"";
        StandInServer.json(ex, "{" + status + more + "}");
    }

    /** The fields of a request's "data" (a flat JSON object of strings), or null if it does not decrypt. */
    private static Map<String, String> open(StandInServer.Request r, String keyHead) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd#HH-mm-ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String key = keyHead + format.format(new Date(Long.parseLong(r.param("time")) * 1000L));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] k = Arrays.copyOf(md5, 24);
            System.arraycopy(md5, 0, k, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.param("data"))),
                    StandardCharsets.UTF_8);
            Map<String, String> fields = new HashMap<>();
            Matcher m = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
            while (m.find()) {
                fields.put(m.group(1), m.group(2));
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2e, 0x7d, 0x32));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
