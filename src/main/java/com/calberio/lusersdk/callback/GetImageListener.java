/*
 * Callback that hands a loaded Bitmap back to the caller.
 */
package com.calberio.lusersdk.callback;

import android.graphics.Bitmap;

public interface GetImageListener {
	
	public void getBitMap(Bitmap bmp);


}
