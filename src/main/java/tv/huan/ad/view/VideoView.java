/*
 * Extends the platform VideoView with an optional fixed size. setVideoScale stores a width and
 * height and asks for a new layout, and onMeasure then reports exactly that size in place of the
 * platform's measurement.
 */
package tv.huan.ad.view;

import android.content.Context;

/**
 * The platform VideoView, which can also be given a fixed size (setVideoScale), e.g. the whole
 * screen from a parent that wraps its content.
 */
public class VideoView extends android.widget.VideoView {
    /**
     * Zero until setVideoScale is called; a zero value means no fixed size.
     */
    private int scaleWidth;
    private int scaleHeight;

    public VideoView(Context context) {
        super(context);
    }

    public void setVideoScale(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
        // requestLayout makes onMeasure run again so the new size takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to apply. When they do, the parent's measure specs are
        // ignored; setting either size to 0 brings back the platform measurement, which keeps the
        // video's aspect ratio.
        if (scaleWidth > 0 && scaleHeight > 0) {
            setMeasuredDimension(scaleWidth, scaleHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
