/*
 * Scales sizes designed for a 1280x720 reference layout to the real display. The screen width and
 * height are read once from the default display and cached in static fields, as are the X ratio
 * (longer side over reference width), the Y ratio (shorter side over reference height) and their
 * minimum. The getFitSize, getFitWidth and getFitHeight overloads multiply a size by one of these
 * ratios and round half up, and getRealLayoutParams applies them to margins and explicit
 * dimensions. setMeasureWidth and setMeasureHeight only take effect if called before the ratios
 * are first computed. Drawable scaling and a ratio-based drawable loader are also provided.
 */
package com.renmevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.math.BigDecimal;

public class ScreenParameter {

	/** 屏幕高度 **/
	private static int sHeight;

	/** 屏幕宽度 **/
	private static int sWidth;

	/** 制作UI界面时默认屏幕宽度(像素) */
	private static float sDefaultWidth = 1280;

	/** 制作UI界面时默认屏幕高度(像素) */
	private static float sDefaultHeight = 720;

	/** 屏幕宽度缩放比例 */
	private static float sRatioX = 0;
	
	/** 屏幕高度缩放比例 */
	private static float sRatioY = 0;

	/** 屏幕缩放比例，取宽高中较小的值 */
	private static float sRatio = 0;

	/**
	 * Zero means not yet read; after the first read the cached height is returned even if the
	 * display later changes, such as on rotation.
	 */
	public static int getScreenHeight(Context cxt) {
		if (sHeight == 0) {
			synchronized (ScreenParameter.class) {
				DisplayMetrics metric = new DisplayMetrics();
				WindowManager wm = (WindowManager) cxt.getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metric);
				sHeight = metric.heightPixels;
			}
		}
		return sHeight;
	}

	/**
	 * Width and height are whatever the display reports on first use, which is why the ratios take
	 * the larger and smaller of the two.
	 */
	public static int getScreenWidth(Context cxt) {
		if (sWidth == 0) {
			synchronized (ScreenParameter.class) {
				DisplayMetrics metric = new DisplayMetrics();
				WindowManager wm = (WindowManager) cxt.getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metric);
				sWidth = metric.widthPixels;
			}
		}
		return sWidth;
	}

	/**
	 * 默认按比例1280*720为标准去适应，取屏幕宽高中较大的值作为宽度
	 * 
	 * @param cxt
	 * @return
	 */
	public static float getRatioX(Context cxt) {
		if (sRatioX == 0) {
			synchronized (ScreenParameter.class) {
				// Example: 1920x1080 gives 1920/1280 = 1.5, and portrait 1080x1920 gives the same
				// because the longer side is used.
				sRatioX = Math.max(getScreenWidth(cxt), getScreenHeight(cxt)) / sDefaultWidth;
			}
		}
		return sRatioX;
	}

	public static float getRatioY(Context cxt) {
		if (sRatioY == 0) {
			synchronized (ScreenParameter.class) {
				// Example: 1920x1080 gives 1080/720 = 1.5; 800x480 gives 480/720, about 0.667.
				sRatioY = Math.min(getScreenWidth(cxt), getScreenHeight(cxt)) / sDefaultHeight;
			}
		}
		return sRatioY;
	}

	public static float getRatio(Context cxt) {
		if (sRatio == 0) {
			synchronized (ScreenParameter.class) {
				// For 800x480 this is min(0.625, 0.667) = 0.625.
				sRatio = Math.min(getRatioX(cxt), getRatioY(cxt));
			}
		}
		return sRatio;
	}

	/**
	 * Returns the new value; ratios already cached are not recomputed.
	 */
	public static float setMeasureWidth(float width) {
		sDefaultWidth = width;
		return sDefaultWidth;
	}

	public static float setMeasureHeight(float height) {
		sDefaultHeight = height;
		return sDefaultHeight;
	}

	/**
	 * The View overloads read the switch from IAutoFit views and default to enabled for all
	 * others.
	 */
	public static int getFitSize(View v, int size) {
		boolean enabledAutoFit = true;
		if (v instanceof IAutoFit) {
			IAutoFit autoFit = (IAutoFit) v;
			enabledAutoFit = autoFit.getEnabledAutoFit();
		}
		return getFitSize(v.getContext(), size, enabledAutoFit);
	}

	public static float getFitSize(View v, float size) {
		boolean enabledAutoFit = true;
		if (v instanceof IAutoFit) {
			IAutoFit autoFit = (IAutoFit) v;
			enabledAutoFit = autoFit.getEnabledAutoFit();
		}
		return getFitSize(v.getContext(), size, enabledAutoFit);
	}

	public static int getFitSize(Context cxt, int size) {
		return getFitSize(cxt, size, true);
	}

	public static int getFitSize(Context cxt, int size, boolean enabledAutoFit) {
		if (enabledAutoFit) {
			float ratio = getRatio(cxt);
			// Near-equal ratios use the X ratio, otherwise the smaller one. Example 800x480: X
			// 0.625, Y 0.667, difference 0.042, so 0.625; size 100 gives 62.5, rounded half up to
			// 63. For 2560x1080 the difference is 0.5, so min 1.5 is used.
			if (Math.abs(getRatioX(cxt) - getRatioY(cxt)) < 0.15)
				ratio = getRatioX(cxt);
			
			size = new BigDecimal(size*ratio).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		return size;
	}

	public static float getFitSize(Context cxt, float size, boolean enabledAutoFit) {
		if(enabledAutoFit)
			return new BigDecimal(size*getRatioX(cxt)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		return size;
	}
	
	public static int getFitWidth(Context context, int width) {
		return getFitSize(context, width);
	}
	
	public static int getFitWidth(View v, int width) {
		return getFitSize(v, width);
	}
	
	public static int getFitWidth(Context context, int width, boolean enabledAutoFit) {
		return getFitSize(context, width, enabledAutoFit);
	}
	
	public static int getFitHeight(Context context, int height) {
		return getFitHeight(context, height, true);
	}
	
	public static int getFitHeight(View v, int height) {
		boolean enabledAutoFit = true;
		if (v instanceof IAutoFit) {
			IAutoFit autoFit = (IAutoFit) v;
			enabledAutoFit = autoFit.getEnabledAutoFit();
		}
		return getFitHeight(v.getContext(), height, enabledAutoFit);
	}
	
	public static int getFitHeight(Context context, int height, boolean enabledAutoFit) {
		if (enabledAutoFit) {
			float ratio = getRatio(context);
			// Like getFitSize but near-equal ratios use the Y ratio; on 1920x1080 both are 1.5, so
			// height 30 becomes 45.
			if (Math.abs(getRatioX(context) - getRatioY(context)) < 0.15)
				ratio = getRatioY(context);
			
			height = new BigDecimal(height*ratio).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		return height;
	}
	
	/**
	 * The attribute set is not read; auto-fit is reported as enabled for every view.
	 */
	public static boolean getEnableAutoFit(Context context, AttributeSet attrs) {

		return true;

	}

	public static boolean getShowAnmimation(Context context, AttributeSet attrs) {

		return true;

	}

	/**
	 * The attribute set is not read; -1 is returned for any input.
	 */
	public static int getSrcId(Context context, AttributeSet attrs) {

	    return -1;

	}

	public static int getBackgroundId(Context context, AttributeSet attrs) {

	    return -1;

	}

	private static Typeface sTypeFace;

	/**
	 * Stores the platform default typeface on first use and returns that same object afterwards.
	 */
	public static Typeface getTypeFace(Context ctx) {
		if (sTypeFace == null) {
			synchronized (ScreenParameter.class) {
				if (sTypeFace == null) {
					try {

						sTypeFace = Typeface.DEFAULT;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return sTypeFace;
	}

    /**
     * The attribute set is not read; four zero entries are returned.
     */
    public static int[] getTextViewDrawableIds(Context context, AttributeSet attrs) {

        int[] ids = new int[4];

        return ids;

    }

	/**
	 * Changes lp in place and returns it, so applying it twice to the same object scales twice.
	 * Horizontal margins use width scaling and vertical margins height scaling.
	 */
	public static ViewGroup.LayoutParams getRealLayoutParams(View v, ViewGroup.LayoutParams lp) {
		boolean enabledAutoFit = true;
		if (v instanceof IAutoFit) {
			IAutoFit autoFit = (IAutoFit) v;
			enabledAutoFit = autoFit.getEnabledAutoFit();
		}
		if (enabledAutoFit) {
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = getFitWidth(v, ((ViewGroup.MarginLayoutParams) lp).leftMargin);
				((ViewGroup.MarginLayoutParams) lp).rightMargin = getFitWidth(v, ((ViewGroup.MarginLayoutParams) lp).rightMargin);
				((ViewGroup.MarginLayoutParams) lp).topMargin = getFitHeight(v, ((ViewGroup.MarginLayoutParams) lp).topMargin);
				((ViewGroup.MarginLayoutParams) lp).bottomMargin = getFitHeight(v, ((ViewGroup.MarginLayoutParams) lp).bottomMargin);
			}
			// WRAP_CONTENT and FILL_PARENT are negative markers, so they are left as they are
			// instead of being scaled into other numbers.
			if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT
					&& lp.width != ViewGroup.LayoutParams.FILL_PARENT) {
				lp.width = getFitWidth(v, lp.width);
			}
			if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT
					&& lp.height != ViewGroup.LayoutParams.FILL_PARENT) {
				lp.height = getFitHeight(v, lp.height);
			}
		}
		return lp;
	}
	
	/***************************************************************************
	 * 将drawable缩放需要ratio 缩放比例
	 * @param drawable
	 * @param ratio
	 * @return
	 */
	public static Drawable zoomDrawable(Drawable drawable,float ratio) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);// drawable转换成bitmap
		Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
		// 设置缩放比例
		matrix.postScale(ratio, ratio);
		// The whole source bitmap is taken and the matrix scales it, e.g. 100x50 with ratio 1.5
		// becomes 150x75.
		Bitmap bitmap = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(bitmap);// 把bitmap转换成drawable并返回
	}

	/***************************************************************************
	 * drawable --> bitmap
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable must report a positive intrinsic size, since createBitmap throws for zero
		// or negative dimensions.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// An opaque drawable needs no alpha, so RGB_565 is used; all others get ARGB_8888.
		Bitmap bitmap = Bitmap
				.createBitmap(width, height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/***************************************************************************
	 * 获取适应当前分辨率的 Drawable
	 * @param ctx
	 * @param drawableId
	 * @return Drawable
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getLocalDrawable(Context ctx,int drawableId) {
		Drawable drawable = null;
		// Chooses by the smaller ratio. Below 0.9 or between 1.1 and 1.4, the 160 dpi resource is
		// loaded and scaled. From 0.9 to 1.1 it is used as is. From 1.4 to 1.6 the 240 dpi
		// resource is used unscaled. Above 1.6 the 320 dpi resource is scaled by ratio/2, e.g.
		// 2.0 gives 1.
		float dwRatio = Math.min(getRatioX(ctx),getRatioY(ctx));
		try {
			if (dwRatio < 0.9f) { //图形比例过小自适应
				drawable = ctx.getResources().getDrawableForDensity(drawableId,DisplayMetrics.DENSITY_DEFAULT);
				if(drawable!=null) {
					// Dividing by 1.0 leaves the ratio unchanged, e.g. 0.625 scales the 160 dpi
					// image to 0.625 of its size.
					drawable = ScreenParameter.zoomDrawable(drawable,dwRatio/1.0f);
				}
			} else if (dwRatio >= 0.9f && dwRatio <= 1.1f) { //图形比例为1
				drawable = ctx.getResources().getDrawableForDensity(drawableId,DisplayMetrics.DENSITY_DEFAULT);
			} else if( dwRatio > 1.1f && dwRatio < 1.4f) { //图形比例:大于1.1且小于1.4 自适应
				drawable = ctx.getResources().getDrawableForDensity(drawableId,DisplayMetrics.DENSITY_DEFAULT);
				if(drawable!=null) {
					drawable = ScreenParameter.zoomDrawable(drawable,dwRatio/1.0f);
				}
			} else if(dwRatio >= 1.4f && dwRatio <= 1.6f) { //图形比例为 1.5
				drawable = ctx.getResources().getDrawableForDensity(drawableId,DisplayMetrics.DENSITY_DEFAULT*3/2);
			} else if(dwRatio > 1.6f){
				drawable = ctx.getResources().getDrawableForDensity(drawableId,DisplayMetrics.DENSITY_DEFAULT*2);
				if(drawable!=null) {
					drawable = ScreenParameter.zoomDrawable(drawable,dwRatio/2.0f);
				}
			}
			// When the density-specific lookup gives null, the resource is loaded for the current
			// configuration; any exception, such as an unknown id, is swallowed and null returned.
			if(drawable==null) {
				drawable = ctx.getResources().getDrawable(drawableId);
			}
		}catch(Exception e) {
		}
		return drawable;
	}
}
