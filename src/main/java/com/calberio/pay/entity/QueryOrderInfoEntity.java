/*
 * Public-field record of the ids used to look up an order: the internal order id, the third-party
 * order id and the CP order id, plus the channel, the third-party app credentials and a goods id.
 */
package com.calberio.pay.entity;

public class QueryOrderInfoEntity {

	public String strCalberioOrderId;
	public String str3rdOrderId;
	public String strCPOrderId;
	public String strPayChannelId;
	public String str3rdAppId;
	public String str3rdAppKey;
	public String strCalberioGoodsId;
	@Override
	public String toString() {
		// Leaves out strCalberioGoodsId but prints str3rdAppKey.
		return "QueryOrderInfoEntity : strCalberioOrderId=" + strCalberioOrderId
				+ ", str3rdOrderId=" + str3rdOrderId + ", strCPOrderId="
				+ strCPOrderId + ", strPayChannelId=" + strPayChannelId
				+ ", str3rdAppId=" + str3rdAppId + ", str3rdAppKey="
				+ str3rdAppKey;
	}

}
