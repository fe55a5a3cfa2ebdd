// Stand-in for the operator commerce platform SDK's order query (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class QueryPayment {
    private String tradeNo;
    private String thirdAppId;

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
