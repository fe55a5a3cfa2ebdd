/*
 * Public mutable pair of user ID and user token, with a toString showing both.
 */
package com.calberio.hunantelecom.entity;

public class DeviceUserInfo {
	public String userId;
	public String userToken;

	@Override
	public String toString() {
		return "DeviceUserInfo [userId=" + userId + ", userToken=" + userToken
				+ "]";
	}
	
	
}
