/*
 * Holds a user's id, name and account, and toString renders them as JSON.
 */
package com.dravazo.pay.entity;

import com.alibaba.fastjson.JSON;

public class User {

	public int id;
	
	public String userName; 
	
	public String userAccount;
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
