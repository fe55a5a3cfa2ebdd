/*
 * Lets a view report and switch whether ScreenParameter scales its sizes; views not implementing
 * it are scaled by default.
 */
package com.renmevex.utils;

import android.content.Context;

public interface IAutoFit {
	Context getContext();
	boolean getEnabledAutoFit();
	void setEnabledAutoFit(boolean enabled);
}
