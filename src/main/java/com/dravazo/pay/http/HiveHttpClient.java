/*
 * Builds the Apache HttpClient instances and request settings used by HiveHttpGet and
 * HiveHttpPost, and copies a response into a HiveHttpResponse. The PFX builder and the default
 * HTTPS builder each make an SSL socket factory and pass it to the shared builder. That builder
 * sets up a connection pool serving both https and http. Every builder prints its exception and
 * returns null on failure, and callers treat a null client as a build error.
 */
package com.dravazo.pay.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 *
 * HTTP Client 构建类
 *
 */
class HiveHttpClient {

    /** HTTPS双向认证 **/
    static CloseableHttpClient buildHttpClient(String pfx, String password)   {
        CloseableHttpClient httpsClient = null;
        try {
            // The pfx file is read as a PKCS12 keystore, and the same password opens both the
            // store and the key inside it; a null password throws here, and the method then
            // returns null.
            KeyStore keyStore  = KeyStore.getInstance("PKCS12");
            FileInputStream instream = new FileInputStream(new File(pfx));
            try {
                keyStore.load(instream, password.toCharArray());
            } finally {
                // The file stream is closed even when load fails, for example on a wrong password;
                // the exception still reaches the outer catch.
                instream.close();
            }
            // Only key material is loaded, giving this client a certificate to present to the
            // server; with no trust material given, server certificates are checked against the
            // JVM's default trust store.
            SSLContext sslcontext = SSLContexts.custom().loadKeyMaterial(keyStore, password.toCharArray()).build();
            String[] supportedProtocols = { "TLSv1.2", "TLSv1.1", "TLSv1" };
            X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            // The null argument leaves the cipher suites at the socket defaults, while only the
            // three protocol versions listed above are enabled.
            SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(
                    sslcontext, supportedProtocols, null, hostnameVerifier);
            // From here on the client is built the same way as the one-way HTTPS client; only the
            // socket factory differs.
            httpsClient = buildHttpClient(sslConnectionSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpsClient;
    }

    /** HTTPS **/
    static CloseableHttpClient buildHttpClient()   {

        CloseableHttpClient httpsClient;

        try {
            // 使用系统默认的受信证书校验服务端
            SSLContext sslContext = SSLContexts.custom().useTLS().build();

            X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            httpsClient = buildHttpClient(new SSLConnectionSocketFactory(sslContext, hostnameVerifier));

        } catch (Exception e) {
            e.printStackTrace();
            httpsClient = null;
        }

        return httpsClient;
    }

    /** HTTP **/
    static CloseableHttpClient buildHttpClient(ConnectionSocketFactory sslConnectionSocketFactory)  {
        CloseableHttpClient httpClient = null;
        try {
            // 通用连接池注册
            RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
            // The URL scheme picks the socket factory: https requests use the factory passed in
            // and http requests use a plain socket, so one client handles both.
            Registry<ConnectionSocketFactory> connectionSocketFactoryRegistry = registryBuilder
                    .register("https", sslConnectionSocketFactory)
                    .register("http", PlainConnectionSocketFactory.INSTANCE)
                    .build();

            // 连接池管理
            PoolingHttpClientConnectionManager poolingHttpClientConnectionManager
                    = new PoolingHttpClientConnectionManager(connectionSocketFactoryRegistry);
            // 通用连接配置
            ConnectionConfig connectionConfig = ConnectionConfig.custom().setCharset(Consts.UTF_8).build();
            // TCP_NODELAY turns off Nagle's algorithm, so small request packets go out without
            // waiting to be combined.
            SocketConfig socketConfig = SocketConfig.custom().setTcpNoDelay(true).build();
            poolingHttpClientConnectionManager.setDefaultConnectionConfig(connectionConfig);
            poolingHttpClientConnectionManager.setDefaultSocketConfig(socketConfig);
            // 注意重要属性
            poolingHttpClientConnectionManager.setDefaultMaxPerRoute(120);
            poolingHttpClientConnectionManager.setMaxTotal(180);

            // The cookie store starts empty and belongs to this client alone, and the credentials
            // provider starts with no credentials.
            CookieStore cookieStore = new BasicCookieStore();
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            HttpClientBuilder httpClientBuilder = HttpClients.custom().setConnectionManager(poolingHttpClientConnectionManager);
            httpClientBuilder.setDefaultCookieStore(cookieStore);
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
            httpClient = httpClientBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpClient;
    }

    /** 请求设置 **/
    static RequestConfig buildRequestConfig(int timeOut) {
        // One timeout in milliseconds covers three separate waits: reading from the socket,
        // opening the connection, and leasing a connection from the pool. With the 60000 that
        // callers pass, each wait may take up to 60 seconds, so one request can run longer than
        // that in total.
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom()
                .setExpectContinueEnabled(true);
        // With expect-continue on, a request with a body waits for the server's 100 Continue reply
        // before sending it. The scheme lists set the order of preference: Basic for a proxy, and
        // NTLM then Digest for the target.
        requestConfigBuilder.setProxyPreferredAuthSchemes(Arrays
                .asList(AuthSchemes.BASIC));
        requestConfigBuilder
                .setTargetPreferredAuthSchemes(Arrays.asList(AuthSchemes.NTLM,
                        AuthSchemes.DIGEST));
        requestConfigBuilder.setSocketTimeout(timeOut);
        requestConfigBuilder.setConnectTimeout(timeOut);
        requestConfigBuilder.setConnectionRequestTimeout(timeOut);
        return requestConfigBuilder.build();
    }

    /** 将 closeableHttpResponse 转成 statusCode&headers&entity的格式 **/
    static HiveHttpResponse toHiveHttpResponse(int httpEntityType, CloseableHttpResponse closeableHttpResponse) {
        // errorMessage is set to "success" first. If reading the body then throws, it takes the
        // exception's message instead, and only the fields filled before the exception are set.
        HiveHttpResponse paymentHttpResponse = new HiveHttpResponse();
        try {
            paymentHttpResponse.errorMessage = "success";
            // statusLine keeps the full text, such as HTTP/1.1 200 OK, and statusCode then
            // replaces the 600 default with the numeric code.
            paymentHttpResponse.statusLine = closeableHttpResponse.getStatusLine().toString();
            paymentHttpResponse.statusCode = closeableHttpResponse.getStatusLine().getStatusCode();

            // 提取Headers
            Header[] headerArray = closeableHttpResponse.getAllHeaders();
            // Header names are map keys, so when a name repeats, as with several Set-Cookie
            // headers, only the last value is kept.
            Map<String, String> headerMap = new HashMap<String, String>();
            for (Header header :headerArray) {
                headerMap.put(header.getName(), header.getValue());
            }
            paymentHttpResponse.headerMap = headerMap;

            // 提取Entity
            HttpEntity httpEntity = closeableHttpResponse.getEntity();
            // An unknown httpEntityType leaves all three body fields null. A response with no
            // entity makes the read throw; the exception is caught and its message reported.
            if (httpEntityType == HiveHttpEntityType.STRING) {
                // UTF-8 is used only when the response names no charset; a charset given in
                // Content-Type takes precedence.
                paymentHttpResponse.entityString = EntityUtils.toString(httpEntity, Consts.UTF_8);
            } else if (httpEntityType == HiveHttpEntityType.STREAM) {
                // STREAM gets a copy of the content: the response and its client are closed before the caller reads.
                paymentHttpResponse.entityStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity));
            } else if (httpEntityType == HiveHttpEntityType.BYTES) {
                paymentHttpResponse.entityBytes = EntityUtils.toByteArray(httpEntity);
            }
        } catch (Exception e) {
            // A failure here never propagates to the caller, and statusCode stays 600 only if
            // reading the status line itself failed.
            paymentHttpResponse.errorMessage = e.getMessage();
        }
        return paymentHttpResponse;
    }

}
