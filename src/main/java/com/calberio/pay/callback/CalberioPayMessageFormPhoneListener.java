/*
 * Listener that is handed each incoming result as one raw string.
 */
package com.calberio.pay.callback;

/**
 * 支付服务器数据会调
 */
public interface CalberioPayMessageFormPhoneListener {
    public void onDataCome(String result);
}
