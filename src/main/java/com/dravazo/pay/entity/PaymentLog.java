/*
 * Holds one payment event log entry: code, code name, content, log type, order id and time.
 */
package com.dravazo.pay.entity;

public class PaymentLog {

	public String eventCode;
	
	public String eventCodeName;
	
	public String eventContent;
	
	public String logType;
	
	public String orderId;
	
	public String eventTime;
}
