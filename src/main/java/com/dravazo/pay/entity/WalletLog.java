/*
 * Records one wallet change for a user and order: free and real amounts added and subtracted,
 * balances before and after, time, area and remark.
 */
package com.dravazo.pay.entity;

public class WalletLog {
	
	public int id;
	
	public int uid;
	
	public String uname;
	
	public String orderId;
	
	public int addFreeml;
	
	public int addRealml;
	
	public int subFreeml;
	
	public int subRealml;
	
	public int beforeFreeml;
	
	public int beforeRealml;
	
	public int afterFreeml;
	
	public int afterRealml;
	
	public String eventTime;
	
	public String area;
	
	public String remark;

	public String cp;

	public int scanStatus;
}
