/*
 * Shows a modal waiting dialog with a spinning indicator, a tip text, a countdown text and a close
 * button, all looked up by resource name through ResouceLoad in onCreate. The first show() runs
 * onCreate before the animation starts, and cancel() clears the animation again. The close button
 * dismisses the dialog and then calls the registered OnCancelDialogListener, while back-press and
 * outside taps cannot close it.
 */
package com.calberio.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;

public class WaitingTimingCheckAlertDialog extends AlertDialog {
	private Context mContext;
	/**
	 * Pivots at 0.5 of the view's own width and height, so the indicator spins about its centre;
	 * duration, repeat count and interpolator are set in onCreate.
	 */
	private Animation loadingAnimation = new RotateAnimation(0, 360,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	private ImageView mLoadingView;
	private FrameLayout mFloading;
	private Button mCloseBtn;
	private TextView mTip;
	private OnCancelDialogListener mOnCancelDialog;
	private TextView mTimingTxtV;

	public WaitingTimingCheckAlertDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public WaitingTimingCheckAlertDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public WaitingTimingCheckAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	/**
	 * Called after the close button has dismissed the dialog.
	 */
	public interface OnCancelDialogListener {
		public void onCancel();
	}
	
	public interface InitViewListener {
		public void onInitView(ViewGroup view);
	}

	public void setOnCancelDialogListener(OnCancelDialogListener l) {
		mOnCancelDialog = l;
	}

	/**
	 * Both setTip overloads need onCreate to have run first, because mTip is only assigned there
	 * and is null until then.
	 */
	public void setTip(int resid) {
		mTip.setText(resid);
	}
	
	public void setTip(String text) {
		mTip.setText(text);
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first show, which assigns mLoadingView, so the
		// animation can only start after it.
		super.show();
		mLoadingView.startAnimation(loadingAnimation);
	}

	public void setTime(String s) {
		LogUtil.i("setTime..........");
		// Countdown text set before the layout exists, or with no count-down view in it, is
		// dropped.
		if(mTimingTxtV != null)
			mTimingTxtV.setText(s);
	}
	/** 显示关闭按钮 */
	public void setCloseDialogButtonShow() {
		if (mCloseBtn != null) {
			mCloseBtn.setVisibility(View.VISIBLE);
			// Gives the button focus as soon as it appears.
			mCloseBtn.requestFocus();
		}
	}
	/** 隐藏关闭按钮 */ 
	public void setCloseDialogButtonHide() {
		if (mCloseBtn != null) {
			mCloseBtn.setVisibility(View.GONE);
		}
	}

	/** 隐藏滚动圈及其尺寸 */
	public void setFloadingHide() {
		if (mFloading != null) {
			mFloading.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResouceLoad.getLayoutResource(mContext, "calberio_dialog_waiting_timing_check"));
		mLoadingView = (ImageView) findViewById(ResouceLoad.getIDResource(mContext, "waiting_indicator"));
		mFloading = (FrameLayout) findViewById(ResouceLoad.getIDResource(mContext, "fl_waiting_timing_loading"));
		mCloseBtn = (Button) findViewById(ResouceLoad.getIDResource(mContext, "close_dialog"));
		mCloseBtn.setClickable(false);
		mTip = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "waiting_timing_tip"));
		/*计时器*/
		mTimingTxtV = (TextView)findViewById(ResouceLoad.getIDResource(mContext, "calberio_count_down"));
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the listener runs with the dialog already gone.
				dismiss();
				if (mOnCancelDialog != null) {
					mOnCancelDialog.onCancel();
				}
			}
		});
		
		// 这个方法设置动画的时长，单位是豪秒，这个例子中旋转1周的时长为2500豪秒。
		loadingAnimation.setDuration(2500);
		// 这个方法设置动画的重复执行次数，例子中的-1表示无限次。
		loadingAnimation.setRepeatCount(-1);
		//	LinearInterpolator为匀速效果，Accelerateinterpolator为加速效果、decelerateInterpolator为减速效果。
		loadingAnimation.setInterpolator(new LinearInterpolator());

		// Together with setCancelable(false), outside touches and the back key leave the dialog
		// open, so only the close button or code can close it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Stops the endless rotation started in show; a plain dismiss does not pass through here.
		mLoadingView.clearAnimation();
	}
}
