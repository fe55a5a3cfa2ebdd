package com.dravazo.pay.entity;

/**
 * Result of a recharge (Recharge.rechargeResult, RechargeHistory.rechargeResult). No value is named in the code.
 */
public enum RechargeResultTypeEnum {
}
