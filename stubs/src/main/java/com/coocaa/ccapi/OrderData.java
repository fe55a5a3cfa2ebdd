// Stand-in for the Coocaa TV pay SDK's order description (vendor SDK not served by any registry; see CcApi).
package com.coocaa.ccapi;

public class OrderData {
    String appcode;
    String tradeId;
    String productName;
    String productType;
    double amount;
    int count;
    String specialType;

    public void setappcode(String appcode) {
        this.appcode = appcode;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /** Yuan. */
    public void setamount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
}
