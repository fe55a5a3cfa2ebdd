/*
 * Mutable holder for the fields of a payment request, each kept as a String, counts and units
 * included. It has no constructor logic or validation, so every field stays null until its setter
 * runs. Callers must fill in the fields a request needs.
 */
package com.calberio.jsmobile.entity;

public class PayEntity {
	//业务类型
	private String BusiType;
	//服务器后台通知地址
	private String backUrl;
	//计费用户号
	private String cmtokenid;
	//接口返回地址
	private String notifyurl;
	//商户流水号
	private String orderid;
	//支付方式
	private String paymode;
	//计费份数
	private String productcount;
	//终端计费标识 
	private String productid;
	//计费单位 
	private String productunit;
	//sp编码
	private String spCode;
	//交易流水号
	private String transid;
	
	/**
	 * The field BusiType starts with a capital letter while its accessors are getBusiType and
	 * setBusiType. The setter can write the field without this because the parameter busiType
	 * differs from it in case.
	 */
	public String getBusiType() {
		return BusiType;
	}
	public void setBusiType(String busiType) {
		BusiType = busiType;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public String getCmtokenid() {
		return cmtokenid;
	}
	public void setCmtokenid(String cmtokenid) {
		this.cmtokenid = cmtokenid;
	}
	public String getNotifyurl() {
		return notifyurl;
	}
	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getPaymode() {
		return paymode;
	}
	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}
	public String getProductcount() {
		return productcount;
	}
	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProductunit() {
		return productunit;
	}
	public void setProductunit(String productunit) {
		this.productunit = productunit;
	}
	public String getSpCode() {
		return spCode;
	}
	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}
	public String getTransid() {
		return transid;
	}
	public void setTransid(String transid) {
		this.transid = transid;
	}
	
}
