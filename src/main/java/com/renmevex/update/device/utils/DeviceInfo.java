/*
 * Holds the device brand, model, manufacturer, build fingerprint and CPU hardware name, filled by
 * DeviceUtils, and renders them as JSON-style object text.
 */
package com.renmevex.update.device.utils;

public class DeviceInfo {
	/**** 品牌型号 *****/
	private String devBrand;
	/**** 设备型号 *****/
	private String devModel;
	/**** 设备厂商 *****/
	private String devManufacturer;
	/**** 设备指纹 *****/
	private String devFinger;
	/**** 设备CPU *****/
	private String devCPU = "";

	public String getDevBrand() {
		return devBrand;
	}

	public void setDevBrand(String devBrand) {
		this.devBrand = devBrand;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}

	public String getDevManufacturer() {
		return devManufacturer;
	}

	public void setDevManufacturer(String devManufacturer) {
		this.devManufacturer = devManufacturer;
	}

	public String getDevFinger() {
		return devFinger;
	}

	public void setDevFinger(String devFinger) {
		this.devFinger = devFinger;
	}

	public String getDevCPU() {
		return devCPU;
	}

	public void setDevCPU(String devCPU) {
		this.devCPU = devCPU;
	}

	/**
	 * Values are inserted as they are, without escaping; a null field appears as quoted text, e.g.
	 * "devModel":"null". Keys are written in alphabetical order.
	 */
	public String toString() {
		return "{\"devBrand\":\"" + devBrand + "\"" + ",\"devCPU\":\""
				+ devCPU + "\"" + ",\"devFinger\":\"" + devFinger + "\""
				+ ",\"devManufacturer\":\"" + devManufacturer + "\""
				+ ",\"devModel\":\"" + devModel + "\"" + "}";
	}
}
