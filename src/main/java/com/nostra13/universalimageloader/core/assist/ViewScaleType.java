/*
 * Collapses Android ImageView scale types into two sizing modes: FIT_INSIDE for the centre-inside
 * and fit variants, and CROP for everything else.
 */
package com.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines available scale types:
 * <ul>
 * <li>CROP - image will be scaled to fill view and cropped (by center) if needed.</li>
 * <li>FIT_INSIDE - image will be scaled to fit inside view</li>
 * </ul>
 * 
 */
public enum ViewScaleType {
	FIT_INSIDE, CROP;

	/**
	 * Defines appropriate scale type for incoming {@link ImageView.ScaleType Android ImageView scale type}
	 * 
	 * @return <b>ViewScaleType</b> appropriate for incoming Android scale type
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
			return FIT_INSIDE;
		case CENTER:
		case MATRIX:
		case CENTER_CROP:
		// CENTER and MATRIX, which do not scale the image to fit the view, fall through to CROP
		// together with any unlisted scale type.
		default:
			return CROP;
		}
	}
}
