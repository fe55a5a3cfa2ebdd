// Stand-in for the WeChat OpenSDK request base class (the WeChat app is absent here; see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty in this stub; the OpenSDK class also holds transaction and openId fields.
 */
public abstract class BaseReq {
}
