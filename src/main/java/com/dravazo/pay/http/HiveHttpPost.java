/*
 * Sends one HTTP POST and returns the response as a HiveHttpResponse. Each body helper wraps its
 * input in a request entity with its own content type and passes it to postEntity. postEntity
 * builds a fresh client, with or without a client certificate, and hands it to the shared method.
 * That method sets the entity and a 60-second timeout, executes the request, reads the body in the
 * form responseType selects, and closes the response and the client.
 */
package com.dravazo.pay.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 支付服务 HTTP POST 请求工具类
 *
 */
public class HiveHttpPost {

    /** POST byte[] **/
    public static HiveHttpResponse postBytes(String httpUrl, byte[] requestBytes, int responseType) {
        // The bytes are sent with no Content-Type set on the entity.
        ByteArrayEntity httpEntity = new ByteArrayEntity(requestBytes);
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /** POST String **/
    public static HiveHttpResponse postString(String httpUrl, String requestString, int responseType) {
        // This constructor labels the body text/plain with charset UTF-8, and setContentEncoding
        // adds a Content-Encoding value of UTF-8; a null string throws before any request is made.
        StringEntity httpEntity = new StringEntity(requestString, Consts.UTF_8);
        httpEntity.setContentEncoding( Consts.UTF_8.name());
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /** POST application/x-www-form-urlencoded **/
    public static HiveHttpResponse postApplication(String httpUrl, String requestString, int responseType) {
        // The string is sent as it stands, so its pairs must already be URL-encoded; postMap does
        // the encoding itself.
        StringEntity httpEntity = new StringEntity(requestString, Consts.UTF_8);
        httpEntity.setContentEncoding( Consts.UTF_8.name());
        httpEntity.setContentType("application/x-www-form-urlencoded;charset=utf-8");
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /** POST json **/
    public static HiveHttpResponse postJson(String httpUrl, String requestJson, int responseType) {
        StringEntity httpEntity = new StringEntity(requestJson, Consts.UTF_8);
        httpEntity.setContentEncoding( Consts.UTF_8.name());
        // The media type is set without a charset parameter, although the body is encoded as
        // UTF-8.
        httpEntity.setContentType("application/json");
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /** POST xml **/
    public static HiveHttpResponse postXml(String httpUrl, String requestXml, int responseType) {
        StringEntity httpEntity = new StringEntity(requestXml, Consts.UTF_8);
        httpEntity.setContentEncoding( Consts.UTF_8.name());
        httpEntity.setContentType("application/xml");
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /** POST map **/
    public static HiveHttpResponse postMap(String httpUrl, Map<String, String> requestMap, int responseType) {
        // Each map entry becomes one form pair in the map's iteration order; a map iterating as a
        // to 1 2 and then b to x gives the body a=1+2&b=x. A null map throws here to the caller
        // rather than giving an error response.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        Set<String> keys = requestMap.keySet();
        for (String key : keys) {
            nvps.add(new BasicNameValuePair(key, requestMap.get(key)));
        }
        HttpEntity httpEntity = new UrlEncodedFormEntity(nvps, Consts.UTF_8);
        return postEntity(httpUrl, httpEntity, responseType);
    }

    /**
     * POST(HTTPS无认证)
     * @param httpUrl 请求地址
     * @param requestEntity 请求主体
     * @return 响应
     */
    public static HiveHttpResponse postEntity(String httpUrl, HttpEntity requestEntity, int responseType) {
        // This client presents no certificate of its own and checks the server against the JVM's
        // default trust store.
        CloseableHttpClient httpClient = HiveHttpClient.buildHttpClient();
        return postEntity(httpClient, httpUrl, requestEntity, responseType);
    }

    /**
     * POST(HTTPS双向认证)
     * @param httpUrl 请求地址
     * @param requestEntity 请求主体
     * @param pfx 证书文件
     * @param password 证书密码
     * @return 响应
     */
    public static HiveHttpResponse postEntity(String httpUrl, HttpEntity requestEntity, int responseType, String pfx, String password) {
        // If the pfx file cannot be read or the password is wrong, the client is null and the
        // result carries build error.
        CloseableHttpClient httpClient = HiveHttpClient.buildHttpClient(pfx, password);
        return postEntity(httpClient, httpUrl, requestEntity, responseType);
    }

    /**
     * POST 统一接口
     * @param httpUrl 请求地址
     * @param requestEntity 请求主体
     * @return 响应
     */
    static HiveHttpResponse postEntity(CloseableHttpClient httpClient, String httpUrl, HttpEntity requestEntity,int responseType) {
        HiveHttpResponse paymentHttpResponse;
        try {
            if (httpClient == null) {
                paymentHttpResponse = new HiveHttpResponse("build error");
            } else {
                HttpPost httpPost = new HttpPost(httpUrl);
                httpPost.setEntity(requestEntity);
                httpPost.setConfig(HiveHttpClient.buildRequestConfig(60000));
                CloseableHttpResponse httpResponse = httpClient.execute(httpPost);
                paymentHttpResponse = HiveHttpClient.toHiveHttpResponse(responseType, httpResponse);
                // A failure while closing the response is caught below and replaces the body
                // already read with only the error message.
                httpResponse.close();
            }
        } catch (Exception e) {
            paymentHttpResponse = new HiveHttpResponse(e.getMessage());
        }
        // The client is always closed here, including one the caller passed in, and a failure to
        // close is only printed.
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
