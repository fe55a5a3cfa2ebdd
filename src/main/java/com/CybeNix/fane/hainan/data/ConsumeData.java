/*
 * Serializable record of a consumption request, with public fields set directly: string fields
 * plus two int values, amount and coins.
 */
package com.CybeNix.fane.hainan.data;

import java.io.Serializable;

public class ConsumeData implements Serializable{

	private static final long serialVersionUID = -217488251574758117L;
	public String userid;
	public String from;
	public String product;
	public String spid;
	public String memo;
	
	
	public String app_transid;
	public String contents;
	public String notify_url;
	
	public int amount;
	public int coins;
}
