/*
 * Holds one serializable rule that pairs an amount paid with an amount given, exposed both as
 * public fields and through getters and setters.
 */
package com.dravazo.pay.entity;

import java.io.Serializable;

public class ActivityRule implements Serializable{
	private static final long serialVersionUID = 1L;
	public int payAmt;
	public int giveAmt;
	public int getPayAmt() {
		return payAmt;
	}
	public void setPayAmt(int payAmt) {
		this.payAmt = payAmt;
	}
	public int getGiveAmt() {
		return giveAmt;
	}
	public void setGiveAmt(int giveAmt) {
		this.giveAmt = giveAmt;
	}
	
	
	
	
}
