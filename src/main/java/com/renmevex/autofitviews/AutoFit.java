/*
 * Rescales a newly built view in place. Each padding side goes through ScreenParameter's width or
 * height scaling. For a text view, the current pixel text size is also scaled and the typeface is
 * replaced with ScreenParameter's.
 */
package com.renmevex.autofitviews;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renmevex.utils.ScreenParameter;

/**
 * What every auto-fit view does once it is made: its padding (and a text's size and face) scaled from the
 * 1280x720 design to this screen by ScreenParameter.
 */
final class AutoFit {

	private AutoFit() {
	}

	static void fit(View view) {
		view.setPadding(ScreenParameter.getFitWidth(view, view.getPaddingLeft()),
				ScreenParameter.getFitHeight(view, view.getPaddingTop()),
				ScreenParameter.getFitWidth(view, view.getPaddingRight()),
				ScreenParameter.getFitHeight(view, view.getPaddingBottom()));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX; sp units
			// would apply the display scaling a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(view, textView.getTextSize()));
			textView.setTypeface(ScreenParameter.getTypeFace(view.getContext()));
		}
	}
}
