/*
 * Shows one ad inside a RelativeLayout and acts when it is clicked. startLoad gets the shared
 * HuanAdsManager and asks it for an ad, with this view as the AdsListener. requestSuccess then
 * builds an ImageView or VideoView from the first content item and reports progress to the
 * optional ViewListener; both failure callbacks report onLoadFailure. onClick later reads the
 * stored ad's landing-page data to open an app, a store page, a web page, a popup or a video
 * dialog, and then sends the click tracking URLs. startLoad must run first, because requestSuccess
 * and onClick both use huanAdsManager.
 */
package tv.huan.ad.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Ldp;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.AlnoLin;
import tv.huan.ad.util.AdsUtils;
import tv.huan.ad.util.Log;
import tv.huan.ad.util.PopupWindowFactory;

/**
 * 这个ADView对象可以加在Activity里面也可以加在Dialog里面，或者其他地方。具体使用方法，根据自己的实际情况定，我们这里只是提供封装，不限定使用方法。
 */
public class AdView extends RelativeLayout implements AdsListener {

	private static final String TAG = AdView.class.getSimpleName();
	private Context context;
	private HuanAdsManager huanAdsManager;
	private VideoView videoView;
	private ViewListener viewListener;
	private Ad ad;
	/**
	 * Holds the lid given to the constructor; onClick sends it with every tracking URL it passes
	 * to AlnoLin.
	 */
	private String mCookieKey;
	/**
	 * Requested pixel size of an image ad. If either value is 0, the image keeps its default
	 * layout params and is centred without scaling; for example, 1280 by 720 stretches the bitmap
	 * to exactly that size with FIT_XY.
	 */
	private int width;
	private int height;

	public AdView(String ua, String lid, String appid,
			String c1id, String c2id, String ct, String adt, String mn,
			Context context, int w, int h) {
		super(context);
		this.context = context;

		viewListener = null;
		mCookieKey = lid;
		this.width = w;
		this.height = h;

	}

	/**
	 * 开始加载广告
	 */
	public void startLoad(String ua, String lid,
			String appid, String c1id, String c2id, String ct,
			String adt, String mn) {

		// The manager is kept in a field because requestSuccess loads images through it and
		// onClick hands it to PopupWindowFactory.
		huanAdsManager = HuanAdsManager.getInstance(context, ua);
		huanAdsManager.loadAd(lid, appid, c1id, c2id, ct,
				adt, this);

	}

	@Override
	public void requestSuccess(Ad ad) {
		this.ad = ad;
		// Only the first content item is shown; a null or empty list goes to the else branch and
		// counts as a failure.
		List<Content> contentList = ad.getContent();
		if (contentList != null && contentList.size() > 0) {
			Content content = contentList.get(0);
			String type = content.getType();
			final String src = content.getSrc();
			// 如果是图片类型
			if (type.equals("I")) {
				// For images, onLoadStart fires at once, before the download; for audio and video
				// it fires only when playback is prepared.
				if (viewListener != null) {
					viewListener.onLoadStart();
				}
				ImageView imageView = new ImageView(context);
				if (width != 0 && height != 0) {
					imageView.setLayoutParams(new LayoutParams(width, height));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER);
				}

				huanAdsManager.loadImg(src, imageView,
						new IAdContentLoad() {

							@Override
							public void loadSuccess() {
								// Success is reported only after the image has loaded. The source
								// URL is stored as this view's tag at that moment, and only when a
								// listener is set.
								if (viewListener != null) {
									AdView.this.setTag(src);
									viewListener.onLoadSuccess();
								}
							}

							@Override
							public void loadFailed() {
								if (viewListener != null) {
									viewListener.onLoadFailure();
								}
							}
						});

				// The ImageView is attached at once, so it is on screen but empty until loadImg
				// finishes.
				addView(imageView);
				// 如果是视频类型或语音类型
			} else if (type.equals("V") || type.equals("A")) {
				videoView = new VideoView(context);
				videoView.stopPlayback();
				videoView.setVideoPath(src);
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						videoView.start();
						if (viewListener != null) {
							viewListener.onLoadStart();
						}
					}
				});

				// For audio and video, success means playback reached its end, not just that the
				// media was fetched.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.stopPlayback();
						if (viewListener != null) {
							viewListener.onLoadSuccess();
						}
					}

				});

				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (viewListener != null) {
							viewListener.onLoadFailure();
						}
						// handled: with false the video view shows its own error prompt, whose button
						// calls onCompletion (onLoadSuccess)
						return true;
					}
				});

				addView(videoView);
			}
		} else {
			if (viewListener != null) {
				viewListener.onLoadFailure();
			}
		}
	}

	@Override
	public void requestFail(String errorMsg) {
		if (viewListener != null) {
			viewListener.onLoadFailure();
		}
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
	public void setViewListener(ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public void onClick() {

       System.out.println("view clicked");
		// Needs requestSuccess to have stored ad. Only the first content item is acted on, which
		// matches what requestSuccess displayed.
		List<Content> contentList = ad.getContent();

		if (contentList.size() > 0) {
			Ldp ldp = ad.getContent().get(0).getLdp();
			String ldpType = ldp.getLdpType();// ldp类型
			String url = ldp.getUrl();// 要跳转的URL
			
			Log.e("Tag", "**********the ldpType=="+ldpType);

			// An empty ldpType skips both the landing action and the click tracking below.
			if (!TextUtils.isEmpty(ldpType)) {
				/**
				 * 下载apk安装包 如果已安装的话，就直接打开这个app，如果没安装，就直接去下载
				 */
				if (ldpType.equals("D")) {
					String packagename=ldp.getPackage1();
					String activitymain=ldp.getActivity();
					String appid=ldp.getAppid();
					
					Log.v("AdView", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					Log.v("AdView", "packagename "+packagename);
					Log.v("AdView", "activity "+activitymain);
					Log.v("AdView", "appid "+appid);
					Log.v("AdView", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					PackageInfo packageInfo = null;
					
						try {
							// NameNotFoundException leaves packageInfo null, which sends the click
							// to the app store branch.
							packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
						} catch (PackageManager.NameNotFoundException e) {
							Log.e(TAG, "APP NameNotFoundException " + e.getMessage());
						}
						
						if(packageInfo==null){
							//应用未安装，跳转到应用商店
							try {
								AdsUtils.startAppStore(appid,context);
							} catch (Exception e) {
								Log.e(TAG, "ActivityNotFoundException " + e.getMessage());
							}
						}else{
							try {
								
								Log.v("AdView", "run app  ~~~~~~~~~~~~~~ activity ");
				        		Intent i = new Intent();  
				        		// Builds an explicit component from the ad's package and activity
				        		// and adds the appid extra; any launch exception is only logged.
				        		i.setComponent(new ComponentName(packagename, activitymain)); //第一个参数程序包名，第二个activity包名+activity名
				        		i.putExtra("appid", appid);
				        		i.setAction("android.intent.action.VIEW");
				        		context.startActivity(i);  
							} catch (Exception e) {
								Log.e(TAG, "ActivityNotFoundException " + e.getMessage());
							}
						}
				} else if (ldpType.equals("P")) {
					Uri webUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
					try {
						context.startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, "broswer is error." + e.getMessage());
					}

				} else if (ldpType.equals("B")) {
					
					// The popup gets the manager from startLoad and the landing URL; no reference
					// to it is kept.
					new PopupWindowFactory(huanAdsManager, url);

				} else if (ldpType.equals("M")) {
					try {

						VideoDialog vd = new VideoDialog(context, url,
								new HuanAdsManager.OnVideoCompletionListener() {

									@Override
									public void onCompletion() {
									}
								}, HuanAdsManager.getTextSize());
						// The completion callback above does nothing, and setCancelable(false)
						// stops the back key from closing the dialog.
						vd.setCancelable(false);
						vd.show();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				}

				// Both tracking URLs are sent for every non-empty ldpType, even when the action
				// above threw and was only logged. Each URL is skipped only when it is null or
				// empty.
				String exposureUrl = ad.getContent().get(0).getClickm();
				if (exposureUrl != null && !exposureUrl.equals("")) {
					AlnoLin.getInstance().exposureAd(mCookieKey, exposureUrl);
				}

				String clicktpm = ad.getContent().get(0).getClicktpm();
				if (!TextUtils.isEmpty(clicktpm)) {
					AlnoLin.getInstance().exposureAd(mCookieKey, clicktpm);
				}
			}
		} else {
			
			Log.e("Tag", "huai **********content is zero");
			
		}
	}

	public Ad getAd() {
		return ad;
	}
}
