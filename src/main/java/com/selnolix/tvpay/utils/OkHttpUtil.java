/*
 * Wraps one shared OkHttp client with synchronous GET and POST helpers and fire-and-forget async
 * calls. Every GET and POST sends a JSON Content-Type, can add extra headers from a map, reads the
 * whole body into a string and logs it. The outcome comes back in a Result instead of as an
 * exception. Network errors are still thrown as IOException to the caller.
 */
package com.selnolix.tvpay.utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.calberio.pay.util.LogUtil;

public class OkHttpUtil {
    public static final String TAG = "okHttp";
    /**
     * Built once and shared by every call, so all requests share the same connection pool and
     * timeouts: 10 seconds to connect and write, 60 seconds to read.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Used as the body type for post, so bodies are encoded as UTF-8 JSON.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Runs on the calling thread and blocks. The caller owns the returned Response and must close
     * it.
     */
    public static Response execute(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }

    public static void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * For requests whose result is not needed: failures are ignored, and each response is closed
     * at once so its connection is freed.
     */
    public static void enqueue(Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * ResponseBody.string() reads the full body and closes it, so the body is read exactly once,
     * before the status is checked. A 2xx status gives business code 1. Any other status gives 0
     * and is not thrown; a 404, for example, returns http code 404, business code 0 and the error
     * body as the response.
     */
    public static Result get(String url) throws IOException {
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json");
        Request request = builder.url(url).build();
        LogUtil.i(TAG, "get data from " + url);
        Response response = OkHttpUtil.execute(request);
        String str = response.body().string();
        LogUtil.i(TAG, "receive get result: " + str);
        if(response.isSuccessful()) {
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(1);
            result.setResponse(str);
            return result;
        }
        else {
            LogUtil.e(TAG, "Unexpected code " + response);
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(0);
            result.setResponse(str);
            response.body().close();
            return result;
        }
    }

    public static Result get(String url, Map<String,String> header) throws IOException {
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json");
        // addHeader appends, so a Content-Type in the map is sent next to the default one and does
        // not replace it. A null map throws before any request is made.
        Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.addHeader(entry.getKey(), entry.getValue());
            LogUtil.d("header: " + entry.getKey() + " : " + entry.getValue());
        }
        Request request = builder.url(url).build();
        LogUtil.i(TAG, "get data from " + url);
        Response response = OkHttpUtil.execute(request);
        String str = response.body().string();
        LogUtil.i(TAG, "receive get result: " + str);
        if(response.isSuccessful()) {
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(1);
            result.setResponse(str);
            return result;
        }
        else {
            LogUtil.e(TAG, "Unexpected code " + response);
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(0);
            result.setResponse(str);
            response.body().close();
            return result;
        }
    }

    /**
     * The whole JSON body is logged before sending and the full reply after. The success and
     * failure rules match the GET helpers.
     */
    public static Result post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json");
        Request request = builder.url(url).post(body).build();
        LogUtil.i(TAG, "post data: " + json + " ---->> " + url);
        Response response = OkHttpUtil.execute(request);
        String str = response.body().string();
        LogUtil.i(TAG, "receive post result: " + str);
        if(response.isSuccessful()) {
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(1);
            result.setResponse(str);
            return result;
        }
        else {
            LogUtil.e(TAG, "Unexpected code " + response);
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(0);
            result.setResponse(str);
            response.body().close();
            return result;
        }
    }

    /**
     * Combines the header-map handling of get(url, header) with the JSON body of post(url, json).
     */
    public static Result post(String url, String json, Map<String,String> header) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json");
        Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.addHeader(entry.getKey(), entry.getValue());
            LogUtil.d("header: " + entry.getKey() + " : " + entry.getValue());
        }
        Request request = builder.url(url).post(body).build();
        LogUtil.i(TAG, "post data: " + json + " ---->> " + url);
        Response response = OkHttpUtil.execute(request);
        String str = response.body().string();
        LogUtil.i(TAG, "receive post result: " + str);
        if(response.isSuccessful()) {
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(1);
            result.setResponse(str);
            return result;
        }
        else {
            LogUtil.e(TAG, "Unexpected code " + response);
            Result result = new Result();
            result.setHttpCode(response.code());
            result.setBusinessCode(0);
            result.setResponse(str);
            response.body().close();
            return result;
        }
    }

    /**
     * Plain holder filled in by the helpers above: the HTTP status, a business code of 1 for 2xx
     * and 0 otherwise, and the body text.
     */
    public static class Result {
        private int mHttpCode;
        private int mBusinessCode;
        private String mResponse;

        public int getHttpCode() {
            return mHttpCode;
        }

        public void setHttpCode(int httpCode) {
            this.mHttpCode = httpCode;
        }

        public int getBusinessCode() {
            return mBusinessCode;
        }

        public void setBusinessCode(int businessCode) {
            this.mBusinessCode = businessCode;
        }

        public String getResponse() {
            return mResponse;
        }

        public void setResponse(String response) {
            this.mResponse = response;
        }
    }

}
