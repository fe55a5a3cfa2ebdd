/*
 * Mutable holder pairing a channel user ID with a district; both stay null until set.
 */
package com.renmevex.update.app.utils;

public class ChannelInfo {

	private String chUserID;
	private String chDistrict;
	public String getChUserID() {
		return chUserID;
	}

	public void setChUserID(String chUserID) {
		this.chUserID = chUserID;
	}

	public String getChDistrict() {
		return chDistrict;
	}

	public void setChDistrict(String chDistrict) {
		this.chDistrict = chDistrict;
	}

	
	
}
