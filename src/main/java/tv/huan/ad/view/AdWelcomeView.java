/*
 * Builds a full-screen start-up ad from a local file path and a type given to the constructor,
 * with an optional skip button that counts down. The view is built by calling
 * setAppStartADListener, so that call must come after construction and before the view is shown.
 * startLoad separately asks HuanAdsManager for the next start-up ad, with this view as the
 * AdsListener; of those callbacks, only parseJsonError reaches the listener. Image files are
 * checked and then shown from disk, audio or video plays through VideoView, and missing input
 * falls back to a bundled loading picture. The countdown reports onTimeFinish, while the skip
 * button reports onClickButton and stops the timer.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.AlnoLin;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.ImageUtils;
import tv.huan.ad.util.Log;

/**
 * 这个ADView对象可以加在Activity里面也可以加在Dialog里面，或者其他地方。具体使用方法，根据自己的实际情况定，我们这里只是提供封装，不限定使用方法。
 */
public class AdWelcomeView extends FrameLayout implements AdsListener {

	private static final String TAG = AdWelcomeView.class.getSimpleName();
	private Context context;
	private HuanAdsManager huanAdsManager;
	private VideoView videoView;
	private AppStartADListener viewListener;
	private Ad ad;
	private String mCookieKey;
	private int width;
	private int height;
	/**
	 * Local file paths; only the first entry is ever used.
	 */
	private String[] listsrc;
	private String type;
	private Button skipButton;
	private MyCountDownTimer countDownTimer;
	/**
	 * When false, neither the skip button nor the countdown is created, so onTimeFinish never
	 * fires.
	 */
	private boolean isVisibleButton=true;

	

	public AdWelcomeView(String ua, String lid,
			String appid, String c1id, String c2id, String ct,
			String adt, String mn, Context context, int w, int h,String type,String []listsrc,boolean isVisibleButton) {
		super(context);
		this.context = context;
		viewListener = null;
		mCookieKey = lid;
		this.width = w;
		this.height = h;
		this.type=type;
		this.listsrc=listsrc;
		this.isVisibleButton=isVisibleButton;

	}

	/**
	 * 开始加载广告
	 */
	public void startLoad(String ua, String lid,
			String appid, String c1id, String c2id, String ct,
			String adt, String mn) {

		huanAdsManager = HuanAdsManager.getInstance(context, ua);
		huanAdsManager.loadAppStartAd(lid, appid, c1id, c2id, ct,
				adt, this);

	}

	@Override
	public void requestSuccess(Ad ad) {
	}

	@Override
	public void requestFail(String errorMsg) {
	}

	@Override
	public void parseJsonError(String errorMsg) {
		if (viewListener != null) {
			viewListener.onLoadFailure();
		}
	}

	/**
	 * 用户自定义AdListener接口
	 */
	public void setAppStartADListener(AppStartADListener viewListener) {
		this.viewListener = viewListener;
		// Building happens here and not in the constructor, so the listener is already set if a
		// bad image file triggers onLoadFailure.
		initAppStartView(type,listsrc,context);
	}

	public Ad getAd() {
		return ad;
	}
	 /**
	  * Returns null when the file cannot be opened; decodeStream also returns null when the file
	  * opens but is not an image.
	  */
	 public Bitmap getLoacalBitmap(String url) {
	        try (FileInputStream fis = new FileInputStream(url)) {
	             return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

	          } catch (IOException e) {
	             e.printStackTrace();
	             return null;
	          }
	        }

	 /**
	  * 初始化开屏视图
	  */
	 private void initAppStartView(String type, String[] listsrc, Context context){
		 try {
		 			Log.d(TAG, "see the density ====1.0");
		 			/***判断是否需要展示广告内容***/
		 			if(type!=null&&listsrc!=null){
		 				// 如果是图片类型
		 				
		 				if (type.equals("I")) {
		 					
		 					ImageView imageView = new ImageView(context);
		 					if (width != 0 && height != 0) {
		 						imageView
		 								.setLayoutParams(new LayoutParams(width, height));
		 						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		 					} else {
		 						imageView.setScaleType(ImageView.ScaleType.CENTER);
		 					}
		 					
		 					Log.d(TAG, "see the start img:" + listsrc[0]);
		 					// A path that fails the image check reports failure and returns before
		 					// the skip button or the timer is created.
		 					if (!ImageUtils.isImageType(listsrc[0])) {
		 						Log.d(
		 								TAG,
		 								"huan see appstart ad img filed!!加载开屏广告失败，很可能是图片文件不对");
		 						if (viewListener != null) {
		 							viewListener.onLoadFailure();
		 						}
		 						return;
		 					}
		 					
		 					// The image is read straight from a file URI, not through
		 					// HuanAdsManager.
		 					Uri uri = Uri.fromFile(new File(listsrc[0]));
		 					imageView.setImageURI(uri);

		 					addView(imageView);
		 					Log.d(TAG, "see the density ====1.1");
		 					// 如果是视频类型或语音类型
		 				} else if (type.equals("V") || type.equals("A")) {
		 					videoView = new VideoView(context);
		 					videoView.stopPlayback();
		 					videoView.setVideoPath(listsrc[0]);
		 					videoView
		 							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

		 								@Override
		 								public void onPrepared(MediaPlayer mp) {
		 									videoView.start();
		 								}
		 							});

		 					videoView
		 							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		 								@Override
		 								public void onCompletion(MediaPlayer mp) {
		 									videoView.stopPlayback();
		 								}

		 							});

		 					videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

		 						// Returns false without telling the listener, so, unlike AdView, a
		 						// playback error causes no onLoadFailure here.
		 						@Override
		 						public boolean onError(MediaPlayer mp, int what,
		 								int extra) {
		 					
		 							return false;
		 						}
		 					});

		 					addView(videoView);
		 					Log.d(TAG, "see the density ====1.2");
		 				}
		 				
		 				
		 			}else {
		 				Log.d(TAG, "see the density ====1.3");
		 				ImageView imageView = new ImageView(context);
		 				if (width != 0 && height != 0) {
		 					imageView.setLayoutParams(new LayoutParams(width, height));
		 					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		 				} else {
		 					imageView.setScaleType(ImageView.ScaleType.CENTER);
		 				}
		 				
		 				// Shown when type or paths are null. If the asset cannot be opened, the
		 				// exception is swallowed and no image is added.
		 				try {
		 					InputStream is = context.getAssets().open("pic/loading.png");
		 			          Bitmap bitmap = BitmapFactory.decodeStream(is);
		 			          imageView.setImageBitmap(bitmap);
		 			          addView(imageView);
		 			      } catch (Exception e) {
		 			        }
		 				
		 			}
		 			Log.d(TAG, "see the density ====1.4");
		 			/***判断跳过按钮是否展示***/
		 			if(isVisibleButton){
		 				 skipButton = new Button(context);
		 				skipButton.setLayoutParams(new LayoutParams(
		 						ViewGroup.LayoutParams.WRAP_CONTENT,
		 						ViewGroup.LayoutParams.WRAP_CONTENT));

		 				 skipButton.setBackgroundDrawable(getDrawable(context));
		 				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		 				        FrameLayout.LayoutParams.WRAP_CONTENT,
		 				        FrameLayout.LayoutParams.WRAP_CONTENT);
		 				      // Pins the button to the top-right corner, 20dp down and 30dp in
		 				      // from the right edge.
		 				      layoutParams.gravity = Gravity.RIGHT;
		 				      layoutParams.topMargin = AppUtils.dip2px(context, 20);
		 				      layoutParams.rightMargin = AppUtils.dip2px(context, 30);
		 				      addView(skipButton, layoutParams);

		 				// Runs for the configured start-up time in seconds plus one second and
		 				// ticks every second. For example, a time of 5 gives 6000 ms; the first
		 				// tick usually comes a few ms after start, so 5999/1000 shows 跳过5秒 and
		 				// later ticks count down from there.
		 				countDownTimer=new MyCountDownTimer(1000*AlnoLin.getInstance().getAppStartADTime()+1000, 1000);
		 				countDownTimer.start();
		 				
		 				skipButton.setTextColor(Color.WHITE);
		 				skipButton.requestFocus();
		 				skipButton.setOnClickListener(new View.OnClickListener() {
		 					
		 					@Override
		 					public void onClick(View v) {
		 						viewListener.onClickButton();
		 						// Cancelling stops onFinish, so skipping never also produces
		 						// onTimeFinish.
		 						if(countDownTimer!=null){
		 							countDownTimer.cancel();
		 						}
		 						
		 					}
		 				});
		 			
		 			}
		 			
		 			
				} catch (Exception e) {
					// Any exception while building reports failure; views that were already added
					// stay in place.
					if (viewListener != null) {
						viewListener.onLoadFailure();
					}
				}
				Log.d(TAG, "see the density ====1.5");
	 }
	 
	 
	 private ShapeDrawable getDrawable(Context context) {

		    ShapeDrawable drawable = null;

		    // The same radius is used for all eight values, the x and y radius of each of the four
		    // corners, so all corners are rounded evenly; the inner arrays are null, so the shape
		    // is filled solid.
		    float outerRadian = AppUtils.px2dip(context, 20);
		    RoundRectShape roundRectShape = new RoundRectShape(new float[] {

		    outerRadian, outerRadian, outerRadian, outerRadian, outerRadian, outerRadian,

		    outerRadian, outerRadian }, null, null);

		    drawable = new ShapeDrawable(roundRectShape);

		    drawable.getPaint().setColor(Color.BLACK);
		    // An alpha of 50 out of 255 makes the black fill about 20 percent opaque.
		    drawable.getPaint().setAlpha(50);
		    drawable.getPaint().setStyle(Paint.Style.FILL);
		    return drawable;
		  }
	 
	/**
	 * 定义一个倒计时的内部类
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			Log.e(TAG, "see the == 倒计结束");
			if (viewListener != null) {
				viewListener.onTimeFinish();
			}
			// The button keeps this text after the countdown; what happens next is left to the
			// listener's onTimeFinish.
			skipButton.setText("跳转中...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.e(TAG, "see the == 倒计进行中="+millisUntilFinished+"秒");
			// Integer division truncates, so 4999 ms left shows as 4 seconds.
			skipButton.setText("跳过" + millisUntilFinished / 1000+"秒");
			
		}
	}

}
