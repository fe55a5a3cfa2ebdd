package com.renmevex.sdk.update.callbacks;

import com.renmevex.sdk.update.beans.RenmeVexUpdateInfo;

/**
 * Takes update info to act on, such as downloading its package.
 */
public interface IUpdateCallbackListener {
	
	void onUpdate(RenmeVexUpdateInfo renmeVexUpdateInfo);

}
