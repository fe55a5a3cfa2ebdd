package com.renmevex.sdk.update.callbacks;

/**
 * Reports install and uninstall progress by file path or package name. Both groups of status
 * constants use the same values: 0 for in progress, 1 for success and -1 for failure.
 */
public interface IPackageCallbackListener {
	static final int INSTALL_ING = 0; 
	
	static final int INSTALL_SUCCESS = 1; 
	
	static final int INSTALL_FAILURE = -1;
	
	static final int UNINSTALL_ING = 0;
	
	static final int UNINSTALL_SUCCESS = 1;
	
	static final int UNINSTALL_FAILURE = -1;
	
	public void onInstalling(String filePath);
	
	public void onInstallSuccess(String filePath);
	
	public void onInstallFailure(String filePath, int errCode, String errMsg);
	
	public void onUninstalling(String packageName);
	
	public void onUninstallSucces(String packageName);
	
	public void onUninstallFailure(String packageName, int errCode, String errMsg);

}
