/*
 * Plain holder filled by the HTTP caller. The status stays 0 until it is set. The setters do not
 * check the null-body rule, so it holds only as far as callers follow it. toString prints both
 * values.
 */
package com.calberio.pay.entity;

/**
 * The status code of an HTTP answer and its body (null unless the status is 200).
 */
public class HttpStatusEntity {

	private int responseStatus;
	private String responseResult;

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(String responseResult) {
		this.responseResult = responseResult;
	}

	@Override
	public String toString() {
		return "HttpStatusEntity [responseStatus=" + responseStatus + ", responseResult=" + responseResult + "]";
	}
}
