/*
 * Pays through the WeChat app using a server-side pre-order. createPayChannel creates and
 * registers the WeChat API and reports init success only when WeChat is installed, new enough and
 * registered. usePayChannel asks the server for a pre-order; on success it stores the prepay data
 * in a static field and starts StartWeChatAppPayActivity, and sendPayRequest turns that data into
 * a PayReq sent to WeChat. Callback, result, order id and prepay data are static, so every
 * instance shares them and each payment overwrites them.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.InitCallBackInside;
import com.calberio.pay.callback.CalbeRioPayCallBackInside;
import com.calberio.pay.callback.UserInfoCallBack;
import com.calberio.pay.control.PayEngine;
import com.calberio.pay.entity.AppInfoEntity;
import com.calberio.pay.entity.AuthPermissionResult;
import com.calberio.pay.entity.CyclePayResult;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.PrePayParam;
import com.calberio.pay.entity.QueryOrderInfoEntity;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayChannelWeChatAppPay extends PayChannelGeneral {

    /**
     * Static so the static sendPayRequest can reach it; sendPayRequest recreates it before
     * sending.
     */
    private static IWXAPI WXApi;
    /* 需要返回的参数 */
    public static PayResult mPayResult;
    /**
     * Public and static, so other classes can report the final payment result without an instance;
     * usePayChannel itself only reports pre-order failure.
     */
    public static CalbeRioPayCallBackInside<PayResult> mCallBackInside;
    public static String CPOrderId;
    private AppInfoEntity mAppInfoEntity;
    /**
     * Set by the latest successful pre-order and read by sendPayRequest.
     */
    static PrePayParam prepayParam;

    public PayChannelWeChatAppPay() {
        strPayChannelId = PayChannelMan.PAY_CHANNEL_ID_WECHAT_APP;
        bIsQueryOrderNeedInit = true;
        bIsOperator = false;
        bIsGetUserInfoNeedInit = false;
        bIsSupportCyclePay = false;
    }

    @Override
    public void createPayChannel(Activity activity, AppInfoEntity appInfoEntity, InitCallBackInside initInside) {
        LogUtil.i("wechat createPayChannel start........");
        mActivity = activity;
        mAppInfoEntity = appInfoEntity;
        WXApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        boolean isRegister = WXApi.registerApp("YOUR_WECHAT_APP_ID");
        // lowest WeChat API level that supports payment
        boolean isPaySupported = WXApi.getWXAppSupportAPI() >= 570425345;
        boolean isInstalled = WXApi.isWXAppInstalled();
        LogUtil.d("isRegister = " + isRegister + "  isPaySupported = " + isPaySupported + "  isInstalled = " + isInstalled);
        // The install check comes first, so a missing app wins over any registration or version
        // result; installed but unregistered or too old gives the generic failure.
        if (!isInstalled) {
            initInside.onInitFailed("手机未安装微信！");
        } else if (isPaySupported & isRegister) {
            initInside.onInitSuccess();
        } else {
            initInside.onInitFailed("微信初始化失败！");
        }

    }

    @Override
    public void useCyclePayChannel(CyclePayParam cyclePayParam, ServerPayResult cPayResult, CalbeRioPayCallBackInside<CyclePayResult> payInside, CyclePayResult cResult) {

    }

    @Override
    public void usePayChannel(PayParam payParam, ServerPayResult serverPayResult,
            final CalbeRioPayCallBackInside<PayResult> payInside, final PayResult result) {
        mCallBackInside = payInside;
        mPayResult = result;
        // The price is recorded before the request, so the result carries it on either outcome.
        mPayResult.strPrice = payParam.strGoodsPrice;
        LogUtil.d("wechat payParam = " + payParam.toString());
        String strOperatorId = PayEngine.mConfigInfo.getBrand();
        String calberioAppId = mAppInfoEntity.getStrAppId();
        // Kept static so it outlives this call alongside the pre-order data.
        CPOrderId = payParam.strCPOrderId;
        HttpCenter.asynWeChatPreOrder(mActivity, strPayChannelId, strOperatorId, "YOUR_WECHAT_APP_ID", calberioAppId,
                payParam.strGoodsId, CPOrderId, payParam.strPrivateInfo, new HttpRequestListener() {
                    @Override
                    public void onRequestSucccess(Object result) {
                        prepayParam = (PrePayParam) result;
                        // Success only launches the activity; no result is reported on this path.
                        mActivity.startActivity(new Intent(mActivity, StartWeChatAppPayActivity.class));
                    }

                    @Override
                    public void onRequestFailed(String error) {
                        // Pre-order failure is reported at once with code 1.
                        result.setResultInfo(1, "预下单失败");
                        payInside.onPayResultInside(1, result);
                    }
                });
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
     * Does nothing until a pre-order has succeeded. It reads mActivity from a static context, so
     * that field is shared by all instances and holds the activity from the latest
     * createPayChannel.
     */
    public static void sendPayRequest() {
        if (prepayParam != null) {
            WXApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
            LogUtil.d("PrePayParam = " + prepayParam.toString());
            // Each PayReq field is copied one-to-one from the server's prepay data, signature
            // included, so nothing is computed on the device.
            PayReq request = new PayReq();
            request.appId = prepayParam.getStrAppId();
            request.partnerId = prepayParam.getStrPartnerId();
            request.prepayId = prepayParam.getStrPrepayId();
            request.nonceStr = prepayParam.getStrNonce();
            request.timeStamp = prepayParam.getStrTimeStamp();
            request.packageValue = prepayParam.getStrPackage();
            request.sign = prepayParam.getStrSign();
            WXApi.sendReq(request);
        }
    }

}
