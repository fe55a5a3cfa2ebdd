/*
 * Shows a loading dialog and sends the WeChat app pay request as soon as the activity is created.
 * The activity and its dialog are kept in static fields. This lets destoryActivity close both from
 * outside once the payment flow ends. Back presses are swallowed, so the activity stays up until
 * that call.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.view.LoadingDialog;

/**
 * 微信支付的主要界面承载实现，
 * 
 * 
 */
public class StartWeChatAppPayActivity extends Activity {

	/**
	 * Holds the most recently created instance, and only destoryActivity clears the screen through
	 * it.
	 */
	private static Activity mActivity;
	private static Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.d("StartWeChatPayActivity onCreate .....");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mActivity = this;
		
		setContentView(ResouceLoad.getLayoutResource(this,
				"activity_white_bg"));
		//跳转到微信
		initLoadingDialog(this,ResouceLoad.getStringResource(this, "turning_to_wechat"));
		// Sent after the dialog is shown, so the loading text is visible while control passes to
		// WeChat.
		PayChannelWeChatAppPay.sendPayRequest();
	}
	
	private void initLoadingDialog(Context context,int resourceId){
		mLoadingDialog = LoadingDialog.createLoadingDialog(context,resourceId);
		mLoadingDialog.show();
	}
	
	/**
	 * Does nothing if no dialog was created or it is already closed.
	 */
	public static void exitLoadingDialog(){
		if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
			mLoadingDialog.cancel();
		}
	}

	// 取消返回按钮
	@Override
	public void onBackPressed() {
		// do nothing
	}

	public static void destoryActivity() {
		exitLoadingDialog();
		if (mActivity != null) {
			mActivity.finish();
		}
	}

}
