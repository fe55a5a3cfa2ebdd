/*
 * Internal pay-result receiver: channels report through the two onPayResultInside overloads, and
 * the three-argument one also carries the channel's ServerPayResult. mCallBack holds the
 * caller-facing callback stored by setCalbeRioCallBack.
 */
package com.calberio.pay.callback;

import com.calberio.pay.channel.PayChannelGeneral;
import com.calberio.pay.entity.ActionResult;

public abstract class CalbeRioPayCallBackInside<T extends ActionResult> {
	
	public CalbeRioCallBack<? extends ActionResult> mCallBack;
	
	public abstract void onPayResultInside(int iResultCode,T obj);
	
	public abstract void onPayResultInside(int iResultCode,T serverPayResult,PayChannelGeneral.ServerPayResult localResult);

	public void setCalbeRioCallBack(CalbeRioCallBack<? extends ActionResult> calbeRioCallBack){
		mCallBack = calbeRioCallBack;
	}

}
