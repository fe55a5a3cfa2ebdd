/*
 * Calls ZXingUtil with no logo and no file and a quiet zone of one module, so the code uses the
 * same UTF-8 and level-H encoding.
 */
package com.calberio.lusersdk.utils;

import android.graphics.Bitmap;

import com.calberio.pay.util.ZXingUtil;

/**
 * QR code of a text, black on white (the one implementation: ZXingUtil); null on failure.
 */
public class QRCodeUtils {

	public static Bitmap createImage(String text, int width, int height) {
		return ZXingUtil.createQrcodeImageWithLogo(text, width, height, null, null, 1);
	}
}
