/*
 * Holds one user's free-wallet entry: amounts presented and remaining, a status, times and a
 * remark.
 */
package com.dravazo.pay.entity;

/**
 * 免费钱包
 *
 */
public class FreeWallet {
	
	public int id;
	
	public int uid;
	
	public int status;
	
	public String presentTime;
	
	public int presentML;
	
	public String overdueTime;
	
	public int remainML;
	
	public String remark;

}
