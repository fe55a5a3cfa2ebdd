/*
 * Stand-in for the app update server (encrypted check, catalogue, packages), part of StandInServer. The catalogue is
 * stubs/update-catalogue.properties (read on each request): per app ID its secret, the newest version, its text and
 * its package file. Paths:
 *   POST /update/check            form {ID, data}: data decrypted with the ID's secret (3DES-ECB-PKCS5, key MD5(secret)
 *                                  as K1K2K1, Base64), appInfo.appVersionCode compared with the catalogue; answers
 *                                  {"status":1,"data":{appUrl,...}} or {"status":0} encrypted the same way, or a plain
 *                                  {"status":-1} when the data cannot be read with the secret of that ID.
 *   GET  /update/package/<ID>      the package file, with its Content-Length.
 *   GET  /update/descriptor/<ID>   the XML descriptor {version, url, desc} (GB2312) of the XML update check.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every route reloads the catalogue file on each request and keeps only the keys under "<ID>.", so
 * edits take effect without a restart; an unknown ID gives 404 for packages and descriptors and
 * the -1 status for a check. The check reads appVersionCode from the decrypted text with a regex,
 * taking 0 when it is absent, and offers the update only when the catalogue's versionCode is
 * strictly higher. The package URL is built from the request's Host header, so the client is sent
 * back to the same host name it called.
 */
final class UpdateServer {

    static final File CATALOGUE = new File(System.getProperty("user.dir"), "stubs/update-catalogue.properties");

    private UpdateServer() {
    }

    static void install(StandInServer server) {
        server.route("/update/check", UpdateServer::check);
        server.route("/update/package/", (request, exchange) -> {
            Properties app = app(request.path.substring("/update/package/".length()));
            File file = app == null ? null : new File(System.getProperty("user.dir"), app.getProperty("file"));
            if (file == null || !file.isFile()) {
                StandInServer.reply(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
        });
        server.route("/update/descriptor/", (request, exchange) -> {
            String id = request.path.substring("/update/descriptor/".length());
            Properties app = app(id);
            if (app == null) {
                StandInServer.reply(exchange, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<update>\n<version>" + app.getProperty("versionName")
                    + "</version>\n<url>" + packageUrl(request, id) + "</url>\n<desc>" + app.getProperty("desc")
                    + "</desc>\n</update>\n";
            StandInServer.reply(exchange, 200, "text/xml; charset=GB2312", xml.getBytes(Charset.forName("GB2312")));
        });
    }

    private static void check(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String id = request.param("ID");
        Properties app = id == null ? null : app(id);
        String clientInfo;
        try {
            clientInfo = new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(request.param("data")),
                    app.getProperty("secret")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            StandInServer.json(exchange, "{\"status\":-1,\"msg\":\"bad request data\"}");
            return;
        }
        Matcher code = Pattern.compile("\"appVersionCode\":(\\d+)").matcher(clientInfo);
        int installed = code.find() ? Integer.parseInt(code.group(1)) : 0;
        String answer;
        if (Integer.parseInt(app.getProperty("versionCode")) > installed) {
            answer = "{\"status\":1,\"data\":{\"appUrl\":\"" + packageUrl(request, id) + "\",\"appVersionName\":\""
                    + quote(app.getProperty("versionName")) + "\",\"appVersionCode\":" + app.getProperty("versionCode")
                    + ",\"appDesc\":\"" + quote(app.getProperty("desc")) + "\"}}";
        } else {
            answer = "{\"status\":0,\"msg\":\"no update\"}";
        }
        try {
            byte[] cipher = crypt(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8), app.getProperty("secret"));
            StandInServer.text(exchange, Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(cipher) + "\n");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalogue entry of an app ID (keys without the "<ID>." prefix), or null. */
    private static Properties app(String id) throws IOException {
        Properties all = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(CATALOGUE), StandardCharsets.UTF_8)) {
            all.load(in);
        }
        Properties app = new Properties();
        for (String key : all.stringPropertyNames()) {
            if (key.startsWith(id + ".")) {
                app.setProperty(key.substring(id.length() + 1), all.getProperty(key));
            }
        }
        return app.isEmpty() ? null : app;
    }

    private static String packageUrl(StandInServer.Request request, String id) {
        return "http://" + request.host + "/update/package/" + id;
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** 3DES-ECB-PKCS5 with the key MD5(secret) extended to 24 bytes (K1 K2 K1), as the app's DESedeCoder. */
    private static byte[] crypt(int mode, byte[] data, String secret) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[24];
        System.arraycopy(md5, 0, key, 0, 16);
        System.arraycopy(md5, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }
}
