/*
 * Delivers a result code and a typed ActionResult to the caller.
 */
package com.calberio.pay.callback;

import com.calberio.pay.entity.ActionResult;

public interface CalbeRioCallBack<T extends ActionResult> {
	
	void onCalberioCallBack(int resultCode, T result);
}
