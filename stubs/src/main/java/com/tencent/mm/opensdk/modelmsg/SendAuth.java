// Stand-in for the WeChat OpenSDK sign-in request and response (the WeChat app is absent here; see openapi.WXAPIFactory).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * Only code here; the OpenSDK response also carries state, lang and country.
     */
    public static class Resp extends BaseResp {
        /** The authorization code, set only when errCode is 0. */
        public String code;
    }
}
