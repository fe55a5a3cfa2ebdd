package com.dravazo.pay.entity;

/**
 * Result of a consume payment (Consume.payresultType). No value is named in the code.
 */
public enum PaymentResultTypeEnum {
}
