/*
 * Gives the platform text view the scaling hooks shared by this package. The constructors store
 * the switch read from the attributes, then call AutoFit.fit. From then on, setLayoutParams
 * converts every params object through ScreenParameter before the base class keeps it.
 */
package com.renmevex.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renmevex.utils.IAutoFit;
import com.renmevex.utils.ScreenParameter;

/**
 * An android.widget.TextView whose sizes, margins and padding are scaled from the 1280x720 design (ScreenParameter).
 */
public class TextView extends android.widget.TextView implements IAutoFit {

	private boolean enabledAutoFit;

	public TextView(Context context) {
		super(context);
		init(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Runs after the flag is stored, so the view reaches fit with its switch already set;
		// attrs is null from the one-argument constructor.
		enabledAutoFit = ScreenParameter.getEnableAutoFit(context, attrs);
		AutoFit.fit(this);
	}

	@Override
	public boolean getEnabledAutoFit() {
		return enabledAutoFit;
	}

	@Override
	public void setEnabledAutoFit(boolean enabled) {
		// Only changes the stored flag; the constructor's fitting is not redone.
		enabledAutoFit = enabled;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Later params are always converted first, so the base class never keeps an unconverted
		// set.
		super.setLayoutParams(ScreenParameter.getRealLayoutParams(this, params));
	}
}
