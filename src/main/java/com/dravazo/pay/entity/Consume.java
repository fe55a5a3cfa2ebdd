/*
 * Holds one consumption record as a pageable entity extending Pagin. It gathers order, product,
 * partner, payment-type and status data in public fields, and toString renders the whole object as
 * JSON through fastjson.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class Consume extends Pagin{
	public int id;
	
	public String sn;
	
	public int uid;
	
	public String uname;
	
	public String chargingName;
	
	public String chargingId;
	
	public int cardId;
	
	public String cardNumber;
	
	public String devicecode;
	
	public String mac;
	
	public int chargingDuration;
	
	public int chargingDegree;
	
	public int chargingPrice;
	
	public String orderId;
	
	public String orderName; 
	
	public PayTypeEnum payType;
	
	public OrderStatusEnum orderStatus;
	
	/**
	 * 是否开通
	 *0:收费，订单未结束
	 *1：开通正常
	 *2：开通失败
	 *3：完成退款
	 */
	public int delStatus;
	
	public int cashAmt;
	
	public int mlAmt; 
	
	public String orderTime;
	
	public String openTime;
	
	public String payTime;
	
	public String productId;
	
	public String productName;
	
	public String productType;
	
	public String productImg;
	
	public String partnerName;
	
	public PaymentResultTypeEnum payresultType;
	
	public String partnerId;
	
	public int orderExt;
	
	public int orderSrc;
	
	/**
	 * Both counters start at zero, so a record that never sets them reports nothing spent from
	 * either amount.
	 */
	public int payFreeml=0;
	public int payRealml=0;
	public int rechargemlAmt;
	public int remarkFlag;
	//扫码兑换奖励方式,0:非扫码兑换，1：免费优惠券，2：充值卡充值
	public int scanStatus=0;
	public int cardActivityid;
	@Override
	public String toString() {
		// fastjson writes every public field, so a field added to this class also appears in this
		// text.
		return JSON.toJSONString(this);
	} 
	
	
}
