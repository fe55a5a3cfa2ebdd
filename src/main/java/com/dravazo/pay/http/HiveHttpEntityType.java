package com.dravazo.pay.http;

/**
 *
 * HTTP返回类型
 *
 */
public class HiveHttpEntityType {
    /**
     * These are the responseType values. Each one picks which single body field of
     * HiveHttpResponse gets filled.
     */
    public static final int STRING = 1; // 返回 String
    public static final int STREAM = 2; // 返回 Stream
    public static final int BYTES = 3; // 返回 bytes
}
