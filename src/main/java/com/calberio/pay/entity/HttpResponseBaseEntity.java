/*
 * Holder for an HTTP response's status, error code, result text and error message, with plain
 * accessors and no defaults beyond 0 and null.
 */
package com.calberio.pay.entity;

public class HttpResponseBaseEntity {

    /**
     * The fields are package-private, so classes in the same package can set them without going
     * through the setters.
     */
    int iStatus;
    int iErrCode;
    String strResult;
    String strErrMsg;
    
	public int getiStatus() {
		return iStatus;
	}
	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}
	public int getiErrCode() {
		return iErrCode;
	}
	public void setiErrCode(int iErrCode) {
		this.iErrCode = iErrCode;
	}
	public String getStrResult() {
		return strResult;
	}
	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}
	public String getStrErrMsg() {
		return strErrMsg;
	}
	public void setStrErrMsg(String strErrMsg) {
		this.strErrMsg = strErrMsg;
	}

}
