/*
 * Subclasses fill the shared Request through chained setters, check it with validate, then sign
 * it. sign reads getRequestData when it is called, so every field has to be set before signing or
 * the signature will not cover it.
 */
package com.selnolix.tvpay.data.builder;

import com.selnolix.tvpay.data.Request;
import com.selnolix.tvpay.utils.Signature;

/**
 * Base of the cashier's request builders: holds the Request they fill.
 */
public abstract class RequestBuilder {

	protected Request request = new Request();

	/** Throws IllegalArgumentException on a missing or bad field. */
	public abstract boolean validate();

	/** Signs the request's current fields with the client key. */
	public void sign(String key) {
		// Overwrites any earlier sign value; a field changed afterwards needs another call to
		// sign.
		request.setSign(Signature.doSign(request.getRequestData(), key, "UTF-8"));
	}

	public Request getRequest() {
		return request;
	}

	public int getPayAmount() {
		return request.getPayAmount();
	}

	public RequestBuilder setDeviceId(String deviceId) {
		request.setDeviceId(deviceId);
		// Returns the base type, so a chain started here loses access to a subclass's own setters.
		return this;
	}
}
