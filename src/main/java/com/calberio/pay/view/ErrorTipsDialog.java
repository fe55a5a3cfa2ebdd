/*
 * Shows an error message with a single close button in a system-alert window that the user cannot
 * cancel. The message is given as a string resource id at construction and applied when onCreate
 * builds the views, so no later setMessage call is needed to show it. The setters can replace it
 * afterwards; calls made before the dialog is created are skipped.
 */
package com.calberio.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.renmevex.autofitviews.Button;
import com.renmevex.autofitviews.TextView;
import com.calberio.pay.util.ResouceLoad;

public class ErrorTipsDialog extends AlertDialog{
	private Context mContext;
	
	private TextView mTvMsg;
	
	private Button mBtnClose;
	/**
	 * String resource id passed to setText(int) in initView.
	 */
	private int mTxtMsg;
	
	public ErrorTipsDialog(Context context, int theme, int msgText) {
		super(context, theme);
		mTxtMsg = msgText;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setContentView(ResouceLoad.getLayoutResource(mContext, "error_tips_dialog_layout"));
		
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		// These casts expect the layout's views to be the autofit TextView and Button classes or
		// their subclasses; a plain platform widget there would fail with ClassCastException.
		mTvMsg = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "error_tips_message"));
		mBtnClose = (Button) findViewById(ResouceLoad.getIDResource(mContext, "error_tips_btn_close"));
		mTvMsg.setText(mTxtMsg);
	}
	
	public void setMessage(int argResId) {
		if (mTvMsg != null) {
			mTvMsg.setText(argResId);
		}
	}
	
	public void setMessage(String argMessage) {
		if (mTvMsg != null) {
			mTvMsg.setText(argMessage);
		}
	}

	/**
	 * Despite its name, this wires the dialog's only button, the close button.
	 */
	public void setButtonNoListener(View.OnClickListener listener) {
		if (mBtnClose != null) {
			mBtnClose.setOnClickListener(listener);
		}
		
	}
}
