/*
 * Runs purchases through the storekit payment queue in three asynchronous steps. createPayChannel
 * gets the queue, registers one transaction observer and asks for the "pay" history. usePayChannel
 * then saves the order, callback and result objects in fields and posts message 0 to the handler.
 * Message 0 starts a product request for the single goods code; the response stores the product
 * list and posts message 1, which adds a payment for the matching product. The queue observer
 * later reports purchased or failed transactions through the saved callback, so each step depends
 * on the fields filled by the step before it.
 */
package com.calberio.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.util.LogUtil;
import com.thtf.aios.sdk.storekit.TFPayment;
import com.thtf.aios.sdk.storekit.TFPaymentQueue;
import com.thtf.aios.sdk.storekit.TFPaymentTransaction;
import com.thtf.aios.sdk.storekit.TFPaymentTransaction.TransactionState;
import com.thtf.aios.sdk.storekit.TFPaymentTransactionObserverInterface;
import com.thtf.aios.sdk.storekit.TFProductsRequest;
import com.thtf.aios.sdk.storekit.TFProductsRequestResultInterface;
import com.thtf.aios.sdk.storekit.TFProductsResponse;
import com.thtf.aios.sdk.storekit.mode.TFPayTransactionResult;
import com.thtf.aios.sdk.storekit.mode.TFProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Queue;

public class PayChannelTongFang extends PayChannelGeneral {

    /**
     * Goods codes sent with the product request; usePayChannel rebuilds the list with one entry,
     * and it is cleared once a transaction is purchased or failed.
     */
    private ArrayList<String> goods_codes;
    /**
     * Handle returned when the observer is registered; non-null means createPayChannel already
     * ran, which makes a later init call fail and lets product responses go on to pay().
     */
    private Observer paymentOb = null;
    private TFPaymentQueue tfPaymentQueue;
    private PaymentRequestResult paymentRequestResult;
    private TFProductsRequest productsRequest;
    /**
     * Products from the latest product response, searched by pay() for the ordered goods code.
     */
    private List<TFProduct> tfProductList;
    /* 需要返回的参数 */
    private PayResult mCallBackEntity;
    /**
     * Starts as a blank object so the history callback has something to write into before any
     * payment; usePayChannel replaces it with the caller's object.
     */
    private ServerPayResult mPayResult = new ServerPayResult();
    private CalbeRioPayCallBackInside<PayResult> mCalbeRioPayCallBack;
    private PayParam mPayParam;
    /**
     * Copied from the app info at init and attached to each matched product as its notify URL.
     */
    private String strNotifyUrl = "";

    public PayChannelTongFang() {
        this.strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_TONGFANG;
        bIsOperator = false;
    }

    @Override
    public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity, InitCallBackInside initInside) {
        LogUtil.i("TF createPayChannel .......");
        mActivity = activity;
        strNotifyUrl = appInfoEntity.getStrNotifyUrl();
        tfPaymentQueue = TFPaymentQueue.GetPaymenQueue(activity);
        paymentRequestResult = new PaymentRequestResult();

        // Only the first call on an instance registers the observer and replays history; a second
        // call reports init failure instead.
        if (paymentOb == null) {
            paymentOb = tfPaymentQueue.AddTransactionObserver(new PaymentTransactionObserver());
            // Asks the queue for past "pay" transactions, which arrive in HistoryTransactions on
            // the observer.
            tfPaymentQueue.getHistory("pay");
            initInside.onInitSuccess();
        } else {
            initInside.onInitFailed("清华同方初始化错误");
        }
    }

    @Override
    public void useCyclePayChannel(CyclePayParam cyclePayParam, ServerPayResult cPayResult, CalbeRioPayCallBackInside<CyclePayResult> payInside, CyclePayResult cResult) {

    }

    @Override
    public void usePayChannel(PayParam payParam, ServerPayResult serverPayResult,
            CalbeRioPayCallBackInside<PayResult> payInside, PayResult result) {
        LogUtil.i("TF usePayChannel .......");
        // Copies the order details into the server result so the observer can hand them back with
        // the transaction outcome.
        serverPayResult.strCalberioOrderId = payParam.strCalbeRioOrderId;
        serverPayResult.strApplicationName = payParam.strApplicationName;
        serverPayResult.strPackageName = payParam.strPackageName;
        serverPayResult.strGoodsName = payParam.strGoodsName;
        serverPayResult.strGoodsPrice = payParam.strGoodsPrice;
        mPayParam = payParam;
        mPayResult = serverPayResult;
        mCalbeRioPayCallBack = payInside;
        mCallBackEntity = result;
        // A fresh single-item list, so only the requested goods code is looked up; goods id "g1"
        // gives the list ["g1"].
        goods_codes = new ArrayList<String>();
        goods_codes.add(payParam.strGoodsId);
        // The product lookup and payment start run from the handler, not inside this call; the
        // outcome arrives later on the observer.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void useAuthPermission(AppInfoEntity appInfoEntity, ServerPayResult serverPayResult, CalbeRioPayCallBackInside<AuthPermissionResult> authInside, AuthPermissionResult result) {

    }

    @Override
    public void queryOrderInfo(QueryOrderInfoEntity queryOrderInfoEntity, ServerPayResult qServerPayResult,
            CalbeRioPayCallBackInside<PayResult> callbackInside, PayResult callbackEntity) {
        queryServerOrderInfo(queryOrderInfoEntity, callbackInside, callbackEntity);
    }

    @Override
    public void getOperateUserInfo(Context context, UserInfoCallBack userInfoCallback) {

    }

    /**
     * Receives queue events; only transaction updates and history are handled, and the remaining
     * callbacks do nothing.
     */
    public class PaymentTransactionObserver implements TFPaymentTransactionObserverInterface {

        @Override
        public void UpdateTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions) {
            LogUtil.e("----------UpdateTransactions -------------> ");
            Iterator<TFPaymentTransaction> iter = transactions.iterator();
            while (iter.hasNext()) {
                TFPaymentTransaction tran = iter.next();
                // States other than purchased and failed are skipped, and so is a purchased
                // transaction whose status is not "pay".
                if (tran.getState() == TransactionState.PaymentTransactionStatePurchased) {
                    TFPayTransactionResult tfPayTransactionResult = tran.getM_tfPayTransactionResult();
                    if ("pay".equals(tfPayTransactionResult.status)) {
                        goods_codes.clear();
                        // Status 0 and the success flag go to both the server result and the
                        // callback entity, with the storekit transaction id as the third-party
                        // order id.
                        mPayResult.iOrderStatus = 0;
                        mPayResult.strErrorMsg = "支付成功";
                        mPayResult.bIsSuccess = true;
                        mPayResult.str3rdOrderId = String.valueOf(tfPayTransactionResult.id);

                        mCallBackEntity.iErrorCode = 0;
                        mCallBackEntity.strErrorMsg = "支付成功";
                        mCalbeRioPayCallBack.onPayResultInside(0, mCallBackEntity, mPayResult);
                        // The transaction is finished only after the caller has been notified, and
                        // only for successful purchases; failed ones are reported but not
                        // finished.
                        tfPaymentQueue.FinishPayment(mActivity, tfPayTransactionResult);
                    }
                } else if (tran.getState() == TransactionState.PaymentTransactionStateFailed) {
                    // Failure mirrors success with code 1 and no third-party order id.
                    goods_codes.clear();
                    mPayResult.iOrderStatus = 1;
                    mPayResult.strErrorMsg = "支付失败";
                    mPayResult.bIsSuccess = false;

                    mCallBackEntity.iErrorCode = 1;
                    mCallBackEntity.strErrorMsg = "支付失败";
                    mCalbeRioPayCallBack.onPayResultInside(1, mCallBackEntity, mPayResult);
                }
            }
        }

        @Override
        public void ReciveRentResponse(String response, long firstValue, long secondValue) {

        }

        @Override
        public void RestoreCompletedTransactionsFailedWithError(Queue<TFPaymentTransaction> queue, Error error) {

        }

        @Override
        public void RemovedTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions) {

        }

        @Override
        public void HistoryTransactions(Queue<TFPaymentTransaction> paymentQueue, ArrayList<TFPaymentTransaction> paymentTransaction) {
            LogUtil.e("----------HistoryTransactions -------------> ");
            // A null or empty history does nothing. Purchased "pay" entries are finished without
            // any callback and only overwrite fields of mPayResult, the object saved by the last
            // usePayChannel call (a blank one before any).
            if (paymentTransaction != null && paymentTransaction.size() > 0) {
                LogUtil.d("get HistoryList size = " + paymentTransaction.size());
                Iterator<TFPaymentTransaction> iter = paymentTransaction.iterator();
                while (iter.hasNext()) {
                    TFPaymentTransaction tran = iter.next();
                    if (tran.getState() == TransactionState.PaymentTransactionStatePurchased) {
                        TFPayTransactionResult tfPayTransactionResult = tran.getM_tfPayTransactionResult();
                        if ("pay".equals(tfPayTransactionResult.status)) {
                            mPayResult.bIsSuccess = true;
                            mPayResult.strCalberioOrderId = tfPayTransactionResult.orderid;
                            mPayResult.strGoodsId = tfPayTransactionResult.goods_code;
                            tfPaymentQueue.FinishPayment(mActivity, tfPayTransactionResult);
                        }
                    }
                }
            }
        }

        @Override
        public void PaymentQueueRestoreCompletedTransactionsFinished(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions) {

        }
    }

    /**
     * Receives the product lookup started by getPaymentList.
     */
    public class PaymentRequestResult implements TFProductsRequestResultInterface {
        @Override
        public void DidReciveResponse(TFProductsRequest tfProductsRequest, TFProductsResponse tfProductsResponse) {
            LogUtil.d("DidReciveResponse.... tfProductsRequest = " + tfProductsRequest + "   tfProductsResponse = " + tfProductsResponse);
            // Ignored unless the observer was registered, so a response without a prior
            // createPayChannel never reaches pay().
            if (paymentOb != null) {
                tfProductList = tfProductsResponse.tfProductList;
                // Posts message 1 instead of calling pay() here, so the payment is added from the
                // handler.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Creates a new request each time and asks only for the codes in goods_codes; the result comes
     * back to paymentRequestResult.
     */
    private void getPaymentList() {
        productsRequest = TFProductsRequest.GetTFProductsRequest(mActivity);
        productsRequest.startRquest(paymentRequestResult, goods_codes);
    }

    private void pay() {
        // An empty or missing product list stops here without adding a payment.
        if (tfProductList != null && tfProductList.size() > 0) {
            TFPayment payment = null;
            int len = tfProductList.size();
            for (int i = 0; i < len; i++) {
                // Matches by goods code; if several products match, the last one wins, and its
                // bak_msg and notify_url are overwritten with the order's private info and the
                // init notify URL.
                if (mPayParam.strGoodsId.equals(tfProductList.get(i).goods_code)) {
                    TFProduct tfProduct = tfProductList.get(i);
                    tfProduct.bak_msg = mPayParam.strPrivateInfo;
                    tfProduct.notify_url = strNotifyUrl;
                    payment = new TFPayment(1, tfProduct);
                }
            }
            // If no product matched the goods id, no payment is queued.
            if (payment != null) {
                LogUtil.e("---------- TFsdk  pay -------------> ");
                tfPaymentQueue.AddPayment(payment);
            }

        }
    }

    /**
     * Maps message 0 to the product lookup and 1 to the payment, ignoring other codes; built with
     * the no-argument constructor, it runs on the looper of the thread that constructed this
     * channel.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getPaymentList();
                    break;
                case 1:
                    pay();
                    break;
                default:
                    break;
            }
        };
    };
}
