/*
 * Lists operation results, each with a string code and a display name. Success is 000, specific
 * failures run from 500 to 510, and the catch-all OTHER is 600.
 */
package com.dravazo.pay.entity;

public enum OpResultTypeEnum {
	
	SUCC("000", "操作成功"),
	MLSHORT("500", "麦粒余额不足"),
	BUNSHORT("501", "积分余额不足"),
	BUSYREQ("502", "操作频繁，稍后再试"),
	EXPREQ("503", "请求过期"),
	MSGERR("504", "消息格式错误"),
	UNSAFE("505", "不安全的请求"),
	SYSERR("506", "系统错误"),
	DBERR("507", "DB操作失败"),
	UNSUPPPAY("508", "该支付方式未支持"),
	WALLETFROZEN("509", "钱包被冻结"),
	DEVICEERR("510", "设备码错误"),
	OTHER("600", "未知原因，请联系客服人员");
	
	private String code;
	private String typeName;

	OpResultTypeEnum(String code, String typeName) {
		this.code = code;
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Enum constants are shared singletons, so a setter changes the value seen by every user of
	 * that constant.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
