/*
 * Turns one PayTypeEnum constant into a display bean holding a string id, a name and a logo.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class PayTypeBean {
	
	public PayTypeBean(PayTypeEnum payType){
		
		this.typeid = ""+payType.getId();
		this.typename = payType.getTypeName();
		this.logo = payType.getBoxLogoUrl();
		
		// Wallet, id 1, gets a different label from its enum type name.
		if(payType.getId() == PayTypeEnum.Wallet.getId()){
			this.typename = "麦粒";
		}
	}
	
	public String typeid;
	
	public String logo;
	
	public String typename;
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
