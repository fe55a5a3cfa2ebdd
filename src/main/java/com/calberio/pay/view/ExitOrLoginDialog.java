/*
 * Shows a two-button prompt in a system-alert window that the user cannot cancel. It reuses the
 * game_exit layout and view ids, but the caller chooses both button labels as string resource ids
 * at construction. The labels are applied in initView during onCreate. The message and click
 * listeners are set afterwards, and any such call made before creation is skipped because the
 * views are still null.
 */
package com.calberio.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calberio.pay.util.ResouceLoad;

public class ExitOrLoginDialog extends AlertDialog{
	private Context mContext;

	private TextView mTvMsg;

	private Button mBtnYes;

	private Button mBtnNo;
	/**
	 * Resource ids for the yes and no button labels; they are read only in initView.
	 */
	private int mTxtYes;
	private int mTxtNo;
	public ExitOrLoginDialog(Context context, int theme, int yesText, int noText) { 
        super(context, theme);
        mTxtYes = yesText;
        mTxtNo = noText;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setContentView(ResouceLoad.getLayoutResource(mContext, "game_exit_layout"));

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		mTvMsg = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_message"));
		mBtnYes = (Button) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_btn_yes"));
		mBtnNo = (Button) findViewById(ResouceLoad.getIDResource(mContext, "game_exit_btn_no"));
		// The labels are applied here, not in the constructor, because the buttons exist only
		// after setContentView.
		mBtnYes.setText(mTxtYes);
		mBtnNo.setText(mTxtNo);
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
		// Before onCreate this is a no-op and the listener is not stored, so it must be set again
		// after the dialog is shown.
		if (mBtnYes!= null) {
			mBtnYes.setOnClickListener(listener);
		}
		
	}

	public void setButtonNoListener(View.OnClickListener listener) {
		if (mBtnNo != null) {
			mBtnNo.setOnClickListener(listener);
		}
		
	}
}
