/*
 * Draws the bar as two 20-pixel-thick lines: the fill colour up to the progress fraction and a
 * dark colour after it; setProgress stores a capped percentage and requests a redraw.
 */
package com.renmevex.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ScoreProgressBar extends ProgressBar {
	private Context mContext;
	private int mProgress = 0;
	private String mColor = "#ffffb734";
	private final String COLOR_EMPTY = "#ff0d0500";

	public ScoreProgressBar(Context context) {
		super(context);
		mContext = context;
	}

	public ScoreProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected synchronized void onDraw(Canvas canvas) {
		Paint p = new Paint();
		int pWidth = 20;
		p.setStrokeWidth(pWidth);
		p.setAntiAlias(true);
		p.setColor(Color.parseColor(mColor));
		int totalWidth = this.getMeasuredWidth();
		// Treats progress as a percentage of the measured width, so 40 on a 300-pixel view gives
		// 120; integer division rounds down.
		int trueLength = (mProgress * totalWidth) / 100;
		canvas.drawLine(0, pWidth, trueLength, pWidth, p);
		p.setColor(Color.parseColor(COLOR_EMPTY));
		canvas.drawLine(trueLength, pWidth, totalWidth, pWidth, p);
	}

	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Capped at 100 so the filled line never runs past the view width.
		mProgress = (progress > 100) ? 100 : progress;
		invalidate();
	}

	public synchronized void setColor(String color) {
		// Used only at the next redraw, because no invalidate is called here; it must be text that
		// Color.parseColor accepts.
		mColor = color;
	}
}
