/*
 * A singleton entry point for the payment SDK. init loads the config, copies its settings into
 * fields and server domains, and starts data reporting, image caching and an install receiver. It
 * also prefetches the quit dialog details, then initialises PayEngine and reports through the
 * caller's callback. startPay and queryOrderInfo depend on the fields set by init. startPay also
 * logs the user in once and caches the openid in preferences. showExitDlg uses the prefetched quit
 * details when they arrived, and otherwise a plain confirm dialog whose confirm button ends the
 * process.
 */
package com.calberio.pay.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.calberio.activity.InstallPackageBroadcastReceiver;
import com.calberio.lusersdk.LUserCenter;
import com.calberio.lusersdk.callback.LUserStatusListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.pay.callback.HttpRequestListener;
import com.calberio.pay.callback.CalbeRioCallBack;
import com.calberio.pay.callback.CalberioInitCallback;
import com.calberio.pay.callback.CalberioQuitGameListener;
import com.calberio.pay.constant.Constant;
import com.calberio.pay.constant.ErrorCode;
import com.calberio.pay.entity.ConfigInfo;
import com.calberio.pay.entity.CalberioPayEntity;
import com.calberio.pay.entity.PayResult;
import com.calberio.pay.entity.QuitGameDetailEntity;
import com.calberio.pay.http.HttpCenter;
import com.calberio.pay.util.ConfigUtils;
import com.calberio.pay.util.DownLoadUtil;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.PreferencesPayUtils;
import com.calberio.pay.util.ResouceLoad;
import com.calberio.pay.util.StringUtil;
import com.calberio.pay.view.ErrorTipsDialog;
import com.calberio.pay.view.CalberioQuitGameDialog;
import com.evrevio.sdk.LDataCenter;
import com.evrevio.sdk.entity.PayConfigEntity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * SDK支付功能接入接口 主要实现SDK的初始化，及支付的方法
 * 
 * 
 */
public class CalberioPayment
{
	protected String strAppId = null;
	protected String strAppKey = null;
	protected boolean bIsCycleGame = false;
	protected String strCurrency = null;
	protected int iTryPlayTime = 0;
	protected ConfigInfo configInfo = null;
	protected String strBrand = null;
	protected String strPayChannelId = null;
	/**
	 * Created lazily by getInstance. cacheRecommGameBG reads the brand through it rather than
	 * through this.
	 */
	protected static CalberioPayment payment = null;
	/**
	 * The activity passed to the last successful init. The init failure callbacks use it to reach
	 * the UI thread.
	 */
	public static Activity mActivity = null;

	private InstallPackageBroadcastReceiver installPackageReceiver = null;
	private QuitGameDetailEntity detailEntity = null;

	private CalberioPayment()
	{
	}

	/**
	 * 单例
	 *
	 * @return CalberioPayment
	 */

	public static CalberioPayment getInstance()
	{
		// Creates the instance on the first call; every later call returns that same object.
		if (payment == null)
		{
			payment = new CalberioPayment();
		}
		return payment;
	}

	/**
	 * SDK初始化接口 需要等回调初始化成功之后，才可以调用支付接口
	 *
	 * @param activity
	 * @param appid
	 *            开发商id
	 * @param appKey
	 *            开发商Key
	 * @param initCallback
	 *            回调函数。
	 */
	public void init(final Activity activity, final String appid,
			final String appKey, CalberioInitCallback initCallback)
	{

		LogUtil.d("CalberioPayment init....");
		// Returns before storing anything, so the fields keep their earlier values.
		if (StringUtil.isEmpty(appid) || StringUtil.isEmpty(appKey))
		{
			initCallback.onInitCallback(ErrorCode.RESULT_CODE_FAIL,
					"appid等参数为空");
			return;
		}

		mActivity = activity;
		strAppId = appid;
		strAppKey = appKey;

		// The config must be read first, because every field assignment below derives from it.
		configInfo = ConfigUtils.getConfigInfo(activity);

		LogUtil.DEBUGABLE = configInfo.getGameInfo().isDebug();
		strPayChannelId = PaymentLogic.getChannelId(activity,
				configInfo.getPayChannel());
		bIsCycleGame = configInfo.getGameInfo().isCycleGame();
		iTryPlayTime = configInfo.getGameInfo().getTryPlayTime();
		strCurrency = configInfo.getGameInfo().getCurrency();
		strBrand = configInfo.getBrand();
		// The domains are set here, before the network requests that init starts below.
		HttpCenter.payServerDomain = configInfo.getPayServerDomain();
		HttpCenter.userServerDomain = configInfo.getUserServerDomain();
		
		// Runs after the fields above, because the data report copies currency, game type, try
		// play time, brand and channel id.
		initDataMoniter(activity, appid);
		initImageLoader(activity);
		
		// 退出游戏时，处理下载的推荐游戏图片
		regiserInstallPacakgeBroadcastReceiver(activity);
		// Stores its result in detailEntity asynchronously. An exit dialog requested before it
		// returns therefore falls back to the system dialog.
		cacheRecommGameBG(activity);

		// Both branches call initPay the same way and differ only on success. A cycle game logs
		// the user in before reporting success. Other games report success first and then check
		// the cycle zone. A failure is reported to the caller and also shows the error dialog.
		if (bIsCycleGame)
		{
			// 初始化综合支付
			PayEngine.initPay(activity, appid, appKey, strPayChannelId,
					configInfo, new CalberioInitCallback()
					{
						@Override
						public void onInitCallback(int resutcode,
								String resultMsg)
						{
							if (resutcode == ErrorCode.RESULT_CODE_SUCCESS)
							{
								PaymentLogic.userLogin(activity, appid, appKey);
								LogUtil.d("Cycle synthesisPay  init success!");
								initCallback.onInitCallback(ErrorCode.RESULT_CODE_SUCCESS, "初始化成功！");
							} else
							{
								// 初始化失败
								LogUtil.d("Cycle synthesisPay init failed!");
								initCallback.onInitCallback(ErrorCode.RESULT_CODE_FAIL, resultMsg);
								// The dialog is posted with runOnUiThread, so it is built on the
								// main thread whichever thread delivers the callback.
								mActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										showSDKInitErrorDlg(activity);
									}
								});
							}
						}
					});
		} else
		{
			// 初始化综合支付
			PayEngine.initPay(activity, appid, appKey, strPayChannelId,
					configInfo, new CalberioInitCallback()
					{
						@Override
						public void onInitCallback(int resutcode,
								String resultMsg)
						{
							if (resutcode == ErrorCode.RESULT_CODE_SUCCESS)
							{
								LogUtil.d("synthesisPay init success!");
								initCallback.onInitCallback(ErrorCode.RESULT_CODE_SUCCESS, "初始化成功！");
								PaymentLogic.judgeIsCycleZoneGame(appid,
										strPayChannelId, strBrand);
							} else
							{
								// 初始化失败
								LogUtil.d("synthesisPay init failed!");
								initCallback.onInitCallback(ErrorCode.RESULT_CODE_FAIL, resultMsg);
								mActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										showSDKInitErrorDlg(activity);
									}
								});
							}
						}
					});
		}
	}

	/**
	 * 注册监听APK安装的广播接收器
	 * 
	 * @param activity
	 */
	private void regiserInstallPacakgeBroadcastReceiver(Activity activity)
	{
		// The null check keeps repeated init calls from registering a second receiver.
		if (installPackageReceiver == null)
		{
			installPackageReceiver = new InstallPackageBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// ACTION_PACKAGE_ADDED broadcasts carry a package: data URI. Without this scheme the
			// filter would match none of them.
			filter.addDataScheme("package");
			activity.registerReceiver(installPackageReceiver, filter);
		}
	}

	/**
	 * 异步请求推荐游戏图片的相关信息
	 * 
	 * @param activity
	 */
	private void cacheRecommGameBG(final Activity activity)
	{
		HttpCenter.asyQuitGameDialogDetail(activity, payment.strBrand,
				new HttpRequestListener()
				{
					@Override
					public void onRequestSucccess(Object object)
					{
						// showExitDlg later reads this entity. If the request fails it stays null.
						detailEntity = (QuitGameDetailEntity) object;
						LogUtil.d("detailEntity = " + detailEntity.toString());
						if (detailEntity.isShowRecommendDialog())
						{
							// 预缓存退出游戏推荐游戏背景图片资源
							DownLoadUtil.downloadFile(
									activity,
									detailEntity
											.getBackgroundPicUrl(),
									Constant.CALBERIO_RECOMM_GAME_PIC_NAME);
						}
					}

					@Override
					public void onRequestFailed(String errorMsg)
					{
						LogUtil.d("QuitGameDialogDetail errorMsg = "
								+ errorMsg);
					}
				});
	}

	private void initImageLoader(Activity activity)
	{
		File cacheDir = StorageUtils.getOwnCacheDirectory(activity,
				"imageloader/Cache");
		// The memory cache is 2 * 1024 * 1024 = 2 MB and the disc limits are 50 MB and 100 files.
		// LIFO processing loads the newest request first. The downloader waits 5000 ms to connect
		// and 30000 ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.threadPoolSize(3)
				// default
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache
				// implementation
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(activity, 5 * 1000, 30 * 1000)) // connectTimeout
																					// (5
																					// s),
																					// readTimeout
																					// (30
																					// s)
																					// 超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		// ImageLoader must be initialised once before any image is displayed through it.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 付费接口
	 *
	 * @param context
	 * @param calberioPayEntity
	 *            : 支付信息
	 * @param callBack
	 *            : 回调函数，接入开发商支付完成后的操作。
	 */
	public void startPay(final Context context,
			final CalberioPayEntity calberioPayEntity,
			final CalbeRioCallBack<PayResult> callBack)
	{

		// If the callback itself is null, the call returns without reporting anything.
		if (calberioPayEntity == null || callBack == null)
		{
			PayResult callBackEntity = new PayResult();
			callBackEntity.setResultInfo(ErrorCode.RESULT_CODE_ERROR_PARAM,
					"参数错误或者为空");
			if (callBack != null)
			{
				callBack.onCalberioCallBack(ErrorCode.RESULT_CODE_ERROR_PARAM,
						callBackEntity);
			}
			return;
		}
		LogUtil.d("startPay calberioPayEntity = " + calberioPayEntity);

		// The sentinel default means no openid was cached yet, so the login branch below runs.
		String userOpenId = PreferencesPayUtils.getString(context,
				Constant.SHARED_PREF_USER_OPENID, Constant.EMPTY_USER_OPENID);
		if (userOpenId.equals(Constant.EMPTY_USER_OPENID))
		{
			// Uses the appid and key stored by init. On a login result of 0 the openid is cached,
			// so later calls skip the login. The payment still starts if getUserInfo returns null,
			// but then the next call logs in again.
			LUserCenter.getInstance(context).init(strAppId, strAppKey,
					new LUserStatusListener()
					{
						@Override
						public void loginResult(int resultCode)
						{
							// 返回0，登录成功
							LogUtil.d("loginResult  resultCode = " + resultCode);
							if (resultCode == 0)
							{
								LogUtil.d("loginResult  登陆成功！ ");
								LUserInfo userInfo = LUserCenter.getInstance(
										context).getUserInfo();
								if (userInfo != null)
								{
									String openId = userInfo.getOpenId();
									PreferencesPayUtils.putString(context,
											Constant.SHARED_PREF_USER_OPENID,
											openId);
								}
								PayEngine.startPay(context, calberioPayEntity,
										callBack);
							} else
							{
								PayResult callBackEntity = new PayResult();
								callBackEntity
										.setResultInfo(
												ErrorCode.RESULT_CODE_ERROR_PARAM,
												"用户未登录！");
								// A failed login is reported as a parameter error, not as
								// RESULT_CODE_FAIL.
								callBack.onCalberioCallBack(
										ErrorCode.RESULT_CODE_ERROR_PARAM,
										callBackEntity);
							}
						}
					});
		} else
		{
			// userOpenId already differs from the sentinel here. In practice this checks the
			// channel id from init and a non-empty cached openid.
			if (!StringUtil.isEmpty(strPayChannelId)
					&& !StringUtil.isEmpty(userOpenId)
					&& !userOpenId.equals(Constant.EMPTY_USER_OPENID))
			{
				PayEngine.startPay(context, calberioPayEntity, callBack);
			} else
			{
				PayResult callBackEntity = new PayResult();
				callBackEntity.setResultInfo(ErrorCode.RESULT_CODE_ERROR_PARAM,
						"平台标志 或者 用户ID 为空");

				callBack.onCalberioCallBack(ErrorCode.RESULT_CODE_ERROR_PARAM,
						callBackEntity);
			}
		}
	}

	/**
	 * 查询订单状态
	 */
	public void queryOrderInfo(final Context context, final String CPOrderId,
			final CalbeRioCallBack<PayResult> queryResultCallback)
	{
		// Before init these fields are null, so a query fails with RESULT_CODE_ERROR_PARAM instead
		// of reaching PayEngine.
		if (!StringUtil.isEmpty(strPayChannelId)
				&& !StringUtil.isEmpty(strAppId)
				&& !StringUtil.isEmpty(strAppKey)
				&& !StringUtil.isEmpty(CPOrderId))
		{
			PayEngine.startQueryOrderInfo(context, CPOrderId,
					queryResultCallback);
		} else
		{
			PayResult callBackEntity = new PayResult();
			callBackEntity.setResultInfo(ErrorCode.RESULT_CODE_ERROR_PARAM,
					"查询信息为空！");

			queryResultCallback.onCalberioCallBack(
					ErrorCode.RESULT_CODE_ERROR_PARAM, callBackEntity);
		}
	}

	/**
	 * 退出游戏时，显示退出提示框，提示用户是否要退出游戏
	 */
	public void showExitDlg(final Activity activity,
			final CalberioQuitGameListener quitGameListener)
	{
		// The details are null while the prefetch from init is pending or after it failed. Both
		// cases show the system dialog.
		if (detailEntity != null)
		{
			if (detailEntity.isShowRecommendDialog())
			{
				// The recommend dialog is built on the UI thread, so showExitDlg can be called
				// from any thread.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						CalberioQuitGameDialog quitGameDialog = new CalberioQuitGameDialog(
								activity, detailEntity, quitGameListener,
								ResouceLoad.getStyleResource(activity,
										"fullscreen_dialog"));
						quitGameDialog.show();
						quitGameDialog.setCancelable(true);
					}
				});
			} else
			{
				showSystemDialog(activity, quitGameListener);
			}
		} else
		{
			showSystemDialog(activity, quitGameListener);
		}
	}

	/**
	 * 显示系统对话框
	 * 
	 * @param activity
	 * @param quitGameListener
	 */
	private void showSystemDialog(final Activity activity,
			final CalberioQuitGameListener quitGameListener)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(ResouceLoad.getStringResource(activity,
						"calberio_check_exit_game"));
				// The positive button carries the cancel label and only dismisses. The negative
				// button carries the confirm label and ends the game.
				builder.setPositiveButton(
						ResouceLoad.getStringResource(activity, "calberio_cancel"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(
						ResouceLoad.getStringResource(activity, "calberio_sure"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								// Order matters. The listener is notified first, then pagePause is
								// reported, because System.exit ends the process and nothing after
								// it runs.
								if (quitGameListener != null)
								{
									quitGameListener.onGameFinish();
								}
								dialog.dismiss();
								LDataCenter.getInstance(activity).pagePause();
								System.exit(0);
							}
						}).create().show();
			}
		});
	}

	private void initDataMoniter(Activity activity, String appid)
	{
		// 初始化数据上报服务器地址
		LDataCenter.setServerUrl(configInfo.getDataServerDomain());

		LDataCenter.getInstance(activity).init();

		PayConfigEntity payConfig = new PayConfigEntity();
		payConfig.appId = appid;
		payConfig.currency = strCurrency;
		// The game type is one of two fixed labels chosen by bIsCycleGame. The try play time is
		// sent as text, so 30 becomes "30".
		payConfig.gameType = bIsCycleGame ? "cycleGmae" : "normalGame";
		payConfig.tryPlayTime = iTryPlayTime + "";
		LDataCenter.getInstance(activity).addPayConfigData(payConfig);
		LDataCenter.getInstance(activity).setAppConfig(appid, strBrand,
				strPayChannelId);
		// Records the host activity as resumed. The pagePause call in the exit dialog ends that
		// record.
		LDataCenter.getInstance(activity).pageResume(
				activity.getClass().getSimpleName(), activity.getClass()
						.getName());
	}

	/**
	 * 显示游戏初始化错误提示信息
	 * 
	 * @param context
	 */
	private void showSDKInitErrorDlg(final Context context)
	{
		LogUtil.d("---showSDKInitErrorDlg ---");
		// Any failure building the dialog is logged and ignored. The caller has already received
		// RESULT_CODE_FAIL.
		try
		{
			final ErrorTipsDialog dialog = new ErrorTipsDialog(
					context,
					ResouceLoad.getStyleResource(context,
							"Theme_FloatActivity"), ResouceLoad
							.getStringResource(context, "game_init_faild"));
			dialog.show();
			dialog.setButtonNoListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					// The dialog's button ends the whole process, so a failed init does not let
					// the game continue.
					System.exit(0);
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.d("---showSDKInitErrorDlg Exception---");
		}
	}

}
