// Stand-in for the operator commerce platform SDK's monthly subscription (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class CyclePayment {
    private String tradeNo;
    private String productId;
    private String note;
    private String thirdAppId;
    private String thirdAppName;
    private String thirdAppPkgname;
    private String notifyURL;

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setThirdAppName(String thirdAppName) {
        this.thirdAppName = thirdAppName;
    }

    public void setThirdAppPkgname(String thirdAppPkgname) {
        this.thirdAppPkgname = thirdAppPkgname;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }
}
