/*
 * Reports automatic update checks that are cancelled or fail; a missing or unparsable reply passes
 * code 0.
 */
package com.renmevex.update;

public interface IUpdataAutoCallbackListener {
	
	void updateCancel();
	
	void updateFailed(int code);
	
}
