package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Wallet implements Serializable {
	/**
	 * Fixed at 1L, so older serialized wallets still load after a field change unless this value
	 * is bumped.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 钱包账号
	 */
	public int uid;

	/**
	 * 钱包状态
	 */
	public WalletStatusEnum status;

	/**
	 * 麦粒币余额
	 */
	public int ml;
	
	/**
	 * freeML is held apart from ml, and neither setter touches the other.
	 */
	public int freeML;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * This leaves status null, while the uid constructor sets OPEN. Both leave ml and freeML at 0.
	 */
	public Wallet() {

	}

	public Wallet(int uid) {
		this.uid = uid;
		this.status = WalletStatusEnum.OPEN;
	}

	@Override
	public String toString() {
		return JSONObject.toJSONString(this);
	}

	/**
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * @return the status
	 */
	public WalletStatusEnum getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(WalletStatusEnum status) {
		this.status = status;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the ml
	 */
	public int getMl() {
		return ml;
	}

	/**
	 * @param ml the ml to set
	 */
	public void setMl(int ml) {
		this.ml = ml;
	}

	public int getFreeML() {
		return freeML;
	}

	public void setFreeML(int freeML) {
		this.freeML = freeML;
	}
	
	

}
