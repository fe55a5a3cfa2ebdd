package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

/**
 * The fields are public and also have accessors, so writes can bypass the setters.
 */
public class FreemlPool {
	
	public int id;
	/**
	 * Nothing checks addType or scanStatus against the listed codes; any int is stored as given.
	 */
	public int addType;	//(1:赠送券;2:惠券奖励;3:系统调整;)
	public int remainNum;
	public int addNum;
	public String addDesc;
	public String attachUrl;
	public String operator;
	public String addTime;
	public int isEffective;
	public int scanStatus;	//扫码兑换奖励方式,0:非扫码兑换，1：免费优惠券，2：充值卡充值
	
	/**
	 * The JSON output covers the fields and getters both, so every value here appears when logged.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	public String getAddTime() {
		return addTime;
	}
	
	public int getScanStatus() {
		return scanStatus;
	}
	public void setScanStatus(int scanStatus) {
		this.scanStatus = scanStatus;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getAddNum() {
		return addNum;
	}

	public void setAddNum(int addNum) {
		this.addNum = addNum;
	}

	public String getAddDesc() {
		return addDesc;
	}

	public void setAddDesc(String addDesc) {
		this.addDesc = addDesc;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public int getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the addType
	 */
	public int getAddType() {
		return addType;
	}

	/**
	 * @param addType the addType to set
	 */
	public void setAddType(int addType) {
		this.addType = addType;
	}

	/**
	 * @return the remainNum
	 */
	public int getRemainNum() {
		return remainNum;
	}

	/**
	 * @param remainNum the remainNum to set
	 */
	public void setRemainNum(int remainNum) {
		this.remainNum = remainNum;
	}
	
	

}
