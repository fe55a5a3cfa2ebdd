/*
 * Holds only an empty nested callback interface that declares no methods.
 */
package com.selnolix.tvpay.data;

/**
 * The answer type of KKPayClient's background tasks (query, authenticate; not offered).
 */
public class TaskModel {

	public interface TaskCallBack {
	}
}
