/*
 * The status is a public field that the getter and setter also expose, so subclasses and callers
 * may use either.
 */
package com.dravazo.pay.entity;

/**
 * What every order carries: its status (Order and OrderPromotion extend it).
 */
public class OrderBasic {

	public OrderStatusEnum orderStatus;

	public OrderStatusEnum getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatusEnum orderStatus) {
		this.orderStatus = orderStatus;
	}
}
