/*
 * Serializable record of cycle-zone settings held in public fields: banner and description text,
 * status, time, app id, cycleSecret, price, cyclelajionid and currency.
 */
package com.calberio.pay.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized version id is computed from the class shape
 * and changes when its fields change.
 */
public class CycleZoneEntity implements Serializable{
	
	public String topicBanner;
	public String topicPayDesc;
	public int cycleTopicStatus;
	public int cycleTime;
	public String cycleAppid;
	public String cycleSecret;
	public int cyclePrice;
	public String cyclelajionid;
	public String cycleCurrency;
	
	@Override
	public String toString() {
		return "CycleZoneEntity [topicBanner=" + topicBanner + ", topicPayDesc="
				+ topicPayDesc + ", cycleTopicStatus=" + cycleTopicStatus
				+ ", cycleTime=" + cycleTime + ", cycleAppid=" + cycleAppid
				+ ", cycleSecret=" + cycleSecret + ", cyclePrice=" + cyclePrice
				+ ", cyclelajionid=" + cyclelajionid + ", cycleCurrency="
				+ cycleCurrency + "]";
	}
}
