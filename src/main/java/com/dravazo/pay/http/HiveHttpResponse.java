/*
 * Carries the result of one HTTP call: a message, the status line and code, the headers, and the
 * body in whichever of the three forms was requested; toString renders it as fastjson JSON.
 */
package com.dravazo.pay.http;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.Map;

/**
 *
 * HTTP返回格式封装
 *
 */
public class HiveHttpResponse {

    public String errorMessage; // 错误信息
    public String statusLine; // http StatusLine
    public int statusCode = 600; // http 状态码，默认为 600
    public Map<String, String> headerMap; // http response-headers
    public String entityString; // 根据需要得到的HttpEntity字符串
    public InputStream entityStream; // 根据需要得到的HttpEntity流
    public byte[] entityBytes; // 根据需要得到的HttpEntity二进制

    public HiveHttpResponse() {
    }
    
    /**
     * Used when no response was read, so statusCode keeps 600 and every field other than
     * errorMessage stays null.
     */
    public HiveHttpResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
