/*
 * Shows a yes/no prompt in a system-alert window, using the game_exit layout, that the user cannot
 * cancel. The message comes either from the layout or from setMessage. Views are looked up by name
 * through ResouceLoad only when onCreate runs, typically on the first show(). setMessage skips a
 * view that is still missing, but the listener setters use the buttons directly and throw
 * NullPointerException if called before that.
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

public class GameExitDialog extends AlertDialog {

	/**
	 * Context kept for resolving resource ids by name.
	 */
	private Context mContext;
	
	private TextView mTvMsg;
	
	private Button mBtnYes;
	
	private Button mBtnNo;
	
	public GameExitDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public GameExitDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public GameExitDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		// The type is set before the content so the window can appear as a system alert outside
		// any activity.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setContentView(ResouceLoad.getLayoutResource(mContext, "game_exit_layout"));
		
		// The back key and outside touches are both ignored, so only code such as a button
		// listener can close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		mTvMsg = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_message"));
		mBtnYes = (Button) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_btn_yes"));
		mBtnNo = (Button) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_btn_no"));
		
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

	public void setButtonYesListener(View.OnClickListener listener) {
		// Unlike setMessage, this has no null check, so it needs onCreate to have run.
		mBtnYes.setOnClickListener(listener);
	}

	public void setButtonNoListener(View.OnClickListener listener) {
		mBtnNo.setOnClickListener(listener);
	}

}
