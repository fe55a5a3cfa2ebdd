/*
 * Holds a partner's profile: ids and key, region, contacts, bank and account fields, notify URL,
 * fee rate and status codes. toString dumps it as JSON.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class Partner {

	public int id;

	public int partnerType;

    public int settleType;

    public String partnerId;

    public String partnerKey;

    public String partnerName;

    public String province;

    public String city;

    public String area;

    public String partnerManager;

    public String mobile;

    public String qq;

    public String email;

    public String bankAccount;

    public String accountBank;

    public String accountHolder;

    public String notifyUrl;

    public String businessNo;

    public String productManager;

    public String address;

    public String businessPic;

    public String aliAccount;

    public int feeRate;

    public int status;//0:申请，1：审核通过，2：审核失败

    public int auditStatus;

    /**
     * The JSON includes every public field, partnerKey and the bank fields among them.
     */
    @Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
