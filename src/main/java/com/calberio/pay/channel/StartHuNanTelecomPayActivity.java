/*
 * Bridges the HuNan Telecom pay screen, which reports back by starting this activity again rather
 * than through onActivityResult. A start carrying PAY_MODE stores the mode in a static field,
 * calls getSign and opens the cycle or common pay activity. The later start carries transactionID,
 * result and description, and getDataFromIntent uses the stored mode to choose the cycle or common
 * callback in PayChannelHuNanTelecom. backPackage and backClass are public statics that name this
 * activity as the return target.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calberio.hunantelecom.util.StringUtil;
import com.calberio.pay.util.LogUtil;

public class StartHuNanTelecomPayActivity extends Activity {

	// 空间名称 (用于返回支付结果)
	public static String backPackage;//本包名
	public static String backClass;  //本类完整包名+类名         
	/**
	 * Points at the newest instance, which already finishes within its own onCreate.
	 */
	public static Activity  mActivity = null;
	
	// Static: the pay activity's result comes back to a new instance, without the pay mode extra.
	static String payMode ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 1.初始化状态数据
		mActivity = this;
		// 设置 空间名称
		backPackage = this.getPackageName();//本包名
		// getCanonicalName gives the full class name, here
		// com.calberio.pay.channel.StartHuNanTelecomPayActivity.
		backClass = this.getClass().getCanonicalName();//当前处于的文件路径类名称
		// 2.读取支付结果
		getDataFromIntent();
		
		// 3.发起支付请求
		Intent intent = getIntent();
		// This runs after getDataFromIntent, so a result start is handled with the mode of the
		// payment it answers before any new mode is stored here.
		if(intent!=null && intent.hasExtra(PayChannelHuNanTelecom.PAY_MODE)) {
			payMode = intent.getStringExtra(PayChannelHuNanTelecom.PAY_MODE);
			PayChannelHuNanTelecom.getSign();
			
			LogUtil.d("payMode = " + payMode);
			// A mode other than cycle or common starts nothing, and the activity still finishes.
			if(payMode.equals(PayChannelHuNanTelecom.CYCLE_PAY_MODE)) {
				
				PayChannelHuNanTelecom.startCyclePayActivity(this);
			} else if(payMode.equals(PayChannelHuNanTelecom.COMMON_PAY_MODE)) {
				
				PayChannelHuNanTelecom.startPayActivity(this);
			}
		}
		// Nothing waits here: the result comes back as a new start of this activity.
		finish();
	}

	

	/**
	 * Acts only on a result start, which needs a stored payMode and no PAY_MODE extra. Result "0"
	 * is success; any other value, including an absent one, is failure. The raw result is appended
	 * to strErrorMsg, so a result of "2" in common mode gives "支付失败2", and transactionID becomes
	 * str3rdOrderId either way.
	 */
	private void getDataFromIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			
            LogUtil.e("getDataFromIntent intent != null");
			String transactionID_from_Intent = intent.getStringExtra("transactionID");
			String result_from_Intent = intent.getStringExtra("result");
			String description_from_Intent = intent.getStringExtra("description");
			LogUtil.d("事务编号:" + transactionID_from_Intent);
			LogUtil.d("结果:" + result_from_Intent);
			LogUtil.d("描述:" + description_from_Intent);
			LogUtil.d("payMode:" + payMode);
			// A start with the pay mode extra is a new payment, not its result.
			if(StringUtil.isEmpty(payMode) || intent.hasExtra(PayChannelHuNanTelecom.PAY_MODE)) {
				
			} else {
				
				// Cycle payments report through mCycleCallBackEntity and
				// mCalbeRioCyclePayCallBack, and common payments through mCallBackEntity and
				// mCalbeRioPayCallBack. Both write into the shared mServerPayResult.
				if(payMode.equals(PayChannelHuNanTelecom.CYCLE_PAY_MODE)){ //包月支付
					
					if ("0".equals(result_from_Intent)) {// 支付成功
						
						PayChannelHuNanTelecom.mServerPayResult.bIsSuccess = true;
						PayChannelHuNanTelecom.mServerPayResult.strErrorMsg = "包月支付成功 + " +result_from_Intent;
						PayChannelHuNanTelecom.mServerPayResult.iOrderStatus = 0;
						PayChannelHuNanTelecom.mServerPayResult.str3rdOrderId = transactionID_from_Intent;
						LogUtil.i("PayChannelHuNanTelecom.mServerPayResult = "+PayChannelHuNanTelecom.mServerPayResult.toString());
						
						PayChannelHuNanTelecom.mCycleCallBackEntity.setResultInfo(0, "包月支付成功");
						PayChannelHuNanTelecom.mCalbeRioCyclePayCallBack.onPayResultInside(0, PayChannelHuNanTelecom.mCycleCallBackEntity,PayChannelHuNanTelecom.mServerPayResult);
						
					} else {//其他; 支付失败;
						PayChannelHuNanTelecom.mServerPayResult.bIsSuccess = false;
						PayChannelHuNanTelecom.mServerPayResult.strErrorMsg = "支付失败" +result_from_Intent;
						PayChannelHuNanTelecom.mServerPayResult.iOrderStatus = 1;
						PayChannelHuNanTelecom.mServerPayResult.str3rdOrderId = transactionID_from_Intent;
						LogUtil.i("PayChannelHuNanTelecom.mServerPayResult = "+PayChannelHuNanTelecom.mServerPayResult.toString());
						
						PayChannelHuNanTelecom.mCycleCallBackEntity.setResultInfo(1, "包月支付失败");
						PayChannelHuNanTelecom.mCalbeRioCyclePayCallBack.onPayResultInside(1, PayChannelHuNanTelecom.mCycleCallBackEntity,PayChannelHuNanTelecom.mServerPayResult);
					}
					
					
				} else if(payMode.equals(PayChannelHuNanTelecom.COMMON_PAY_MODE)) { //普通支付

					if ("0".equals(result_from_Intent)) {// 支付成功
						
						PayChannelHuNanTelecom.mServerPayResult.bIsSuccess = true;
						PayChannelHuNanTelecom.mServerPayResult.strErrorMsg = "支付成功" +result_from_Intent;
						PayChannelHuNanTelecom.mServerPayResult.iOrderStatus = 0;
						PayChannelHuNanTelecom.mServerPayResult.str3rdOrderId = transactionID_from_Intent;
						LogUtil.i("PayChannelHuNanTelecom.mServerPayResult = "+PayChannelHuNanTelecom.mServerPayResult.toString());
						
						PayChannelHuNanTelecom.mCallBackEntity.setResultInfo(0, "包月支付成功");
						PayChannelHuNanTelecom.mCalbeRioPayCallBack.onPayResultInside(0, PayChannelHuNanTelecom.mCallBackEntity,PayChannelHuNanTelecom.mServerPayResult);
						
					} else {//其他; 支付失败;
						PayChannelHuNanTelecom.mServerPayResult.bIsSuccess = false;
						PayChannelHuNanTelecom.mServerPayResult.strErrorMsg = "支付失败" +result_from_Intent;
						PayChannelHuNanTelecom.mServerPayResult.iOrderStatus = 1;
						PayChannelHuNanTelecom.mServerPayResult.str3rdOrderId = transactionID_from_Intent;
						LogUtil.i("PayChannelHuNanTelecom.mServerPayResult = "+PayChannelHuNanTelecom.mServerPayResult.toString());
						
						PayChannelHuNanTelecom.mCallBackEntity.setResultInfo(1, "支付失败");
						PayChannelHuNanTelecom.mCalbeRioPayCallBack.onPayResultInside(1, PayChannelHuNanTelecom.mCallBackEntity,PayChannelHuNanTelecom.mServerPayResult);
						
					}

				}
				
			}
			
			
		}
	}
}
