// Stand-in for the WeChat OpenSDK response base class (the WeChat app is absent here; see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete in this stub, unlike the OpenSDK's abstract BaseResp, which also holds transaction and
 * openId.
 */
public class BaseResp {
    /** 0 done, -2 cancelled by the user, -4 refused. */
    public int errCode;
    public String errStr;
}
