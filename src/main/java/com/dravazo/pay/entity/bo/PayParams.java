package com.dravazo.pay.entity.bo;

/**
 * Base of the payment parameters (ConsumePayParams). Nothing reads a field of its own, so it holds none.
 */
public class PayParams {
}
