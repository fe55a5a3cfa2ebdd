/*
 * Extends OrderBasic with promotion data (activity, channel name, card coupon, terminal type and
 * renderer name), and toString emits it as JSON.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class OrderPromotion extends OrderBasic{
	
	/**
	 * 活动ID
	 */
	public int activityId;
	
	/**
	 * 活动名称
	 */
	public String activityName;
	
	/**
	 * 渠道名称
	 */
	public String agentName;
	
	/**
	 * 卡券ID
	 */
	public int cardId;
	
	/**
	 * 卡券号码
	 */
	public String cardNumber;
	
	/**
	 * 订单终端类型
	 */
	public String terminalType;
	
	/**
	 * 渲染器名称
	 */
	public String renderName;

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
