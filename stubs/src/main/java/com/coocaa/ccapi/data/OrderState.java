// Stand-in for the Coocaa TV pay SDK's order-state answer (vendor SDK not served by any registry; see ccapi.CcApi).
package com.coocaa.ccapi.data;

public class OrderState {
    public boolean success;
    public String message;
    public Data data;

    public static class Data {
        /** "CC01602" once paid. */
        public String trnStatus;
        public String origiOrderNo;
        public String orderNo;
        public String proName;
        public String trnModValue;
        public double actualAmount;
    }

    @Override
    public String toString() {
        return "OrderState{success=" + success + ", message=" + message + (data == null ? "" : ", trnStatus="
                + data.trnStatus + ", origiOrderNo=" + data.origiOrderNo + ", orderNo=" + data.orderNo
                + ", actualAmount=" + data.actualAmount) + "}";
    }
}
