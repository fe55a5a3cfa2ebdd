/*
 * Enumerates order states, each with a numeric id from -1 for frozen up to 7 for suspended and a
 * display name.
 */
package com.dravazo.pay.entity;

public enum OrderStatusEnum {
	FROZEN(-1, "已冻结"),
	INIT(0, "初始化"),
	PAYING(1, "未支付"),
	SUCCPAY(2, "已支付"),
	ARRIVAL(3, "已到账"),
	REFUND(4, "已退款"),
	CLOSED(5, "支付关闭"),
	REFUNDING(6, "待退款"),
	SUSPENDED(7, "停服中");

	private int id;
	private String typeName;

	OrderStatusEnum(int id, String typeName) {
		this.id = id;
		this.typeName = typeName;
	}

	public int getId() {
		return id;
	}

	/**
	 * These setters change the shared constant itself, so every holder sees the new value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	
}
