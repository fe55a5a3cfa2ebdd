// Stand-in for the THTF TV store kit's payment request (vendor SDK not served by any registry; see TFPaymentQueue).
package com.thtf.aios.sdk.storekit;

import com.thtf.aios.sdk.storekit.mode.TFProduct;

public class TFPayment {
    final int quantity;
    final TFProduct product;

    public TFPayment(int quantity, TFProduct product) {
        this.quantity = quantity;
        this.product = product;
    }
}
