/*
 * Checks only the cp id, app id and cp order id of the shared request.
 */
package com.selnolix.tvpay.data.builder;

/**
 * An order-info query (KKPayClient.query, not offered).
 */
public class SelnolixPayInfoBuilder extends RequestBuilder {

	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		request.validateCpOrderId();
		return true;
	}
}
