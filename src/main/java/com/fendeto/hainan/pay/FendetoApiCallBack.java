/*
 * Single-method listener that receives a raw result string from FendetoApi.
 */
package com.fendeto.hainan.pay;

public interface FendetoApiCallBack {
	void result(String result);
}
