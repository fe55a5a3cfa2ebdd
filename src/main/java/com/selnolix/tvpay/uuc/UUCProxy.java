package com.selnolix.tvpay.uuc;

/**
 * The user-centre hook of UUCReceiver (login state changes; not offered).
 */
public class UUCProxy {
}
