/*
 * Sends one HTTP GET and returns the response as a HiveHttpResponse. The convenience overloads
 * build a fresh client, with or without a client certificate, and hand it to the shared method.
 * That method runs the request with a 60-second timeout, reads the body in the requested form, and
 * closes both the response and the client.
 */
package com.dravazo.pay.http;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 *
 * HTTP GET 请求工具类
 *
 */
public class HiveHttpGet {

    /** HTTPS双向 PFX **/
    public static HiveHttpResponse getEntity(String httpUrl, int responseType, String pfx, String password) {
        CloseableHttpClient httpClient = HiveHttpClient.buildHttpClient(pfx, password);
        return getEntity(httpClient, httpUrl, responseType);
    }

    /** HTTPS无认证 **/
    public static HiveHttpResponse getEntity(String httpUrl, int responseType) {
        CloseableHttpClient httpClient = HiveHttpClient.buildHttpClient();
        return getEntity(httpClient, httpUrl, responseType);
    }

    /** HTTP 统一接口 **/
    public static HiveHttpResponse getEntity(CloseableHttpClient httpClient, String httpUrl, int responseType) {
        HiveHttpResponse paymentHttpResponse;
        try {
            // A null client, which the builders return after any setup failure, gives a response
            // whose message is build error and whose statusCode stays 600.
            if (httpClient == null) {
                paymentHttpResponse = new HiveHttpResponse("build error");
            } else {
                HttpGet httpGet = new HttpGet(httpUrl);
                httpGet.setConfig(HiveHttpClient.buildRequestConfig(60000));
                CloseableHttpResponse httpResponse = httpClient.execute(httpGet);
                paymentHttpResponse = HiveHttpClient.toHiveHttpResponse(responseType, httpResponse);
                // If closing the response throws, the catch below replaces the result already read
                // with one that carries only the error message.
                httpResponse.close();
            }
        } catch (Exception e) {
            paymentHttpResponse = new HiveHttpResponse(e.getMessage());
        }
        // The client is closed here in every case, including one supplied by the caller, so a
        // client passed in serves a single request.
        if (httpClient != null) {
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paymentHttpResponse;
    }

}
