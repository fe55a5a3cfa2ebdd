// Stand-in for the Coocaa TV pay SDK (vendor SDK not served by any registry). purchase answers failed (1) unless a test
// sets pays, and records each order; getOrderPayState answers from those records (a paid order as "CC01602", others
// as unpaid, an unknown one as not found). Answers arrive on the main looper.
package com.coocaa.ccapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coocaa.ccapi.data.OrderState;

import java.util.HashMap;
import java.util.Map;

public class CcApi {

    /** Billing switch: purchase answers failed unless this is set; only a test's own call sets it. */
    public static volatile boolean pays;

    private static final Map<String, OrderState.Data> ORDERS = new HashMap<>();
    private static int orderCount;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface PurchaseCallBack {
        void pBack(int resultStatus, String tradeId, String resultMsg, String purchWay);
    }

    public interface PayListener {
        void recvOrderState(OrderState orderState);
    }

    public CcApi(Context context) {
    }

    public void purchase(final OrderData order, final PurchaseCallBack callBack) {
        final boolean paid = pays;
        OrderState.Data data = new OrderState.Data();
        data.origiOrderNo = order.tradeId;
        data.proName = order.productName;
        data.trnStatus = paid ? "CC01602" : "UNPAID";
        data.trnModValue = paid ? "stand-in" : null;
        data.actualAmount = paid ? order.amount * Math.max(order.count, 1) : 0;
        synchronized (ORDERS) {
            data.orderNo = "cc" + (++orderCount);
            ORDERS.put(order.appcode + "/" + order.tradeId, data);
        }
        main.post(() -> callBack.pBack(paid ? 0 : 1, order.tradeId, paid ? "paid" : "not paid", data.trnModValue));
    }

    public void getOrderPayState(String appId, String tradeId, final PayListener listener) {
        final OrderState state = new OrderState();
        synchronized (ORDERS) {
            state.data = ORDERS.get(appId + "/" + tradeId);
        }
        state.success = state.data != null;
        state.message = state.success ? "ok" : "order not found";
        main.post(() -> listener.recvOrderState(state));
    }
}
