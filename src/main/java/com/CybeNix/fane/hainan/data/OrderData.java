/*
 * Serializable record of an order, with public fields set directly: string fields plus one int
 * money value.
 */
package com.CybeNix.fane.hainan.data;

import java.io.Serializable;

public class OrderData implements Serializable{

	private static final long serialVersionUID = 8584614845274806812L;
	public String userid;
	public String product;
	public String contents;
	public String spid;
	
	public String passwd;
	public String memo1;
	public String memo2;
	public String from;
	public String paytype;
	public String app_transid;
	public String action;
	
	public int money;

	@Override
	public String toString() {
		// Joins every field in declaration order into one line, and a null field prints as the
		// text null, so calling this on a partly filled object does not throw.
		return "OrderData [userid=" + userid + ", product=" + product
				+ ", contents=" + contents + ", spid=" + spid + ", passwd="
				+ passwd + ", memo1=" + memo1 + ", memo2=" + memo2 + ", from="
				+ from + ", paytype=" + paytype + ", app_transid="
				+ app_transid + ", action=" + action + ", money=" + money + "]";
	}
}
