// Stand-in for the THTF TV store kit's transaction result (vendor SDK not served by any registry).
package com.thtf.aios.sdk.storekit.mode;

public class TFPayTransactionResult {
    /** "pay" for a purchase. */
    public String status;
    public String orderid;
    public String goods_code;
    public long id;
}
