package com.dravazo.pay.entity;

import java.io.Serializable;

public class Order extends OrderBasic implements Serializable{
	/**
	 * Fixed at 1L, so streams written before a field change still deserialize. OrderBasic fields
	 * are written only if that class is itself Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消费订单过期时间
	 */
	public long expiredTime;

	/**
	 * 支付方式
	 */
	public PayTypeEnum payType;

	/**
	 * 麦粒币数量
	 */
	public int mlAmt;

	/**
	 * 赠送麦粒币
	 */
	public int giveAmt;

	/**
	 * 现金数量
	 */
	public int cashAmt;

	/**
	 * 充值的麦粒币数量
	 */
	public int rechargemlAmt;

	/**
	 * 手续费
	 */
	public int fees;

	/**
	 * 实际收入
	 */
	public int realIncome;

	/**
	 * 第三方流水单号
	 */
	public String thirdOrderId;

	/**
	 * 第三方支付结果查询接口url
	 */
	public String orderUrl;

	/**
	 * 第三方支付用户ID
	 */
	public String thirdUid;

	/**
	 * @return the orderStatus
	 */
	@Override
	public OrderStatusEnum getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @param orderStatus the orderStatus to set
	 */
	@Override
	public void setOrderStatus(OrderStatusEnum orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @return the expiredTime
	 */
	public long getExpiredTime() {
		return expiredTime;
	}

	/**
	 * @param expiredTime the expiredTime to set
	 */
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	/**
	 * @return the payType
	 */
	public PayTypeEnum getPayType() {
		return payType;
	}

	/**
	 * @param payType the payType to set
	 */
	public void setPayType(PayTypeEnum payType) {
		this.payType = payType;
	}

	/**
	 * @return the mlAmt
	 */
	public int getMlAmt() {
		return mlAmt;
	}

	/**
	 * @param mlAmt the mlAmt to set
	 */
	public void setMlAmt(int mlAmt) {
		this.mlAmt = mlAmt;
	}

	/**
	 * @return the cashAmt
	 */
	public int getCashAmt() {
		return cashAmt;
	}

	/**
	 * @param cashAmt the cashAmt to set
	 */
	public void setCashAmt(int cashAmt) {
		this.cashAmt = cashAmt;
	}

	/**
	 * @return the rechargemlAmt
	 */
	public int getRechargemlAmt() {
		return rechargemlAmt;
	}

	/**
	 * @param rechargemlAmt the rechargemlAmt to set
	 */
	public void setRechargemlAmt(int rechargemlAmt) {
		this.rechargemlAmt = rechargemlAmt;
	}

	/**
	 * @return the fees
	 */
	public int getFees() {
		return fees;
	}

	/**
	 * @param fees the fees to set
	 */
	public void setFees(int fees) {
		this.fees = fees;
	}

	/**
	 * @return the realIncome
	 */
	public int getRealIncome() {
		return realIncome;
	}

	/**
	 * @param realIncome the realIncome to set
	 */
	public void setRealIncome(int realIncome) {
		this.realIncome = realIncome;
	}

	/**
	 * @return the thirdOrderId
	 */
	public String getThirdOrderId() {
		return thirdOrderId;
	}

	/**
	 * @param thirdOrderId the thirdOrderId to set
	 */
	public void setThirdOrderId(String thirdOrderId) {
		this.thirdOrderId = thirdOrderId;
	}

	/**
	 * @return the orderUrl
	 */
	public String getOrderUrl() {
		return orderUrl;
	}

	/**
	 * @param orderUrl the orderUrl to set
	 */
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public String getThirdUid() {
		return thirdUid;
	}

	/**
	 * @param thirdUid the thirdUid to set
	 */
	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	/**
	 * giveAmt is kept apart from mlAmt, and neither setter adjusts the other.
	 */
	public int getGiveAmt() {
		return giveAmt;
	}

	public void setGiveAmt(int giveAmt) {
		this.giveAmt = giveAmt;
	}
}
