/*
 * Maps numeric order-type ids to consume, recharge or unknown constants, each with a display name.
 */
package com.dravazo.pay.entity;

public enum OrderTypeEnum {
	
	CONSUME(0, "消费订单"),
	RECHARGE(1, "充值订单"),
	UNKNOWN(400, "未知订单");

	private int id;
	private String typeName;

	OrderTypeEnum(int id, String typeName) {
		this.id = id;
		this.typeName = typeName;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose id matches. Any other
	 * id, such as 7, returns UNKNOWN, so callers never get null.
	 */
	public static OrderTypeEnum toEnum(int id) {
		OrderTypeEnum[] ots = OrderTypeEnum.values();

		for (OrderTypeEnum ote : ots) {
			if (ote.getId() == id) {
				return ote;
			}
		}

		return UNKNOWN;
	}
	
	public int getId() {
		return id;
	}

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
