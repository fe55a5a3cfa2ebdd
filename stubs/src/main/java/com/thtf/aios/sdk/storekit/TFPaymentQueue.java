// Stand-in for the THTF TV store kit's payment queue (vendor SDK not served by any registry). A payment answers failed
// unless a test sets pays; a purchase stays in the queue (and in getHistory("pay")) until FinishPayment. Observers
// hear of transactions on the main looper.
package com.thtf.aios.sdk.storekit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thtf.aios.sdk.storekit.TFPaymentTransaction.TransactionState;
import com.thtf.aios.sdk.storekit.mode.TFPayTransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class TFPaymentQueue {

    /** Billing switch: AddPayment answers failed unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;

    private static final TFPaymentQueue INSTANCE = new TFPaymentQueue();
    private final Queue<TFPaymentTransaction> unfinished = new ConcurrentLinkedQueue<>();
    private final List<TFPaymentTransactionObserverInterface> observers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastId;

    public static TFPaymentQueue GetPaymenQueue(Context context) {
        return INSTANCE;
    }

    public Observer AddTransactionObserver(final TFPaymentTransactionObserverInterface observer) {
        observers.add(observer);
        return (observable, data) -> {
        };
    }

    public void getHistory(String status) {
        final ArrayList<TFPaymentTransaction> history = new ArrayList<>();
        for (TFPaymentTransaction t : unfinished) {
            if (status.equals(t.getM_tfPayTransactionResult().status)) {
                history.add(t);
            }
        }
        main.post(() -> {
            for (TFPaymentTransactionObserverInterface o : observers) {
                o.HistoryTransactions(unfinished, history);
            }
        });
    }

    public void AddPayment(TFPayment payment) {
        TFPayTransactionResult result = new TFPayTransactionResult();
        synchronized (this) {
            result.id = ++lastId;
        }
        result.orderid = "tf" + result.id;
        result.goods_code = payment.product.goods_code;
        boolean paid = pays;
        result.status = paid ? "pay" : "failed";
        TFPaymentTransaction transaction = new TFPaymentTransaction(
                paid ? TransactionState.PaymentTransactionStatePurchased : TransactionState.PaymentTransactionStateFailed,
                result);
        if (paid) {
            unfinished.add(transaction);
        }
        final ArrayList<TFPaymentTransaction> update = new ArrayList<>();
        update.add(transaction);
        main.post(() -> {
            for (TFPaymentTransactionObserverInterface o : observers) {
                o.UpdateTransactions(unfinished, update);
            }
        });
    }

    public void FinishPayment(Context context, TFPayTransactionResult result) {
        unfinished.removeIf(t -> t.getM_tfPayTransactionResult() == result);
    }
}
