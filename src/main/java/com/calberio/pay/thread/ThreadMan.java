package com.calberio.pay.thread;

import android.os.HandlerThread;

public class ThreadMan {

	
	/** 支付引擎的handler工作线程 */
	public static final HandlerThread mPayEngineThread;
	
	static{
		mPayEngineThread = new HandlerThread("PayEngine");
		mPayEngineThread.start();
	}
	
	

}
