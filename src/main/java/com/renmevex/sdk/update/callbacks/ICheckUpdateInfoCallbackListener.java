package com.renmevex.sdk.update.callbacks;

import com.renmevex.sdk.update.beans.RenmeVexUpdateInfo;

/**
 * Receives an update check's result; UpdateManager calls both methods from its worker thread.
 */
public interface ICheckUpdateInfoCallbackListener {
	
	void checkUpdateInfoSuccess(boolean isNeedToUpdate, RenmeVexUpdateInfo apkUpdateBean);
	
	void checkUpdateInfoFailed();

}
