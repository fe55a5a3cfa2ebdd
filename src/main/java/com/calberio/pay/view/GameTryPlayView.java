/*
 * Floats a small message banner in the top-right corner above other apps. It adds itself to the
 * WindowManager as soon as it is constructed, then inflates its content into itself. setMessage
 * updates the text and schedules removal from the window five seconds later.
 * setVisibility(boolean) attaches or detaches the view from the window manager instead of changing
 * View visibility. Failures while adding or removing, such as removing a view that is already
 * gone, are caught and printed, so callers never see an exception.
 */
package com.calberio.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberio.pay.util.ResouceLoad;

public class GameTryPlayView extends LinearLayout {

	private Context mContext;
	
	private TextView mTvMessage;
	
	private WindowManager windowManager;
	
	private WindowManager.LayoutParams windowManagerParams;
	
	@SuppressLint("NewApi")
	public GameTryPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		init();
	}

	public GameTryPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}

	public GameTryPlayView(Context context) {
		super(context);
		mContext = context;
		
		init();
	}

	private void init() {
		
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the view above application windows, which requires the system alert
		// window permission.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// The banner is neither focusable nor touch-modal, so key input and touches outside it
		// still reach the app beneath, and it may be laid out beyond the screen insets.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		windowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP;
		windowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Pixel offsets measured from the top-right corner that the gravity selects.
		windowManagerParams.x = 10;
		windowManagerParams.y = 10;
		
		// The view is attached before its content is inflated; it simply redraws once initView
		// fills it.
		windowManager.addView(this, windowManagerParams);
		
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				ResouceLoad.getLayoutResource(mContext, "try_play_layout"), this);
		mTvMessage = (TextView) findViewById(ResouceLoad.getIDResource(mContext, "try_play_message"));
		
	}
	
	public void setMessage(String msg) {
		mTvMessage.setText(msg);
		
		// Posting on the TextView runs the removal on the UI thread. Each setMessage call queues
		// its own removal, so a message set 3 s after another disappears when the first timer
		// fires at 5 s, after only 2 s.
		mTvMessage.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setVisibility(false);
			}
		}, 5000);
	}
	
	/**
	 * Overloads View.setVisibility(int) with different behaviour: true adds the view to the window
	 * manager and false removes it. Adding a view that is already attached throws, and that
	 * exception is caught here.
	 */
	public void setVisibility(boolean argFlag) {
		try {
			if (argFlag) {
				windowManager.addView(this, windowManagerParams);
			} else {
				windowManager.removeView(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
