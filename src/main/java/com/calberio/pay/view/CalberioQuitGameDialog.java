/*
 * Builds the full-screen dialog shown when a player leaves the game. It draws a QR code for the
 * entity's URL, picks a background, sets up one action button, and adds a quit button that ends
 * the process. The action button's role is chosen once in onCreate from install checks made in the
 * constructor: download and install a driver through CalberioAdapter, open the recommended game,
 * or start DownLoadGameService to fetch it. Later button changes go through the static
 * updateUIHandler, which the download callbacks and the open-game clicks message on the main
 * looper.
 */
package com.calberio.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renmevex.autofitviews.Button;
import com.renmevex.autofitviews.FrameLayout;
import com.renmevex.autofitviews.ImageView;
import com.renmevex.autofitviews.LinearLayout;
import com.calberio.activity.DownLoadGameService;
import com.calberio.lajoinadapter.DownloadCallback;
import com.calberio.lajoinadapter.CalberioAdapter;
import com.calberio.pay.callback.CalberioQuitGameListener;
import com.calberio.pay.constant.Constant;
import com.calberio.pay.entity.QuitGameDetailEntity;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.SystemUtils;
import com.calberio.pay.util.ZXingUtil;

import java.io.File;
import java.io.InputStream;

public class CalberioQuitGameDialog extends Dialog {

	/**
	 * Message codes for updateUIHandler. The two public ones can be posted from outside the class,
	 * and WHAT_INSTALL_SUCCESS carries the installed package name as a String in msg.obj.
	 */
	private static final int WHAT_DOWNLOAD_SUCCESS = 2;
	private static final int WHAT_DOWNLOAD_PROGRESS = 3;
	private static final int WHAT_DOWNLOAD_FAILED = 4;
	public static final int WHAT_INSTALL_SUCCESS = 5;
	public static final int WHAT_KILL_CURRENT_GAME = 6;

	private Activity mActivity;
	private Button btnQuit;
	private ImageView ivQRCode;
	/**
	 * Generated on the first pre-draw pass where the QR view has a size. It stays non-null
	 * afterwards, so later passes skip generation.
	 */
	private Bitmap QRCodeBitmap = null;
	private QuitGameDetailEntity mDetailEntity;
	private CalberioQuitGameListener mQuitGameListener;
	private Button btnDownGame;
	/**
	 * Static and reassigned by each constructor, so messages reach the handler of the most
	 * recently built dialog, and that handler updates that dialog's button.
	 */
	public static Handler updateUIHandler;
	/**
	 * Install state is read once in the constructor and not refreshed. The branch choice in
	 * onCreate and the handler's re-bound click listener both use these snapshot values.
	 */
	private boolean bIsInstallCalberioDriver;
	private boolean bIsInstallRecomGame;
	private LinearLayout llQuitGame;
	private FrameLayout flQuitDialog;

	public CalberioQuitGameDialog(final Activity activity,
			QuitGameDetailEntity detailEntity,
			CalberioQuitGameListener quitGameListener, int theme) {
		super(activity, theme);
		mActivity = activity;
		mDetailEntity = detailEntity;
		mQuitGameListener = quitGameListener;
		bIsInstallCalberioDriver = SystemUtils.isAppInstalled(mActivity,
				Constant.CALBERIO_DRIVER_PACKAGE_NAME);
		bIsInstallRecomGame = SystemUtils.isAppInstalled(mActivity,
				mDetailEntity.getRecomGamePackageName());
		setOwnerActivity(activity);
		// Bound to the activity's main looper so view updates run on the UI thread even when a
		// message is sent from another thread.
		updateUIHandler = new Handler(activity.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// After a driver download ends either way, the button gets its download label back
				// and is re-enabled. Its click listener is replaced with one that repeats the
				// driver-or-game choice made in onCreate.
				case WHAT_DOWNLOAD_SUCCESS:
				case WHAT_DOWNLOAD_FAILED:
					LogUtil.d("DOWNLOAD_SUCCESS or DOWNLOAD_FAILED");
					btnDownGame.setText(ResouceLoad.getStringResource(activity,
							"calberio_download_game"));
					btnDownGame.setEnabled(true);
					btnDownGame.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 判断是否要下载驱动
							if (mDetailEntity.isRecommendDriver()
									&& !bIsInstallCalberioDriver) {
								// Posts the progress state, which disables the button and shows
								// the downloading label, before the driver download starts.
								updateUIHandler
										.sendEmptyMessage(WHAT_DOWNLOAD_PROGRESS);
								CalberioAdapter.init(mActivity, 3,
										mDetailEntity.getBrand(),
										new DownloadCallback() {
											@Override
											public void onDownloadSuccess(
													String downloadpath) {
												LogUtil.d("驱动下载成功   downloadpath = "
														+ downloadpath);
												// The adapter is released first in both callbacks,
												// so each init is paired with one release whatever
												// the outcome.
												CalberioAdapter
														.release(mActivity);
												// 下载成功，安装APK
												SystemUtils
														.installApplication(
																mActivity,
																downloadpath);
												updateUIHandler
														.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
											}

											@Override
											public void onDownloadFailure(
													int errorCode) {
												LogUtil.d("驱动下载失败   errorCode = "
														+ errorCode);
												CalberioAdapter
														.release(mActivity);
												updateUIHandler
														.sendEmptyMessage(WHAT_DOWNLOAD_FAILED);
											}
										});
							} else {
								Intent intent = new Intent(mActivity,
										DownLoadGameService.class);
								intent.putExtra("downloadUrl",
										mDetailEntity.getDownloadAPKUrl());
								intent.putExtra("downloadPackageName",
										mDetailEntity.getRecomGamePackageName());
								mActivity.startService(intent);
							}
						}
					});
					break;
				// Downloading state: the button stays disabled until a SUCCESS or FAILED message
				// re-enables it.
				case WHAT_DOWNLOAD_PROGRESS:
					btnDownGame.setText(ResouceLoad.getStringResource(activity,
							"calberio_downloading"));
					btnDownGame.setEnabled(false);
					break;
				case WHAT_INSTALL_SUCCESS:
					// Captured as a final local so the new open-game listener launches this
					// package, not the entity's recommended one.
					final String packageName = (String) msg.obj;
					LogUtil.d("WHAT_INSTALL_SUCCESS " + packageName);
					btnDownGame.setEnabled(true);
					btnDownGame.setText(ResouceLoad.getStringResource(activity,
							"calberio_open_game"));
					btnDownGame.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SystemUtils.openApplication(packageName, activity);

							// Exit goes through the handler, so stopping the service, dismissing
							// and exiting run in the same order as for the quit button.
							updateUIHandler
									.sendEmptyMessage(WHAT_KILL_CURRENT_GAME);
						}
					});

					break;
				case WHAT_KILL_CURRENT_GAME:
					Intent intent = new Intent(mActivity,
							DownLoadGameService.class);
					mActivity.stopService(intent);
					dismiss();
					// Ends the whole process with status 0; the break after it is never reached.
					System.exit(0);
					break;

				default:
					break;
				}
			}

		};

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResouceLoad.getLayoutResource(mActivity,
				"calberio_dialog_game_exit_download"));

		// FILL gravity, together with the MATCH_PARENT params set below, makes the dialog content
		// cover the window.
		getWindow().setGravity(Gravity.FILL);

		LogUtil.d("CalberioQuitGameDialog onCreate...");

		btnQuit = (Button) findViewById(ResouceLoad.getIDResource(mActivity,
				"calberio_btn_quit"));

		ivQRCode = (ImageView) findViewById(ResouceLoad.getIDResource(mActivity,
				"calberio_iv_qrcode"));

		llQuitGame = (LinearLayout) findViewById(ResouceLoad.getIDResource(mActivity,
				"ll_quit_game"));

		flQuitDialog = (FrameLayout) findViewById(ResouceLoad.getIDResource(mActivity,
				"fl_quit_dialog"));

		btnDownGame = (Button) findViewById(ResouceLoad.getIDResource(mActivity,
				"calberio_btn_download_game"));

		ViewGroup.LayoutParams params = llQuitGame.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		llQuitGame.setLayoutParams(params);

		ViewTreeObserver vto = ivQRCode.getViewTreeObserver();

		// The QR code needs the view's real size, which exists only after layout, so generation
		// waits for a pre-draw pass instead of running here.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				int viewHeight = ivQRCode.getMeasuredHeight();
				int viewWidth = ivQRCode.getMeasuredWidth();

				if (viewHeight == 0 || viewWidth == 0) {
					// Returning true lets the frame draw. A zero size means layout has not
					// happened yet, so the check repeats on the next pass.
					return true;
				}

				int qrcode_height = viewHeight;
				int qrcode_width = viewWidth;

				// Uses the shorter side for both dimensions so the code is square; a 300x240 view
				// gives a 240x240 bitmap.
				if (qrcode_height < qrcode_width) {
					qrcode_width = qrcode_height;
				} else {
					qrcode_height = qrcode_width;
				}

				if (QRCodeBitmap == null && qrcode_width > 0
						&& qrcode_height > 0) {
					// Encodes the entity's QR URL at the square size, with the logo resource
					// decoded through readBitMap.
					QRCodeBitmap = ZXingUtil.createQrcodeImageWithLogo(
							mDetailEntity.getQrCodeUrl(), qrcode_width,
							qrcode_height,
							readBitMap(mActivity, ResouceLoad.getDrawableResource(
									mActivity, "calberio_qrcode_logo")), null, 1);

					ivQRCode.setImageBitmap(QRCodeBitmap);
				}

				// The listener stays registered and runs before every frame, but once the bitmap
				// exists it only returns true.
				return true;
			}

		});

		// 判断是否要推荐游戏或安装驱动
		if (mDetailEntity.isRecommendDriver() && !bIsInstallCalberioDriver) {
			// 推荐安装盒子驱动
			flQuitDialog.setBackgroundDrawable(new BitmapDrawable(readBitMap(
					mActivity,
					ResouceLoad.getDrawableResource(mActivity, "calberio_driver_recomm_bg"))));
			// Driver branch: it wins whenever a driver is recommended and absent, even if the
			// recommended game is already installed.
			btnDownGame.setEnabled(true);

			btnDownGame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtil.d("盒子未安装驱动，先安装驱动 ……");

					updateUIHandler
							.sendEmptyMessage(CalberioQuitGameDialog.WHAT_DOWNLOAD_PROGRESS);
					// Same download-and-install flow as the handler's re-bound listener. On
					// success the APK at downloadpath is handed to SystemUtils.installApplication
					// before the button is reset.
					CalberioAdapter.init(mActivity, 3, mDetailEntity.getBrand(),
							new DownloadCallback() {

								@Override
								public void onDownloadSuccess(String downloadpath) {

									LogUtil.d("驱动下载成功   downloadpath = "
											+ downloadpath);
									CalberioAdapter.release(mActivity);
									// 下载成功，安装APK
									SystemUtils.installApplication(mActivity,
											downloadpath);
									updateUIHandler
											.sendEmptyMessage(CalberioQuitGameDialog.WHAT_DOWNLOAD_SUCCESS);
								}

								@Override
								public void onDownloadFailure(int errorCode) {

									LogUtil.d("驱动下载失败   errorCode = " + errorCode);
									CalberioAdapter.release(mActivity);
									updateUIHandler
											.sendEmptyMessage(CalberioQuitGameDialog.WHAT_DOWNLOAD_FAILED);
								}
							});
				}
			});
		} else if (bIsInstallRecomGame) {
			// 已安装游戏，启动游戏
			LogUtil.d("游戏已经安装，启动游戏");

			// Both game branches use the same background, a picture file in the app's cache
			// directory named by Constant.CALBERIO_RECOMM_GAME_PIC_NAME, decoded from that path.
			String picUrl = mActivity.getCacheDir().getAbsolutePath()
					+ File.separator + Constant.CALBERIO_RECOMM_GAME_PIC_NAME;

			flQuitDialog.setBackgroundDrawable(new BitmapDrawable(picUrl));

			btnDownGame.setEnabled(true);
			btnDownGame.setText(ResouceLoad.getStringResource(mActivity,
					"calberio_open_game"));
			btnDownGame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 跳转到游戏
					LogUtil.d("openApplication packageName = "
							+ mDetailEntity.getRecomGamePackageName());
					SystemUtils.openApplication(
							mDetailEntity.getRecomGamePackageName(),
							mActivity);

					// After the other game is started, this one is ended through the handler's
					// kill message.
					updateUIHandler
							.sendEmptyMessage(CalberioQuitGameDialog.WHAT_KILL_CURRENT_GAME);
				}
			});
		} else {
			// 未安装游戏,下载游戏
			LogUtil.d("游戏未安装,下载游戏");

			String picUrl = mActivity.getCacheDir().getAbsolutePath()
					+ File.separator + Constant.CALBERIO_RECOMM_GAME_PIC_NAME;

			flQuitDialog.setBackgroundDrawable(new BitmapDrawable(picUrl));

			// Here the button keeps the enabled state and label from the layout; any later label
			// change comes through updateUIHandler messages.
			btnDownGame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity,
							DownLoadGameService.class);
					intent.putExtra("downloadUrl",
							mDetailEntity.getDownloadAPKUrl());
					intent.putExtra("downloadPackageName",
							mDetailEntity.getRecomGamePackageName());
					// The service gets the APK URL and the package name as the extras downloadUrl
					// and downloadPackageName.
					mActivity.startService(intent);
				}
			});
		}

		btnQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is optional; when set, it is told before the service is stopped and
				// the process exits.
				if (mQuitGameListener != null) {
					mQuitGameListener.onGameFinish();
				}

				Intent intent = new Intent(mActivity, DownLoadGameService.class);
				mActivity.stopService(intent);

				dismiss();
				System.exit(0);
			}
		});

	}

	/**
	 * Decodes a drawable resource as RGB_565, two bytes per pixel with no alpha, so a 512x512
	 * image takes 512 KB instead of 1 MB as ARGB_8888. inPurgeable and inInputShareable are
	 * decoding hints honoured by older Android versions.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);

		return BitmapFactory.decodeStream(is, null, opt);
	}

}
