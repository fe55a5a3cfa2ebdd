// Stand-in for the THTF TV store kit's transaction (vendor SDK not served by any registry; see TFPaymentQueue).
package com.thtf.aios.sdk.storekit;

import com.thtf.aios.sdk.storekit.mode.TFPayTransactionResult;

public class TFPaymentTransaction {

    public enum TransactionState {
        PaymentTransactionStatePurchased,
        PaymentTransactionStateFailed
    }

    private final TransactionState state;
    private final TFPayTransactionResult result;

    TFPaymentTransaction(TransactionState state, TFPayTransactionResult result) {
        this.state = state;
        this.result = result;
    }

    public TransactionState getState() {
        return state;
    }

    public TFPayTransactionResult getM_tfPayTransactionResult() {
        return result;
    }
}
