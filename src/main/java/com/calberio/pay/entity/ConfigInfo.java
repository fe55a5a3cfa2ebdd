/*
 * Mutable configuration holding a pay channel, a brand, a nested GameInfo and three server base
 * addresses, each exposed through a getter and a setter. The pay and user server addresses start
 * with fixed defaults that the setters replace whole. The data server address, channel, brand and
 * game info start null.
 */
package com.calberio.pay.entity;

public class ConfigInfo {

	private String payChannel;
	private String brand;
	private GameInfo gameInfo;

	/**
	 * Default base address, which ends in a slash; a value passed to the setter replaces it
	 * entirely.
	 */
	private String payServerDomain = "http://pay.vendor.example/";

	private String userServerDomain = "http://user.vendor.example:86/";

	private String dataServerDomain;

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPayServerDomain() {
		return payServerDomain;
	}

	public void setPayServerDomain(String payServerDomain) {
		this.payServerDomain = payServerDomain;
	}

	public String getUserServerDomain() {
		return userServerDomain;
	}

	public void setUserServerDomain(String userServerDomain) {
		this.userServerDomain = userServerDomain;
	}

	public String getDataServerDomain() {
		return dataServerDomain;
	}

	public void setDataServerDomain(String dataServerDomain) {
		this.dataServerDomain = dataServerDomain;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	@Override
	public String toString() {
		// Embeds gameInfo through its own toString, or prints null when gameInfo is unset.
		return "ConfigInfo [payChannel=" + payChannel + ", brand=" + brand
				+ ", gameInfo=" + gameInfo + ", payServerDomain="
				+ payServerDomain + ", userServerDomain=" + userServerDomain
				+ ", dataServerDomain=" + dataServerDomain + "]";
	}

}
