/*
 * Collects app usage statistics and passes them to JsonFileUtils for storage. The singleton
 * records the device UUID and start time; init starts a 5-second timer and has JsonFileUtils refer
 * and create its file; pageResume and pagePause time each page visit and merge visits to the same
 * class within 30 minutes. Pay and custom events go straight through. mHandler belongs to the
 * thread that built the instance and runs every updateRunJson call on it.
 */
package com.evrevio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrevio.sdk.entity.EventDataEntity;
import com.evrevio.sdk.entity.PageDataEntity;
import com.evrevio.sdk.entity.PayConfigEntity;
import com.evrevio.sdk.entity.PayEventEntity;
import com.evrevio.sdk.utils.FileReferListener;
import com.evrevio.sdk.utils.JsonFileUtils;
import com.calberio.pay.util.LogUtil;
import com.evrevio.sdk.utils.UuidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LDataCenter {
	public static final String TAG = "LDataCenter";
	public static String SERVER_URL = "";
	public static String uuid = "";

	private HashMap<String, PageDataEntity> mPageMap;
	private Context mContext;

	private static LDataCenter mInstance;

	private static PageDataEntity pageEntity;
	public static String appStartTime;
	// timer handler定义
	public static final int MSG_GET_UUID = 0x100;
	public static final int MSG_REFER_FAILED = 0x200;
	public static final int MSG_REFRESH_TIME = 0x300;
	public static final int MSG_UPDATE_RUNINFO = 0x400;
	/**
	 * Rises once per timer tick, that is every 5 seconds, so it counts ticks rather than seconds.
	 */
	public static int secondCount = 0;

	private LDataCenter(Context context) {
		this.mContext = context;
		getUUID(context);
		appStartTime = getCurrentTime();
	}

	public static LDataCenter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LDataCenter(context);
		}
		return mInstance;
	}

	/**
	 * The init body runs again while JsonFileUtils.filePath is empty, even after a first init.
	 */
	boolean hasInit = false;

	/** 初始化 */
	public void init() {
		/**
		 * 防止反复初始化
		 */
		if (!hasInit || TextUtils.isEmpty(JsonFileUtils.filePath)) {
			startTimer();
			try {
				JsonFileUtils.getInstance(mContext).referAndCreate(new FileReferListener() {
					
					@Override
					public void onResult(String result) {
						JSONObject retMsgJsonObject;
						try {
							retMsgJsonObject = new JSONObject(result);
							// Any Status other than 1 counts as a failed refer, including a
							// missing field, which optInt reads as 0; unparsable results fail too.
							if (retMsgJsonObject.optInt("Status") != 1) {
								mHandler.sendEmptyMessage(MSG_REFER_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_REFER_FAILED);
						}
					}
				});
				

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("------ createRootFile  ERROR ---  ");

			}
			// Set even if referAndCreate threw, so only an empty filePath lets init run again.
			hasInit = true;
		}

	}

	public static void setServerUrl(String url) {
		SERVER_URL = url;
	}
	

	public static String getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		long now = System.currentTimeMillis();
		return df.format(new Date(now));
	}

	private String getTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new Date(time));
	}

	/**
	 * Truncates to whole seconds, and spans up to 1000 ms, negative ones included, give 0: 1000 ms
	 * gives 0, 2999 ms gives 2.
	 */
	private int getTimeCount(long startTime, long endTime) {
		long count = endTime - startTime;
		if (count <= 1000)
			return 0;
		else
			return (int) (count / 1000);
	}
	

	/**设置调试模式*/
	public void setDebugModel(boolean isDebug) {
		JsonFileUtils.getInstance(mContext).setDebug(isDebug);
	}


	/** 通过SDK设置APPID和appChannel和apkResource */
	public void setAppConfig(String appId, String configChannelID, String channelID) {
		String keyAppId = appId;
		String keyResource = configChannelID;
		String keyChannel = channelID;

		// Empty or null values become "0" for the app id and "none" for the other two before being
		// stored.
		if (TextUtils.isEmpty(keyAppId))
			keyAppId = "0";
		if (TextUtils.isEmpty(keyResource))
			keyResource = "none";
		if (TextUtils.isEmpty(keyChannel))
			keyChannel = "none";
		JsonFileUtils.getInstance(mContext).setAppConfig(keyAppId, keyResource, keyChannel);
	}

	private void getUUID(Context context) {
		uuid = UuidUtils.getUUID(context);
	}

	public void pageResume(String pageName, String className) {
		LogUtil.d("--pageResume--" + pageName+" / "+className);
		// Only one current page is tracked, so a new resume overwrites it and pagePause pairs with
		// the latest resume.
		pageEntity = new PageDataEntity();
		pageEntity.startT = System.currentTimeMillis();
		pageEntity.pageName = pageName;
		pageEntity.className = className;
		pageEntity.startTime = getTime(pageEntity.startT);

		mHandler.sendEmptyMessage(MSG_REFRESH_TIME);
	}

	public void pagePause() {
		LogUtil.d("--pagePause--");
		if (pageEntity != null) {
			pageEntity.endT = System.currentTimeMillis();
			pageEntity.endTime = getTime(pageEntity.endT);
			int stayTime = getTimeCount(pageEntity.startT, pageEntity.endT);
			if (stayTime >= 1) { // 时间差 > 1秒才计算
				pageEntity.stayTime = stayTime;
				pageEntity.count = 1;
				if (mPageMap == null) {
					mPageMap = new HashMap<String, PageDataEntity>();
				}
				PageDataEntity temp = mPageMap.get(pageEntity.className);
				if (temp != null) {// 有的界面已存在
					// Counts seconds since the stored entry's first start, not its last end:
					// started 10:00 and paused 10:20 gives 1200 ≤ 1800 and merges, while a pause
					// at 10:40 gives 2400 and replaces the entry.
					long always = getTimeCount(temp.startT, System.currentTimeMillis());
					if (always <= 60 * 30) {// 30分钟内属于同一个界面
						temp.endTime = pageEntity.endTime;// 更新temp的结束时间
						temp.count++;
						temp.stayTime = temp.stayTime + stayTime;
						JsonFileUtils.getInstance(mContext).updatePage(temp);
					} else {// 超过30分钟更新，添加pageEntity，更替界面temp
						JsonFileUtils.getInstance(mContext).addPage(pageEntity);// 添加
						mPageMap.put(pageEntity.className, pageEntity);// 替换进新的界面
					}
				} else {// 没有存在已保存的
					JsonFileUtils.getInstance(mContext).addPage(pageEntity);// 添加
					mPageMap.put(pageEntity.className, pageEntity);// 新的
				}
				// Runs after either branch, so every counted visit reaches the run record.
				JsonFileUtils.getInstance(mContext).updateRunJson();
				LogUtil.d("--pagePause--" + pageEntity.className + "  /  startT = " + pageEntity.startTime
						+ "  /  endT = " + pageEntity.endTime);
			}
		}
	}

	public void addPayConfigData(PayConfigEntity entity) {
		JsonFileUtils.getInstance(mContext).addPayConfig(entity);
	}

	public void addPayEventData(PayEventEntity entity) {
		JsonFileUtils.getInstance(mContext).addPayEvent(entity);
	}

	public void addEventData(EventDataEntity entity) {
		JsonFileUtils.getInstance(mContext).addEvent(entity);
	}

	TimerTask task ;
	Timer timer;

	private void startTimer() {
		task = new TimerTask() {
			@Override
			public void run() {
				secondCount++;
				mHandler.sendEmptyMessage(MSG_UPDATE_RUNINFO);
			}
		};

		timer = new Timer();
		// First tick after 5 s, then every 5 s, on the Timer's own thread; the task only posts a
		// message and leaves the work to mHandler.
		timer.schedule(task, 5000, 5000);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFER_FAILED:
				LogUtil.d("---数据上传失败---");
				break;
			case MSG_REFRESH_TIME:
				// Refreshes now, then drops queued copies before queuing one for 10 s later, so
				// one refresh stays pending however often pageResume sends it.
				JsonFileUtils.getInstance(mContext).updateRunJson();
				// 每10秒重复刷新一次
				removeMessages(MSG_REFRESH_TIME);
				sendEmptyMessageDelayed(MSG_REFRESH_TIME, 10000);
				break;
			case MSG_UPDATE_RUNINFO:
				JsonFileUtils.getInstance(mContext).updateRunJson();
				break;

			default:
				break;
			}
		}
	};

}
