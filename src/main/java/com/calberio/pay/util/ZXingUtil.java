/*
 * Encodes the text into a ZXing BitMatrix of exactly the requested size and copies it pixel by
 * pixel into an ARGB bitmap. It can then paint a logo over the centre and save a PNG. Any
 * exception on the way gives null.
 */
package com.calberio.pay.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QR codes (ZXing): black modules on white, an optional logo in the centre.
 */
public class ZXingUtil {

	/**
	 * @param logo     drawn over the centre at a fifth of the code's size, or null
	 * @param filePath where the PNG is also saved, or null
	 * @param margin   quiet zone in modules
	 * @return the code, or null when it cannot be made
	 */
	public static Bitmap createQrcodeImageWithLogo(String content, int width, int height, Bitmap logo,
			String filePath, int margin) {
		if (StringUtil.isEmpty(content) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Level H can recover roughly 30% damaged modules, which leaves room for the logo; a
			// logo of width/5 by height/5 covers only 1/25, or 4%, of the image.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, margin);
			// QRCodeWriter scales the modules up to fill width x height, so the matrix has exactly
			// these dimensions and the loops can index it directly.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major layout: in a 100-wide image, x=3, y=2 lands at 2*100+3 = 203,
					// matching the stride of width passed to setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// For a 300x300 code, w = h = 60 and left = top = 120, so the logo is stretched
				// into the square from 120 to 180 on both axes.
				int w = width / 5, h = height / 5;
				int left = (width - w) / 2, top = (height - h) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
			}
			if (filePath != null) {
				// The file is written after the logo is drawn, so the saved PNG matches the
				// returned bitmap; a failed write makes the whole call return null even though the
				// bitmap was built.
				FileOutputStream out = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
