/*
 * Entry point an app calls to launch payment. pay checks the Activity, connectivity and item
 * count, stamps device identifiers onto the order builder and validates it. startPay then opens
 * PayActivity with the serialized request and the caller's process id. Each failed precheck ends
 * with a log or toast and a quiet return rather than an exception. The other pay overload and
 * query, authenticate and destroy are deprecated and only log, or do nothing.
 */
package com.selnolix.tvpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.selnolix.tvpay.data.TaskModel;
import com.selnolix.tvpay.data.builder.SelnolixPayAuthBuilder;
import com.selnolix.tvpay.data.builder.SelnolixPayGoodsBuilder;
import com.selnolix.tvpay.data.builder.SelnolixPayInfoBuilder;
import com.selnolix.tvpay.data.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.pay.PayActivity;
import com.selnolix.tvpay.utils.CommonUtil;
import com.calberio.pay.util.LogUtil;
import com.selnolix.tvpay.utils.NetworkUtil;

/**
 * 康佳支付client类，用于发起支付。
 *
 */
public class KKPayClient {
    private String TAG = KKPayClient.class.getSimpleName();
	private Context mContext;

    public KKPayClient(Context context) {
        mContext = context;
    }

    /**
     * 支付接口，校验订单后启动支付界面。
     * @param context 发起支付的Activity
     * @param orderBuilder 订单信息
     * @throws Exception
     */
    public void pay(@NonNull Activity context, SelnolixPayOrderBuilder orderBuilder) throws Exception{

        // Guard kept despite @NonNull, which is only an annotation and does not stop a null
        // argument at runtime.
        if(context == null){
            LogUtil.e(TAG, "context can't be null");
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast toast = Toast.makeText(context, "网络异常，请检查您的网络",
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // A count of zero or less stops here with a toast, before any identifier is gathered.
        if(orderBuilder.getPayAmount() <= 0){
            Toast toast = Toast.makeText(context, "买" + orderBuilder.getPayAmount() + "件商品？你逗我？",
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        String deviceid = CommonUtil.getDeviceId(context);
        // A null device id becomes the empty string, so the builder is never given null for it.
        if(deviceid == null){
            deviceid = "";
        }
        // Any exception from these lookups is only printed; identifiers after the failing step
        // stay unset and payment still proceeds.
        try {
            orderBuilder.setDeviceId(deviceid);
            String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            orderBuilder.setAndroidId(android_id);
            String wifi_mac = CommonUtil.getWifiMac(context);
            orderBuilder.setWifi_mac(wifi_mac);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Whatever validate throws propagates out of pay uncaught, so startPay runs only for an
        // order that passed.
        orderBuilder.validate();
        startPay(context, orderBuilder);
    }

    private void startPay(Activity context, SelnolixPayOrderBuilder orderbuilder){
        Intent intent = new Intent(context, PayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole order travels as the text from getRequest().toString() under the
        // ACTIVITY_OF_PAY_DATA key.
        intent.putExtra(PayActivity.ACTIVITY_OF_PAY_DATA, orderbuilder.getRequest().toString());
        int cPid = android.os.Process.myPid();
        LogUtil.i("cPid:"+cPid);
        intent.putExtra("pid", cPid);
        try {
            // Uses request code 0; if the launch throws, the error is printed and a long toast
            // shown instead of rethrowing.
            context.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(context, "支付出错，请检查是否注册支付组件", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    @Deprecated
    public void pay(@NonNull Activity context, SelnolixPayGoodsBuilder goodsBuilder){
        //该功能未开启
        LogUtil.d("使用康佳后台支付功能暂未开放");
    }
    @Deprecated
    public void query(SelnolixPayInfoBuilder query, TaskModel.TaskCallBack callBack){
        LogUtil.d("商品查询暂功能未开放");
    }

    @Deprecated
	public void authenticate(SelnolixPayAuthBuilder authBuilder, TaskModel.TaskCallBack callBack){
        LogUtil.d("商品鉴权暂功能未开放");
	}

    @Deprecated
    public void destroy(){
    }
}
