// Stand-in for the THTF TV store kit's product (vendor SDK not served by any registry; see storekit.TFPaymentQueue).
package com.thtf.aios.sdk.storekit.mode;

public class TFProduct {
    public String goods_code;
    public String bak_msg;
    public String notify_url;
}
