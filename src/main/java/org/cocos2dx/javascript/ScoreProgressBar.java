/*
 * Draws a flat two-colour bar in place of the platform progress drawable. setProgress clamps and
 * stores the value and asks for a redraw, and onDraw paints the filled part in the configurable
 * colour and the rest in a fixed dark colour.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ScoreProgressBar extends ProgressBar{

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

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint p = new Paint();  
        int pWidth = 20;
        p.setStrokeWidth(pWidth);
        p.setAntiAlias(true);  
        p.setColor(Color.parseColor(mColor));
        int totalWidth = getMeasuredWidth();
        // The multiply happens before the divide so integer math keeps precision: progress 45 on a
        // 700 px view gives 45*700/100 = 315 px of fill, where dividing first would give 0.
        int trueLength = mProgress * totalWidth / 100;
        // Both segments are drawn at y = 20, the stroke width, so the 20 px stroke covers roughly
        // y 10 to 30 of the view.
        canvas.drawLine(0, pWidth, trueLength, pWidth, p);

        p.setColor(Color.parseColor(COLOR_EMPTY));
        canvas.drawLine(trueLength, pWidth, totalWidth, pWidth, p);
    }

    /**
     * 重设进度 
     * @param progress
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Only the upper bound is clamped, so 150 becomes 100 and the fill never runs past the
        // measured width.
        mProgress = progress > 100 ? 100 : progress;
        invalidate();
    }

    /**
     * 设置进度条颜色
     * @param color
     */
    public synchronized void setColor(String color){
        // The string must be accepted by Color.parseColor, or the next onDraw throws; the new
        // colour shows only on the next redraw.
        mColor = color;
    }

}
