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

	static void fit(View v) {
		v.setPadding(ScreenParameter.getFitWidth(v, v.getPaddingLeft()),
				ScreenParameter.getFitHeight(v, v.getPaddingTop()),
				ScreenParameter.getFitWidth(v, v.getPaddingRight()),
				ScreenParameter.getFitHeight(v, v.getPaddingBottom()));
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(v, t.getTextSize()));
			t.setTypeface(ScreenParameter.getTypeFace(v.getContext()));
		}
	}
}
