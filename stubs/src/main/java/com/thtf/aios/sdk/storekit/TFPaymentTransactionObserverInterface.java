// Stand-in for the THTF TV store kit's transaction observer (vendor SDK not served by any registry; see TFPaymentQueue).
package com.thtf.aios.sdk.storekit;

import java.util.ArrayList;
import java.util.Queue;

public interface TFPaymentTransactionObserverInterface {

    void UpdateTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions);

    void ReciveRentResponse(String response, long firstValue, long secondValue);

    void RestoreCompletedTransactionsFailedWithError(Queue<TFPaymentTransaction> queue, Error error);

    void RemovedTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions);

    void HistoryTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions);

    void PaymentQueueRestoreCompletedTransactionsFinished(Queue<TFPaymentTransaction> queue,
            ArrayList<TFPaymentTransaction> transactions);
}
