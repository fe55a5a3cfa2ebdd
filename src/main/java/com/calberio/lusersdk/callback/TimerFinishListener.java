/*
 * Single no-argument callback, invoked through onTimerFinish.
 */
package com.calberio.lusersdk.callback;

public interface TimerFinishListener {
	
	public void onTimerFinish();

}
