/*
 * Coordinates a batch of boot-ad downloads and, once every task has reported, promotes the
 * downloaded files and records the ad in the database. Callers get the singleton with getInstance,
 * which also stores the Context used by setAD_Pid and the database calls, then set the ad and
 * placement id and submit tasks with addTask. Each task posts THREAD_END or THREAD_END_ERROR to
 * mHandler, which counts replies against thread_size. When the counts meet and no error was seen,
 * the temp folder is renamed to the standard one and saveAdInfo stores one row per content item.
 * All state is static and shared through the single instance.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Pvtpm;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

public class BootDownloadManager {

    /**
     * Three worker threads, so at most three downloads of a batch run at once; shutdownNow
     * replaces this pool wholesale.
     */
    private static ExecutorService executorService = Executors
            .newFixedThreadPool(3);

    private static BootDownloadManager bootDownloadManager;
    public static final int THREAD_END = 0x6f;
    public static final int THREAD_END_ERROR = 0x70;
    private static Context mContext;
    private static Ad ad;
    /**
     * thread_size counts tasks submitted in the current batch and thread_end_num counts replies
     * from them; the batch ends when the two are equal.
     */
    public static int thread_end_num = 0;
    public static int thread_size = 0;
    public static String file_temp_path = "";
    public static String file_standard_path = "";
    private static String TAG = BootDownloadManager.class.getSimpleName();
    private static boolean DownloadError = false;// 是否下载错误标记

    public void setAD(Ad adinfo) {
        ad = adinfo;
    }

    /**
     * Turns each content item of the ad into an AdBootInfo row tagged with the ad's pid and the
     * cookie key of the reply that closed the batch; the file name is the URL text after the last
     * slash, so ".../p/a.jpg" gives "a.jpg". Returns false without touching the database when the
     * ad is null or has no content.
     */
    private static boolean saveAdInfo(Ad ad, String cookieKey) {
        if (ad != null) {
            List<Content> contList = ad.getContent();
            if (contList != null && contList.size() > 0) {
                AdBootInfo adInfo;
                List<AdBootInfo> lists = new ArrayList<AdBootInfo>();
                for (int i = 0; i < contList.size(); i++) {
                    adInfo = new AdBootInfo();
                    adInfo.setAd_url(contList.get(i).getSrc());
                    adInfo.setPvm(contList.get(i).getPvm());
                    adInfo.setPvtpm(arraysToString(contList.get(i).getPvtpm()));
                    adInfo.setFile_name(contList.get(i).getSrc()
                            .substring(
                                    contList.get(i).getSrc().lastIndexOf('/') + 1));
                    adInfo.setAd_type(contList.get(i).getType());
                    adInfo.setAd_title(ad.getPid());
                    adInfo.setCookie_key(cookieKey);
                    lists.add(adInfo);
                }
                return saveInfoToDB(lists);
            }

        }
        return false;
    }

    /**
     * Appends a semicolon after each entry's pvtpm, so entries "u1" and "u2" give "u1;u2;"; a null
     * or empty list gives an empty string.
     */
    private static String arraysToString(List<Pvtpm> lists) {
        String result = "";
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                result += lists.get(i).getPvtpm();
                result += ";";
            }
        }
        return result;
    }

    /**
     * 保存后台返回数据到数据库
     *
     * @param list 返回数据
     */
    private static boolean saveInfoToDB(List<AdBootInfo> list) {
        boolean isNeedSave = true;// 保存数据
        if (list != null) {
            // All existing boot rows are removed before the new list is written, so the table
            // holds only the latest batch; the result is true whenever the method is reached, even
            // for a null list.
            if (isNeedSave) {
                // 清空开机数据
                AdDBManagerImpl.getInstance(mContext).removeAllBootAdInfo();
                // 存到数据库
                AdDBManagerImpl.getInstance(mContext).saveListBootAdInfo(list);
                Log.d(TAG, "更新数据库数据 == ！" + TAG);
            }
        }
        return isNeedSave;
    }

    public void setAD_Pid(String pid) {
        Log.d("", "-----ad_file_getdir_BootDownloadManager_setAD_Pid()----");
        // Must follow getInstance, since mContext supplies the base folder; these are the paths
        // the completion handler renames from and to, and the temp one has the same
        // <base>/<pid>_temp form that BootDownloadRunnable writes under.
        file_temp_path = FileUtils.getDir(mContext) + "/" + pid + "_temp";
        file_standard_path = FileUtils.getDir(mContext) + "/" + pid;

    }

    /**
     * 单例用来return
     *
     * @param context
     * @return
     */
    public static BootDownloadManager getInstance(Context context) {
        // Each call replaces the shared Context even when the instance already exists, so the
        // latest caller's Context is the one used for folders and the database.
        mContext = context;
        if (bootDownloadManager == null) {
            bootDownloadManager = new BootDownloadManager();
        }
        return bootDownloadManager;
    }

    /**
     * 添加下载任务
     *
     * @param runnable 下载任务
     * @param is_new   新的任务
     */
    public void addTask(Runnable runnable, boolean is_new) {
        if (runnable != null) {
            // A new batch starts counting from zero; e.g. two tasks added with is_new true and
            // then false leave thread_size at 2, and two THREAD_END replies then close the batch.
            if (is_new) {
                thread_size = 0;
                thread_end_num = 0;
                DownloadError = false;

            }
            // Also clears a leftover error flag whenever no batch is open, which matters after a
            // batch closed on a THREAD_END while the flag was set, because that branch leaves the
            // flag unchanged.
            if (thread_size == 0) {
                DownloadError = false;
            }
            Log.d(TAG, "see the add task===" + runnable + "==" + thread_size
                    + "=" + thread_end_num + "=" + DownloadError);
            thread_size++;
            Log.d(TAG, "see the add task===" + runnable);
            executorService.submit(runnable);
        }
    }

    /**
     * 关闭线程池: the running downloads stop, and a fresh pool takes the tasks added later
     */
    public void shutdownNow() {
        executorService.shutdownNow();
        executorService = Executors.newFixedThreadPool(3);
        thread_size = 0;
        thread_end_num = 0;
        // Clearing ad means a later completed batch finds no ad, and saveAdInfo then stores
        // nothing until setAD is called again.
        ad = null;
        DownloadError = false;
    }

    public static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String tempCookie = "";
            switch (msg.what) {
                case THREAD_END:
                    // Only THREAD_END messages carry the task's cookie key; the key from the reply
                    // that closes the batch is the one saved with every row.
                    tempCookie = (String) msg.obj;
                    thread_end_num++;
                    Log.d(TAG, "see the receive ==thread_end_num==" + thread_end_num
                            + "=thread_size=" + thread_size + "=DownloadError="
                            + DownloadError);
                    if (thread_end_num == thread_size) {
                        thread_end_num = 0;
                        thread_size = 0;
                        if (DownloadError == false) {
                            // The rename happens before the rows are written, so the database is
                            // updated only for a batch whose files were all fetched and moved to
                            // the standard folder.
                            FileUtils.renameToNewFile(file_temp_path,
                                    file_standard_path);
                            Log.d(TAG, "开机广告物料下载完成!!!");
                            BootDownloadManager.saveAdInfo(ad, tempCookie);
                        } else {
                            Log.d(TAG, "开机广告物料未下载完成!!!");
                        }
                    }
                    break;
                case THREAD_END_ERROR:
                    DownloadError = true;
                    thread_end_num++;
                    Log.d(TAG, "see the receive ==thread_end_num=error="
                            + thread_end_num + "=thread_size=" + thread_size
                            + "=DownloadError=" + DownloadError);
                    // When the last reply is an error, the counters and flag are reset and nothing
                    // is renamed or saved, so the temp files stay where the tasks left them.
                    if (thread_end_num == thread_size) {
                        DownloadError = false;
                        thread_end_num = 0;
                        thread_size = 0;
                        Log.d(TAG, "开机广告物料需要重新下载!!!");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
