/*
 * Shows a yes/no prompt in a system-alert window that the user cannot cancel. Its layout and views
 * are looked up by name through ResouceLoad when onCreate runs, for example on the first show().
 * Callers should show it before calling the setters: setMessage skips a view that does not exist
 * yet, but the two listener setters use the buttons directly and throw NullPointerException if
 * called earlier.
 */
package com.calberio.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calberio.pay.util.ResouceLoad;

public class CyclePayDialog extends AlertDialog {

	/**
	 * Context kept so initView can resolve layout and view ids by name.
	 */
	private Context mContext;
	
	private TextView mTvMsg;
	
	private Button mBtnYes;
	
	private Button mBtnNo;
	
	public CyclePayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public CyclePayDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public CyclePayDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		// The window type is set before the content, so the dialog is placed as a system alert
		// instead of being tied to an activity window.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setContentView(ResouceLoad.getLayoutResource(mContext, "cycle_pay_layout"));
		
		// Both the back key and outside touches are ignored, so only code, such as a button
		// listener, can close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		mTvMsg = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "cycle_pay_message"));
		mBtnYes = (Button) findViewById(ResouceLoad.getIDResource(mContext, "cycle_pay_btn_yes"));
		mBtnNo = (Button) findViewById(ResouceLoad.getIDResource(mContext, "cycle_pay_btn_no"));
		
	}
	
	public void setMessage(int argResId) {
		// The view is null until onCreate has run, and a message set before then is dropped, not
		// remembered.
		if (mTvMsg != null) {
			mTvMsg.setText(argResId);
		}
	}
	
	public void setMessage(String argMessage) {
		if (mTvMsg != null) {
			mTvMsg.setText(argMessage);
		}
	}

	public void setButtonYesListener(View.OnClickListener listener) {
		mBtnYes.setOnClickListener(listener);
	}

	public void setButtonNoListener(View.OnClickListener listener) {
		mBtnNo.setOnClickListener(listener);
	}

}
