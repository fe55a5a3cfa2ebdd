/*
 * Holds one recharge record as a pageable Pagin subclass. It carries amounts paid, given and
 * credited, balance fields before and after, and a time. toString emits it as JSON.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class Recharge extends Pagin{

	public int id;
	
	public String sn;
	
	public int uid;
	
	public String uname;
	
	public String orderId;
	
	public String devicecode;
	
	public String mac;
	
	public int payAmt;
	
	public int giveAmt;
	
	public int mlAmt;
	
	public int beforeMLAmt;
	
	public int afterMLAmt;
	
	public String rechargeTime;
	
	/**
	 * 发起充值时间/开始调用API时间
	 */
	@Deprecated
	public String rechargeRequestTime;
	
	/**
	 * 第三方返回时间
	 */
	@Deprecated
	public String payResponseTime;
	
	/**
	 * 充值结果
	 */
	@Deprecated
	public RechargeResultTypeEnum rechargeResult;
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
