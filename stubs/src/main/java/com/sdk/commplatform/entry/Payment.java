// Stand-in for the operator commerce platform SDK's one-off payment (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class Payment {
    private String tradeNo;
    private String productId;
    private String subject;
    private String notifyURL;
    private double amount;

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    /** Yuan. */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public double getAmount() {
        return amount;
    }
}
