/*
 * Mutable holder for a cycle order's order id, product id, third-party app id, app name, package
 * and notify URL, each set and read through a plain accessor. No field has a default or any
 * validation.
 */
package com.calberio.pay.entity;

public class CyclePayGameInfoEntity {
	/**
	 * The fields are package-private, so classes in this package can bypass the accessors.
	 */
	String cycleOrderId;
	String cycleProductId;
	String cycleThirdAppId;
	String cycleThirdAppName;
	String cycleThirdPackage;
	String cycleNotifyUrl;
	
	
	public String getCycleOrderId() {
		return cycleOrderId;
	}
	public void setCycleOrderId(String cycleOrderId) {
		this.cycleOrderId = cycleOrderId;
	}
	public String getCycleProductId() {
		return cycleProductId;
	}
	public void setCycleProductId(String cycleProductId) {
		this.cycleProductId = cycleProductId;
	}
	public String getCycleThirdAppId() {
		return cycleThirdAppId;
	}
	public void setCycleThirdAppId(String cycleThirdAppId) {
		this.cycleThirdAppId = cycleThirdAppId;
	}
	public String getCycleThirdAppName() {
		return cycleThirdAppName;
	}
	public void setCycleThirdAppName(String cycleThirdAppName) {
		this.cycleThirdAppName = cycleThirdAppName;
	}
	public String getCycleThirdPackage() {
		return cycleThirdPackage;
	}
	public void setCycleThirdPackage(String cycleThirdPackage) {
		this.cycleThirdPackage = cycleThirdPackage;
	}
	public String getCycleNotifyUrl() {
		return cycleNotifyUrl;
	}
	public void setCycleNotifyUrl(String cycleNotifyUrl) {
		this.cycleNotifyUrl = cycleNotifyUrl;
	}
	
	@Override
	public String toString() {
		// Leaves out cycleNotifyUrl and joins each label straight to its value with no separator,
		// so a null field shows up as the label followed by null.
		return "cycleOrderId" + cycleOrderId + "  cycleProductId" + cycleProductId
				+ "   cycleThirdAppId" + cycleThirdAppId
				+ "   cycleThirdAppName" + cycleThirdAppName
				+ "   cycleThirdPackage" + cycleThirdPackage ;
	}
	
	
}
