/*
 * Applies the same scaling hooks as the other widgets in this package to the platform image view.
 * The switch is read from the XML attributes and stored before AutoFit.fit runs in the
 * constructor. After that, setLayoutParams always hands the base class ScreenParameter's converted
 * params.
 */
package com.renmevex.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renmevex.utils.IAutoFit;
import com.renmevex.utils.ScreenParameter;

/**
 * An android.widget.ImageView whose sizes, margins and padding are scaled from the 1280x720 design (ScreenParameter).
 */
public class ImageView extends android.widget.ImageView implements IAutoFit {

	private boolean enabledAutoFit;

	public ImageView(Context context) {
		super(context);
		init(context, null);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Set before fit is called so the flag is ready when this view is passed on; attrs is null
		// from the one-argument constructor.
		enabledAutoFit = ScreenParameter.getEnableAutoFit(context, attrs);
		AutoFit.fit(this);
	}

	@Override
	public boolean getEnabledAutoFit() {
		return enabledAutoFit;
	}

	@Override
	public void setEnabledAutoFit(boolean enabled) {
		// A plain store: AutoFit.fit is not run again, so the switch only affects what reads it
		// later.
		enabledAutoFit = enabled;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Any params given later, from code or a parent, are converted first and never stored raw.
		super.setLayoutParams(ScreenParameter.getRealLayoutParams(this, params));
	}
}
