// Stand-in for the operator commerce platform SDK (vendor SDK not served by any registry). Init answers 0 for a
// non-empty app id; uniPayExt and subsPay answer failed (-18003) unless a test sets pays, and -1 for no payment or
// before Init; uniPayExt records each order, and queryPayment answers from those records ("completed" once paid, -1
// for an unknown order); authPermission refuses (-2) unless a test sets pays. Answers arrive on the main looper.
package com.sdk.commplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.listener.CallbackListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Commplatform {

    /** Billing switch: payments, subscriptions and the subscription check answer unpaid unless this is set; only a
     *  test's own call sets it. */
    public static volatile boolean pays;

    private static final Commplatform INSTANCE = new Commplatform();
    private final Map<String, PaymentState> orders = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean inited;
    private int streamCount;

    public static Commplatform getInstance() {
        return INSTANCE;
    }

    public void Init(int mode, AppInfo appInfo, final CallbackListener<Integer> listener) {
        final int code = appInfo == null || TextUtils.isEmpty(appInfo.getAppId()) ? -1 : 0;
        inited = code == 0;
        main.post(() -> listener.callback(code, code));
    }

    public void uniPayExt(Payment payment, Context context, final CallbackListener<PayResult> listener) {
        if (payment == null || !inited) {
            main.post(() -> listener.callback(-1, new PayResult(null, null)));
            return;
        }
        final boolean paid = pays;
        final PayResult result = newResult(paid);
        synchronized (orders) {
            orders.put(payment.getTradeNo(),
                    new PaymentState(payment, paid, result.getConsumeStreamId(), result.getPayChannel()));
        }
        main.post(() -> listener.callback(paid ? 0 : -18003, result));
    }

    public void subsPay(CyclePayment payment, Context context, final CallbackListener<PayResult> listener) {
        final boolean paid = payment != null && inited && pays;
        final PayResult result = newResult(paid);
        main.post(() -> listener.callback(paid ? 0 : payment == null || !inited ? -1 : -18003, result));
    }

    public void queryPayment(QueryPayment query, Context context, final CallbackListener<PaymentState> listener) {
        final PaymentState state;
        synchronized (orders) {
            state = orders.get(query.getTradeNo());
        }
        main.post(() -> listener.callback(state == null ? -1 : 0, state));
    }

    public void authPermission(String productId, String productType, final CallbackListener<AuthResult> listener) {
        final boolean allowed = pays;
        final AuthResult result = new AuthResult();
        result.description = allowed ? "subscribed to " + productId : "no subscription to " + productId;
        if (allowed) {
            result.expiredTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                    .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        }
        main.post(() -> listener.callback(allowed ? 0 : -2, result));
    }

    private PayResult newResult(boolean paid) {
        synchronized (orders) {
            return paid ? new PayResult("wo" + (++streamCount), "stand-in") : new PayResult(null, null);
        }
    }
}
