/*
 * Progress bar that paints itself as two horizontal line segments: one in mColor up to the
 * progress fraction, and one in the empty color for the rest. setProgress clamps values above 100
 * into a private copy, which onDraw reads, and then forces a redraw.
 */
package com.renmevex.update.comm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ScoreProgressBar extends ProgressBar {

	private int mProgress = 0;
	private String mColor = "#ff71e2f0";
	private final String COLOR_EMPTY = "#ffefefef";
	private Context mContext;
	
	public ScoreProgressBar(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	}
	
	public ScoreProgressBar(Context context) { 
		super(context);
		mContext = context;
	}
	
	@Override
    protected synchronized void onDraw(Canvas canvas) {
		Paint p = new Paint();  
        int pWidth = 20;  
        p.setStrokeWidth(pWidth);  
        p.setAntiAlias(true);
        p.setColor(Color.parseColor(mColor));
        int totalWidth = getMeasuredWidth(); 
        // For example, progress 40 on a bar 270 px wide fills 40 * 270 / 100 = 108 px.
        int trueLength = (mProgress * totalWidth) / 100; 
        // Both segments are drawn at a y equal to the 20 px stroke width.
        canvas.drawLine(0, pWidth, trueLength, pWidth, p);  
        p.setColor(Color.parseColor(COLOR_EMPTY));
        canvas.drawLine(trueLength, pWidth, totalWidth, pWidth, p); 
	}
	
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The superclass receives the raw value; only the copy used for drawing is capped at 100.
		mProgress = progress >= 100? 100 : progress;
		invalidate();
	}
	
	public synchronized void setColor(String color) {
		this.mColor = color;
	}
	
}
