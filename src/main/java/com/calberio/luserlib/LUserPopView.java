/*
 * Floating icon view that adds itself to the window manager as a phone-type overlay near the
 * top-left corner as soon as it is constructed. It then inflates a layout looked up by name
 * through LPayResourceManager, and clicking the icon shows a toast. The icon can be set from a
 * bitmap, a resource id, a drawable or a URL. For a URL, the launcher icon is shown first and is
 * replaced when a background task finishes the download. setVisibility(boolean) adds or removes
 * the window.
 */
package com.calberio.luserlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class LUserPopView extends LinearLayout {

	private ImageView appIconImageView;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;

	public LUserPopView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor ends in init, so creating the view puts it on screen.
		init();

	}

	public LUserPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LUserPopView(Context context) {
		super(context);
		init();
	}

	private void init() {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);

		windowManagerParams = new WindowManager.LayoutParams();

		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		windowManagerParams.format = PixelFormat.RGBA_8888;

		// Because the window is not focusable and not touch-modal, key input goes to the windows
		// behind it and touches outside the icon pass through.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		windowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// With TOP|LEFT gravity, x and y are offsets from that corner, so the icon sits 10 px in
		// from the left and 10 px down.
		windowManagerParams.x = 10;

		windowManagerParams.y = 10;

		windowManager.addView(this, windowManagerParams);

		initView();
	}

	private void initView() {
		// Passing this as the root attaches the inflated children to this LinearLayout. Resource
		// ids are resolved by name at runtime rather than through R.
		LayoutInflater.from(getContext()).inflate(
				LPayResourceManager.getLayoutId(getContext(), "view_user_pop"),
				this);
		appIconImageView = (ImageView) findViewById(LPayResourceManager.getId(
				getContext(), "img_pop_icon"));

		appIconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(), "进入用户管理界面!!!",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setApplicationIcon(String argUrl) {
		// The launcher icon is shown at once and stays there until the download result arrives.
		setUserIcon(LPayResourceManager.getDrawableId(getContext(),
				"ic_launcher"));
		new ImageLoading().execute(argUrl);
	}

	public void setUserIcon(Bitmap bitmap) {
		appIconImageView.setImageBitmap(bitmap);
	}

	public void setUserIcon(int argId) {
		appIconImageView.setImageResource(argId);
	}

	public void setApplicationIcon(Drawable argDrawable) {
		appIconImageView.setImageDrawable(argDrawable);
	}

	public void setVisibility(boolean argFlag) {
		// Exceptions from addView or removeView are printed and swallowed, so asking for the state
		// the window is already in does not crash.
		try {
			if (argFlag) {
				Log.d("ddp", "setVisibility---- " + argFlag);
				// Fade the icon to half transparency after five seconds
				postDelayed(new Runnable() {

					@Override
					public void run() {
						appIconImageView.setAlpha(0.4f);
					}
				}, 5000);
				windowManager.addView(this, windowManagerParams);
			} else {
				windowManager.removeView(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ImageLoading extends AsyncTask<String, String, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap;
			try {
				InputStream in = new URL(args[0]).openStream();
				// A stream that is not an image makes decodeStream return null instead of
				// throwing, so the catch fallback does not cover that case.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// Catch the download exception
				e.printStackTrace();
				// On any download or network error, the launcher icon is decoded instead.
				bitmap = BitmapFactory.decodeResource(getResources(),
						LPayResourceManager.getDrawableId(getContext(),
								"ic_launcher"));
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, which is where the ImageView can be updated.
			appIconImageView.setImageBitmap(result);
		}

	}

}
