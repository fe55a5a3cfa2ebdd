/*
 * Stand-in for every server the app calls (pay and user servers, login, hall/exit details, ads, update, analytics,
 * vendor order queries, the WeChat web API). One com.sun.net.httpserver on 127.0.0.1, listening on each port the
 * code's URLs use; the host names written in the code and the shipped config resolve to 127.0.0.1 through
 * stubs/hosts. Each part's paths live in its own class (PayServer, ChannelServer, LoginServer, AdServer,
 * UpdateServer), installed by start(). Loaded outside Robolectric's sandbox (the test runner does not acquire
 * "standin."), so it uses JDK classes only and keeps one state for the whole JVM.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every port shares one Dispatcher, which reads the whole body, merges the query fields and then
 * any urlencoded body fields into params (so a body field overwrites a query field of the same
 * name), drops ":80" from the Host header and records the request in received before routing. It
 * then picks the registered prefix that is the longest match of the raw path, answers 404 when
 * none matches and 500 with the exception text when a route throws a RuntimeException. The routes
 * and received lists are shared by all ports and threads, so parts register with route() and tests
 * read copies through received() or empty it with clearReceived(). listen and listenTls return at
 * once for a port that already has a server.
 */
public final class StandInServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method, host, path, query;
        public final Map<String, String> params;
        /** The request's headers, names in lower case (the first value of each). */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, String> params,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (query == null ? "" : "?" + query) + " " + params;
        }
    }

    /** A part's answer to one request. */
    public interface Route {
        void handle(Request request, HttpExchange exchange) throws IOException;
    }

    private static StandInServer instance;

    private final Map<Integer, HttpServer> servers = new TreeMap<>();
    private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the server once per JVM (port 80 and the ports the parts ask for) and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            instance = new StandInServer();
            escapeIllegalUriCharacters();
            instance.listen(80);
            PayServer.install(instance);
            ChannelServer.install(instance);
            LoginServer.install(instance);
            AdServer.install(instance);
            UpdateServer.install(instance);
        }
        return instance;
    }

    /**
     * The JDK server refuses a request whose URI java.net.URI rejects (the ad SDK sends "^" in its queries, as its
     * real server accepts): every http URL this JVM opens gets such characters percent-encoded, so a route sees them
     * as %XX in the raw query.
     */
    private static void escapeIllegalUriCharacters() {
        try {
            final URL base = new URL("http://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(base, escape(u.toExternalForm())).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return new URL(base, escape(u.toExternalForm())).openConnection(p);
                }

                @Override
                protected int getDefaultPort() {
                    return 80;
                }
            });
        } catch (Error | MalformedURLException e) {
            System.out.println("StandInServer: URLs keep their characters: " + e);
        }
    }

    private static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c <= ' ' || "^|\"<>{}\\`".indexOf(c) >= 0) {
                out.append(String.format("%%%02X", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Also answers on this port of 127.0.0.1. */
    public synchronized void listen(int port) {
        if (servers.containsKey(port)) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            serve(server, port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /** Starts the server: its requests go to the routes, on daemon threads. */
    private void serve(HttpServer server, int port) {
        server.createContext("/", new Dispatcher());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.put(port, server);
    }

    /**
     * Also answers https on this port of 127.0.0.1, with a self-signed certificate for these host names (made by the
     * JDK's keytool in target/standin-tls.p12) that this JVM then trusts: the file becomes the javax.net.ssl trust
     * store, which the JVM's default SSL context reads at its first https connection.
     */
    public synchronized void listenTls(int port, String... hosts) {
        if (servers.containsKey(port)) {
            return;
        }
        try {
            File store = new File("target/standin-tls.p12");
            store.getParentFile().mkdirs();
            store.delete();
            String san = "SAN=dns:" + String.join(",dns:", hosts);
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + hosts[0], "-ext", san, "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
            // before any SSL context is made here: a provider may keep the first default trust it computes
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(server, port);
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("stand-in server cannot listen with TLS on 127.0.0.1:" + port, e);
        }
    }

    /** Requests whose path starts with pathPrefix go to route (the longest prefix wins). */
    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received so far whose path starts with pathPrefix. */
    public List<Request> received(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    public void clearReceived() {
        received.clear();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void text(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void json(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Form fields of a query string or an urlencoded body. */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> out = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<>();
            if (query != null && query.contains("=")) {
                params.putAll(parseForm(query));
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), host == null ? "" : host.replaceFirst(":80$", ""),
                    path, query, params, headers, body);
            received.add(request);
            Route route = null;
            String best = null;
            synchronized (routes) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                        best = e.getKey();
                        route = e.getValue();
                    }
                }
            }
            try {
                if (route == null) {
                    reply(exchange, 404, "text/plain", "no stand-in for this path".getBytes(StandardCharsets.UTF_8));
                } else {
                    route.handle(request, exchange);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
