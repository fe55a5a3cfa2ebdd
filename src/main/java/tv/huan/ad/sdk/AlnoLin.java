/*
 * Exposes the ad SDK's public API as a lazily created singleton: init stores the host context and
 * device identity, and the setters copy request parameters into both the static Constants fields
 * and the ShareConfig store. Each loader (pre-drama, banner, corner, app-start and content ads)
 * checks the context and network, builds a user-agent string with combinationUA, and hands off to
 * HuanAdsManager or to a view's startLoad. Boot ads follow a separate path: refreshBootAd fetches
 * them, getBootAdPath lists the downloaded files for the first stored AdBootInfo's type, and
 * exposure URLs are sent at once or queued in the database for upLoadHistoryAdInfo. Most methods
 * use the mContext that init saved, so init must run first; until then the setters do nothing, and
 * combinationUA returns an empty string.
 */
package tv.huan.ad.sdk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javaTEA.tea;

import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.AdUploadInfo;
import tv.huan.ad.bean.Constants;
import tv.huan.ad.boot.download.BootDownloadRunnable;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.net.AdsCallBack;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Futils;
import tv.huan.ad.util.Log;
import tv.huan.ad.util.NetworkUtil;
import tv.huan.ad.util.ShareConfig;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.util.StringUtils;
import tv.huan.ad.view.AdCornerView;
import tv.huan.ad.view.AdView;
import tv.huan.ad.view.AdWelcomeView;
import tv.huan.ad.view.AppStartADListener;
import tv.huan.ad.view.CornerADListener;
import tv.huan.ad.view.ViewListener;

/**
 * Entry point for host apps; obtain it through getInstance, since the constructor is private, and
 * call init before anything that reads mContext.
 */
public class AlnoLin {
    /**
     * Context saved by init. Every no-argument loader, setter, exposure call and combinationUA
     * depends on it being non-null.
     */
    private Context mContext;
    private static final String TAG = AlnoLin.class.getSimpleName();
    /**
     * Created on the first getInstance call and then shared, so every chained setter returns this
     * same object.
     */
    private static AlnoLin instance = null;

    private AlnoLin() {
    }

    /**
     * Double-checked creation: the unsynchronized outer test skips the lock once the instance
     * exists, and the inner test stops two racing first callers from each creating one.
     */
    public static AlnoLin getInstance() {
        if (instance == null) {
            synchronized (AlnoLin.class) {
                if (instance == null) {
                    instance = new AlnoLin();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the default display's metrics and joins width and height with an asterisk; a 1920 by
     * 1080 display gives "1920*1080". combinationUA appends this to the user agent.
     */
    public String getDisplayScreenResolution(Context c){
           WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
           DisplayMetrics dm = new DisplayMetrics();
           Display display = wm.getDefaultDisplay();
           display.getMetrics(dm);
           int screen_w = dm.widthPixels;
           int screen_h = dm.heightPixels;
            
           return new StringBuilder(String.valueOf(screen_w))
                  .append("*")
                  .append(screen_h).toString();
   }

	/**
	 * Stores cleaned brand and model and the raw dnum in both the static Constants fields and the
	 * persistent ShareConfig store, then keeps the context for later calls.
	 */
	public void init(String brand, String model, String dnum, Context c) {
        // The empty-parameter check only logs; it does not stop the call, so the values below are
        // stored as given.
        if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model) ||
                        TextUtils.isEmpty(dnum) || c == null) {
            Log.d(TAG, "the Parameter or the context can not be empty ");
		}
        Log.d(TAG, "huan sdk the init before brand:"+brand+",model:"+model);
        // The StringUtils parsers normalise brand and model before storage, so what is logged
        // before and after may differ, and later reads see only the cleaned form.
        String cleanBrand = StringUtils.parseStringBrand(brand);
        String cleanModel = StringUtils.parseStringModel(model);
        Log.d(TAG, "huan sdk the init after brand:"+cleanBrand+",model:"+cleanModel);
        Constants.BRAND = cleanBrand;
        Constants.MODEL = cleanModel;
        ShareConfig.getInstance(c).setBrand(cleanBrand);
        ShareConfig.getInstance(c).setModel(cleanModel);
        
        Constants.DNUM = dnum;
        ShareConfig.getInstance(c).setDnum(dnum);
        
        // Assigned last; until this line the setters below return without storing anything.
        mContext = c;
	}
	
	/**
	 * Reports a null context or no network through callback.requestFail; otherwise asks
	 * HuanAdsManager for a third-party ad using a location id derived from the stored brand.
	 */
	public void getPreDramaAd(Context c, AdsCallBack callback) {
	    if (c == null) {
            callback.requestFail(new Exception("Context is null"));
        } else {
            if (!NetworkUtil.isNetworkAvailable(c)) {
                callback.requestFail(new Exception("network is unavailable"));
                return;
            }
            String ua = combinationUA(c);
            String pkg = AppUtils.getPackageName(c);
            
            String brand = ShareConfig.getInstance(c).getBrand();
            String lid;
            // The lid is the upper-cased persisted brand with a fixed prefix, for example brand
            // "abc" gives "LEXUE-ABC"; a missing brand falls back to "LEXUE-QITA".
            if (TextUtils.isEmpty(brand)) {
                lid = "LEXUE-QITA";
            } else {
                lid = "LEXUE-" + brand.toUpperCase();
            }
            
            // The manager is fetched with the user agent just built, so the UA reflects the
            // ShareConfig values at the time of this call.
            HuanAdsManager huanAdsManager = HuanAdsManager.getInstance(c, ua);
            huanAdsManager.loadThirdAd(lid, pkg, Constants.C1, Constants.C2, Constants.CT, "App", callback);
        }
    }
	
	/**
	 * Builds a banner AdView with a 0 by 0 size and starts loading it. The result is null, after
	 * listener.onLoadFailure has run, when the context is null or the network is down.
	 */
	public AdView getAddView(String LID, String App, Context c, ViewListener listener){
	    AdView adView = null;
	    if (c == null) {
            listener.onLoadFailure();
        } else {
            if (!NetworkUtil.isNetworkAvailable(c)) {
                listener.onLoadFailure();
                return adView;
            }
            // Writes LID and APP into the global Constants, so they replace any value set through
            // setLid or setAppId for later requests that read Constants, though the persisted
            // ShareConfig copies stay unchanged.
            Constants.LID = LID;
            Constants.APP = App;
            String ua = combinationUA(c);
            Log.e("tag", " *******ua is ===" + ua);
            
            // The view gets the same arguments that startLoad receives below; the listener is
            // attached between the two calls so that load events can reach it.
            adView = new AdView(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, Constants.ADT, "", c, 0,0);
            if (listener != null) {
                adView.setViewListener(listener);
            }
            adView.startLoad(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, Constants.ADT, "");
        }
        return adView;
	}
	
	/**
	 * Same as the overload above, but passes the caller's width and height to the view instead of
	 * zero.
	 */
	public AdView getAddView(String LID, String App, Context c, int w, int h, ViewListener listener){
	    AdView adView = null;
	    if (c == null) {
            listener.onLoadFailure();
        } else {
            if (!NetworkUtil.isNetworkAvailable(c)) {
                listener.onLoadFailure();
                return adView;
            }
            Constants.LID = LID;
            Constants.APP = App;
            String ua = combinationUA(c);
            Log.e(TAG, " *******ua is ===" + ua);
            adView = new AdView(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, 
                    Constants.ADT, "", c, w,h);
            if (listener != null) {
                adView.setViewListener(listener);
            }
            adView.startLoad(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, Constants.ADT, "");
        }
        return adView;
	}
	
	//用于是否显示关闭按钮
	public AdCornerView getCornerView(String LID, String App, CornerADListener listener, boolean isVisibleButton){
	    // Uses the context from init, not a parameter, and sizes the corner view to the full
	    // window width and height from AppUtils. It returns null after listener.onLoadFailure when
	    // init has not run or the network is down.
	    AdCornerView adView = null;
	    if (mContext == null) {
            listener.onLoadFailure();
        } else {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                listener.onLoadFailure();
                return adView;
            }
            Constants.LID = LID;
            Constants.APP = App;
            String ua = combinationUA(mContext);
            Log.e(TAG, " *******ua is ===" + ua);
            
            int w = AppUtils.getWindowInfo(mContext, AppUtils.SCREEN_WIDTH);
			int h = AppUtils.getWindowInfo(mContext, AppUtils.SCREEN_HEIGHT);
            
            // The ad type is fixed to "App" here, unlike getAddView, which passes Constants.ADT.
            adView = new AdCornerView(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, "App", "", mContext, w,h, isVisibleButton);
            if (listener != null) {
                adView.setCornerViewListener(listener);
            }
            adView.startLoad(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, "App", "");
        }
        return adView;
	}

    
    /**
     * Builds the app-start view from any material already on disk and, when online, starts a
     * network load. It returns the view only when local material exists and the stored display
     * time is positive; otherwise it returns null.
     */
    public AdWelcomeView getAppStartADView(String LID, String App, AppStartADListener listener,boolean isVisibleButton) {
        AdWelcomeView adView = null;
        if (mContext == null) {
            listener.onLoadFailure();
            return adView;
        } 
        Constants.LID = LID;
        Constants.APP = App;
        // The same type string selects both the local file list here and the directory that is
        // deleted below when the time is zero.
        String type = getAppStartAdType();
        // Local files of this type are given to the view up front, so it can show material
        // downloaded on an earlier run without waiting for the network.
        String[] listsrc = StorageUtils.getAdFiles(mContext, type);
        Log.e(TAG, " *****huan——APPstart-ulistsrc ===" + listsrc);
        String ua = combinationUA(mContext);
        Log.e(TAG, " *******ua is ===" + ua);
        int w = AppUtils.getWindowInfo(mContext, AppUtils.SCREEN_WIDTH);
		int h = AppUtils.getWindowInfo(mContext, AppUtils.SCREEN_HEIGHT);
        
        adView = new AdWelcomeView(ua, LID, App, 
                Constants.C1, Constants.C2, Constants.CT, "App", "", mContext, w, h, type, listsrc, isVisibleButton);
        // A failure while starting the load is only logged, so the local-material check below
        // still runs.
        try {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                adView.startLoad(ua, LID, App, Constants.C1, Constants.C2, Constants.CT, "App", "");
            }
        } catch (Exception e) {
            Log.d(TAG, "see the density ===" + e.toString());
        }
        
        // With nothing on disk the method returns null even if a load has just started; material
        // fetched now can only be shown on a later call.
        if( !StorageUtils.hasADLocalmaterial(mContext, type) ){
            Log.e(TAG, " *******see the hasADLocalmaterial is ==本地没有物料=");
            adView = null;
            return adView;
        }
        
        // Read from ShareConfig, set through setAppStartADTime; a positive value means the view is
        // returned with the listener attached.
        int time = getAppStartADTime();
        Log.e(TAG, " *******see the getAppStartADTime() is ===" + time);
        if (time > 0) {
            if (listener != null) {
                adView.setAppStartADListener(listener);
            }
            
        } else {
            // Zero or a negative time suppresses the view. Only exactly zero also deletes the
            // stored material directory, so a negative value keeps the files for later.
            adView = null;
            Log.e(TAG, " *******see the delete 1.0==");
            if (time == 0) {
                Log.e(TAG, " *******see the delete 1.1==");
                FileUtils.deleteDirectory(StorageUtils.getDir(mContext, getAppStartAdType()));
            }
        }
        return adView;
    }
	
	/**
	 * Like init, this cleans the brand with parseStringBrand before storing it in Constants and
	 * ShareConfig, and does nothing before init.
	 */
	public AlnoLin setBrand(String brand) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        String cleanBrand = Constants.BRAND = StringUtils.parseStringBrand(brand);
        ShareConfig.getInstance(mContext).setBrand(cleanBrand);
        
        return AlnoLin.getInstance();
    }

    /**
     * Persists the app-start display time read by getAppStartADView; zero there means suppress and
     * delete the stored material.
     */
    public AlnoLin setAppStartADTime(int second) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }
        ShareConfig.getInstance(mContext).setAppStartTime(second);
        return AlnoLin.getInstance();
    }
    
    /**
     * Returns 0 before init. getAppStartADView treats 0 as "do not show and delete material",
     * though it never gets here without a context.
     */
    public int getAppStartADTime() {
        if (mContext == null) {
            return 0;
        }
        return ShareConfig.getInstance(mContext).getAppStartTime();
    }
    
    /**
     * Reads the persisted brand; it is also the value that getPreDramaAd and combinationUA use.
     */
    public String getBrand() {
        return ShareConfig.getInstance(mContext).getBrand();
    }

    public AlnoLin setModel(String model) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }
        
        String cleanModel = Constants.MODEL = StringUtils.parseStringModel(model);
        ShareConfig.getInstance(mContext).setModel(cleanModel);
        return AlnoLin.getInstance();
    }
    
    public String getModel() {
        return ShareConfig.getInstance(mContext).getModel();
    }
    
    /**
     * 关闭打印日志
     */
    public void closeLog(){
        Log.DEBUG = false;
    }
    
    /**
     * Sets the static Log.DEBUG flag, so it affects logging through the SDK's Log class
     * process-wide.
     */
    public void openLog(){
    	Log.DEBUG = true;
    }

    /**
     * Returns null, not the instance, when init has not run. When isTrue is set it replaces
     * Constants.API_URl with a fixed endpoint; false leaves the URL unchanged and only records the
     * flag.
     */
    public AlnoLin setFormalServer(boolean isTrue) {
        if (mContext == null) {
            return null;
        }
        
        if (isTrue) {
            Constants.API_URl = "http://ads.adserver.example/a.gif";
        }
        
        ShareConfig.getInstance(mContext).setServerState(isTrue);
        return AlnoLin.getInstance();
    }
    
    public boolean isFormalServer() {
        return ShareConfig.getInstance(mContext).isFormalServer();
    }

    public AlnoLin setDnum(String dnum) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }
        
        Constants.DNUM = dnum;
        ShareConfig.getInstance(mContext).setDnum(dnum);
        return AlnoLin.getInstance();
    }
    
    public String getDnum() {
        return ShareConfig.getInstance(mContext).getDnum();
    }
    
    /**
     * Constants.LID set here is overwritten by each getAddView, getCornerView and
     * getAppStartADView call, while the ShareConfig copy keeps this value.
     */
    public AlnoLin setLid(String lid) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }
        
        Constants.LID = lid;
        ShareConfig.getInstance(mContext).setLid(lid);
        return AlnoLin.getInstance();
    }
    
    public String getLid() {
        return ShareConfig.getInstance(mContext).getLid();
    }
    
    public AlnoLin setAppId(String appId) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.APP = appId;
        ShareConfig.getInstance(mContext).setAppId(appId);
        return AlnoLin.getInstance();
    }
    
    public String getAppId() {
        return ShareConfig.getInstance(mContext).getAppId();
    }

    /**
     * C1 is the value sent as the classification field by every loader in this class that reads
     * Constants.C1, so changes apply to the next request.
     */
    public AlnoLin setClassificationID(String cfi) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.C1 = cfi;
        ShareConfig.getInstance(mContext).setClassificationID(cfi);
        return AlnoLin.getInstance();
    }
    
    public String getClassificationID() {
        return ShareConfig.getInstance(mContext).getClassFicationId();
    }

    /**
     * C2 is passed as the content field by the same loaders that use C1.
     */
    public AlnoLin setContentID(String contentid) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.C2 = contentid;
        ShareConfig.getInstance(mContext).setContentID(contentid);
        return AlnoLin.getInstance();
    }
    
    public String getContentId() {
        return ShareConfig.getInstance(mContext).getContentId();
    }


    /**
     * Unlike the string setters, this stores an int in both Constants.Fr and ShareConfig.
     */
    public AlnoLin setFr(int fr) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.Fr = fr;
        ShareConfig.getInstance(mContext).setFr(fr);
        return AlnoLin.getInstance();
    }
    
    public int getFr() {
        return ShareConfig.getInstance(mContext).getFr();
    }

    /**
     * ADT is passed only by the getAddView overloads; the corner, app-start and third-party
     * loaders use a fixed "App" string instead.
     */
    public AlnoLin setADT(String adt) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.ADT = adt;
        ShareConfig.getInstance(mContext).setAdt(adt);
        return AlnoLin.getInstance();
    }
    
    public String getADT() {
        return ShareConfig.getInstance(mContext).getAdt();
    }
    
    public AlnoLin setViewW(int w) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.W = w;
        ShareConfig.getInstance(mContext).setViewW(w);
        return AlnoLin.getInstance();
    }
    
    public int getViewW() {
        return ShareConfig.getInstance(mContext).getViewW();
    }
    
    public AlnoLin setViewH(int h) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.H = h;
        ShareConfig.getInstance(mContext).setViewH(h);
        return AlnoLin.getInstance();
    }
    
    public int getViewH() {
        return ShareConfig.getInstance(mContext).getViewH();
    }
    
    public AlnoLin setMediaNum(String mn) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.MN = mn;
        ShareConfig.getInstance(mContext).setMediaN(mn);
        return AlnoLin.getInstance();
    }
    
    public String getMediaNum() {
        return ShareConfig.getInstance(mContext).getMediaN();
    }
    
    public AlnoLin setDidtoken(String didToken) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.DIDTOKEN = didToken;
        ShareConfig.getInstance(mContext).setDidToken(didToken);
        return AlnoLin.getInstance();
    }
    
    public String getDidtoken() {
        return ShareConfig.getInstance(mContext).getDidToken();
    }
    
    public AlnoLin setDid(String did) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }
        
        Constants.DID = did;
        ShareConfig.getInstance(mContext).setDid(did);
        return AlnoLin.getInstance();
    }
    
    public String getDid() {
        return ShareConfig.getInstance(mContext).getDid();
    }    

    public AlnoLin setHuanID(String huanID) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.HUANID = huanID;
        ShareConfig.getInstance(mContext).setHuanId(huanID);
        return AlnoLin.getInstance();
    }
    
    public String getHuanId() {
        return ShareConfig.getInstance(mContext).getHuanId();
    }
    
    public AlnoLin setToken(String token) {
        if (mContext == null) {
            return AlnoLin.getInstance();
        }

        Constants.TOKEN = token;
        ShareConfig.getInstance(mContext).setToken(token);
        return AlnoLin.getInstance();
    }
    
    public String getToken() {
        return ShareConfig.getInstance(mContext).getToken();
    }

    /**
     * The type comes from the first stored AdBootInfo only. A null context, an empty table, a null
     * type or a database exception all yield "".
     */
    public String getBootAdType(Context c) {
        String type = "";
        if (c == null) {
            return type;
        }
        
        try {
            List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
            if (list != null && list.size() > 0) {
                type = list.get(0).getAd_type();
            }

            if (type == null) {
                type = "";
            }
      } catch (Exception e) {
          Log.d(TAG, e.toString());
      }
        return type;
    }

    /**
     * Yields "" before init and the fixed string "I" afterwards, regardless of any stored boot ad
     * data.
     */
    public String getAppStartAdType() {
        String type = "";
        if (mContext == null) {
            return type;
        }
        return "I";
    }
    
    /**
     * Maps a boot ad type to its storage folder under FileUtils.getDir(c) plus "/huan_ad/". Any
     * type that does not match the three BootDownloadRunnable constants, including "", goes to
     * path_other; an exception gives "".
     */
    private String getDir(String type, Context c) {
        String dir = "";
        try {
            String prefix = FileUtils.getDir(c) + "/huan_ad/";
              // type.equals is called on the argument, so getBootAdType's "" fallback matters
              // here: it keeps the comparisons from running on null.
              if (type.equals(BootDownloadRunnable.AD_IMAGE)) {
                  dir = prefix + BootDownloadRunnable.path_image;
              } else if (type.equals(BootDownloadRunnable.AD_SOUND)) {
                  dir = prefix + BootDownloadRunnable.path_sound;
              } else if (type.equals(BootDownloadRunnable.AD_VIDEO)) {
                  dir = prefix + BootDownloadRunnable.path_video;
              } else {
                  dir = prefix + BootDownloadRunnable.path_other;
              }
              
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return dir;
    }
  
    
    /**
     * Lists the absolute paths of every entry directly inside src. It returns null, not an empty
     * array, when the path is missing, not a directory, empty or unreadable, so callers test both
     * null and length.
     */
    private String[] getBootFileNames(String src) {
        Log.d(TAG, "see the getBootFileNames=src=" + src);
        String[] filenames = null;
        try {
            File f = new File(src);
            if (f.exists() && f.isDirectory()) {
                Log.d(TAG, "see the getBootFileNames=is files length==" + f.listFiles().length);
                if (f.listFiles().length > 0) {
                    // listFiles is called again for each use, so the array is sized from one
                    // listing and filled from another.
                    filenames = new String[f.listFiles().length];
                    int i = 0;
                    for(File file : f.listFiles()) {
                        filenames[i] = file.getAbsolutePath();
                        Log.d(TAG, "see the filenames=src==i=" + i + "==" + filenames[i]);
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return filenames;
    }

    /**
     * The current boot ad materials' paths, or null; unlike getBootAdPath it sends and keeps nothing.
     */
    public String[] getInnerPath(Context c) {
        return getBootFileNames(getDir(getBootAdType(c), c));
    }

    /**
     * Asks HuanAdsManager to fetch boot ad data using the persisted model, app id, classification,
     * content and media values rather than the Constants copies. It does nothing offline, and any
     * exception is only logged.
     */
    public void refreshBootAd(Context c) {
        try{
    	    if(AppUtils.isNetworkAvailable(c)){
    	        Log.d(TAG, "开机广告检测开始!!!");
                String ua = combinationUA(c);
                HuanAdsManager huanAdsManager = HuanAdsManager.getInstance(c, ua);
                huanAdsManager.loadBootAd(getModel(), getAppId(), 
                        getClassificationID(), getContentId(), Constants.CT, 
                        "Boot", getMediaNum());
    	    } else {
                Log.d(TAG, "can't load boot ad because the network is unavailable");
    	    }
        } catch(Exception e){
            Log.d(TAG, e.toString());
        }
    }
    
    /**
     * Returns the downloaded boot ad files, or null when there are none or an error occurs. The
     * flag chooses how the exposure is recorded: true reports it now, or queues it when offline,
     * through getUploadBootAdInfo; false only queues it in the database.
     */
    public String[] getBootAdPath(Context c, boolean isOnlyGet) {
        try {
            Log.d(TAG, "读取开机广告物料的位置");
            // Reporting happens only when files exist, so an exposure is never recorded for a boot
            // ad that has no material to show.
            if (isOnlyGet) {
                String bdir = getDir(getBootAdType(c), c);
                String[] files = getBootFileNames(bdir);
                if (files != null && files.length > 0) {
                    getUploadBootAdInfo(c);
                    return files;
                }

            } else {
                String bdir = getDir(getBootAdType(c), c);
                String[] files = getBootFileNames(bdir);
                if (files != null && files.length > 0) {
                    saveAdUploadInfo(c);
                    return files;
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
	}

    /**
     * Online, it sends the current boot ads' pvtpm URLs, then their pvm URLs, then any queued
     * history; offline, it stores the current records in the upload table so that
     * upLoadHistoryAdInfo can send them later.
     */
    public void getUploadBootAdInfo(Context c) {
        try {
            if (AppUtils.isNetworkAvailable(c)) {
                Log.d(TAG, "see 上报当次信息");
                expourePvtpm(c);
                expourePvm(c);
                upLoadHistoryAdInfo(c);
              
          } else {
              Log.d(TAG, "由于网络原因，此次上报需要先存储到本地数据库中，当下次网络连接好后再上报！！！！");
              saveAdUploadInfo(c);
          }
      } catch (Exception e) {
          Log.d(TAG, e.toString());
      }

    }

    /**
     * Sends one exposure for each ';'-separated URL in each stored record's pvtpm, tagged with
     * that record's cookie key; for example "u1;u2" produces two calls. An exception is logged and
     * ends the loop for any remaining records.
     */
    private void expourePvtpm(Context c){
        
        try {
            List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
             if (list != null && list.size() > 0) {
                 for (int i = 0; i < list.size(); i++) {
                     String pvtpm = list.get(i).getPvtpm();
                     String[] p = pvtpm.split(";");
                     for (int j = 0; j < p.length; j++) {
                         Log.d(TAG, "%%%%%%%曝光pvtpm====j=" + j + ", url=" + p[j] 
                                 + ", cookiekey==" + list.get(i).getCookie_key());
                         exposureAd(list.get(i).getCookie_key(), p[j]);
                     }
                 }
             }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    
    /**
     * Sends each stored record's single pvm URL. The do-while starts at index 0 and runs count
     * times, which is safe only because the size check above guarantees at least one record.
     */
    private void expourePvm(Context c){
        try {
            List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
             if (list != null && list.size() > 0) {
                 int count = list.size();
                 
                 int k= 0; 
                 do {
                	String exurl = list.get(k).getPvm();
                    String cookiekey = list.get(k).getCookie_key();
                    Log.d(TAG, "%%%%%%%%see the getPvm=pvm=i=" + k + "==" + exurl + ", the cookiekey="
                            + cookiekey);
                    exposureAd(list.get(k).getCookie_key(), exurl);
                	 
                 } while (++k < count);
                 
             }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private List<ContentValues> getPvtpm(Context c){
        try {
            List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
             if (list != null && list.size() > 0) {
                 List<ContentValues> backNormpvtpm = new ArrayList<ContentValues>();
                 for (int i = 0; i < list.size(); i++) {
                     String pvtpm = list.get(i).getPvtpm();
                     String[] p = pvtpm.split(";");
                     for (int j = 0; j < p.length; j++) {
                         ContentValues temp = new ContentValues();
                         temp.put("cookiekey", list.get(i).getCookie_key());
                         temp.put("url", p[j]);
                     } 
                 }
             }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }
    
    /**
     * Copies the pvm, pvtpm, title and cookie key of every current AdBootInfo into AdUploadInfo
     * rows and saves them as a batch; nothing is written when the boot table is empty.
     */
    private void saveAdUploadInfo(Context c) {
		List<AdUploadInfo> listtemp = new ArrayList<AdUploadInfo>();
		List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				AdUploadInfo upLoadInfo = new AdUploadInfo();
				AdBootInfo mInfoTemp = list.get(i);
				upLoadInfo.setPvm(mInfoTemp.getPvm());
				upLoadInfo.setPvtpm(mInfoTemp.getPvtpm());
				upLoadInfo.setAd_title(mInfoTemp.getAd_title());
                upLoadInfo.setAd_cookie(mInfoTemp.getCookie_key());
			    listtemp.add(upLoadInfo);
			}
		}
		
		if (listtemp != null && listtemp.size() > 0) {
            AdDBManagerImpl.getInstance(c).saveListAdUploadInfo(listtemp);
		}
	}
    

    /**
     * Replays queued records: for each one it sends the pvm URL, then each ';'-separated pvtpm
     * URL, all tagged with that record's cookie. It does nothing offline.
     */
    public void upLoadHistoryAdInfo(Context c) {
        try {
            if (AppUtils.isNetworkAvailable(c)) {
                List<AdUploadInfo> list = AdDBManagerImpl.getInstance(c).getListAdUploadInfo();
                if (list != null && list.size() > 0) {
                    Log.d(TAG, "see 上报历史信息");
                    for (int i = 0; i < list.size(); i++) {
                        Log.d(TAG, "see the history list.get(i).getPvm() ==" 
                                + list.get(i).getPvm());
                        String ackey = list.get(i).getAd_cookie();

                        exposureAd(ackey, list.get(i).getPvm());

                        // A record whose pvtpm has no ';' is sent as one URL; an empty string
                        // still produces one call with an empty URL.
                        String[] pvtpm = list.get(i).getPvtpm().split(";");
                        for(int q =0; q < pvtpm.length; q++){
                            Log.d(TAG, "see the history list.get(i).getPvtpm() ==" 
                                    + pvtpm[q]);
                            exposureAd(ackey, pvtpm[q]);
                        }
                    }
                    // The whole queue is cleared only after every record has been sent; an
                    // exception earlier in the loop skips this line, so the records stay queued
                    // for the next attempt.
                    AdDBManagerImpl.getInstance(c).removeAllAdUploadInfo();
                } else {
                    Log.d(TAG, "see 无历史信息上报");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Resends rows from the error table, read as ContentValues with "cookiekey" and "url" keys.
     * This method does not delete those rows.
     */
    public void upLoadErrorAdInfo(Context c) {
        try{
            if (AppUtils.isNetworkAvailable(c)) {
                List<ContentValues> list = 
                    AdDBManagerImpl.getInstance(c).getListAdUploadErrorInfo();
                 if (list != null && list.size() > 0) {
                     Log.d(TAG, "see 上报历史失败信息");
                     for (int i = 0; i < list.size(); i++) {
                         String cookie = list.get(i).getAsString("cookiekey");
                         String url = list.get(i).getAsString("url");
                         Log.d(TAG, "see  the history error uploadinfo cookie==" 
                                 + cookie + ", url=" + url);
                         // Unlike exposureAd, the URL is passed to adsErrorExposure without the
                         // suffix and package parameter.
                         exposureAdError(cookie, url);
                     }
                 } else {
                     Log.d(TAG, "see 暂无失败的上报信息");
                 }
            }
         } catch (Exception e) {
            Log.d(TAG, e.toString());
         }
            
    }
    
    /**
     * Returns the first stored boot ad's title, or "" when there is no record, the title is null,
     * or the database throws.
     */
    public String getBootAdPid(Context c) {
        String temp = "";
        try {
            List<AdBootInfo> list = 
            AdDBManagerImpl.getInstance(c).getListBootAdInfo();
             if (list != null && list.size() > 0) {
                 if (list.get(0).getAd_title() != null)
                     temp = list.get(0).getAd_title();
                 return temp;
             } 
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return temp;
    }
    
    private String[] getPvm(Context c){
        try {
            List<AdBootInfo> list = AdDBManagerImpl.getInstance(c).getListBootAdInfo();
             if (list != null && list.size() > 0) {
                 int count= list.size();
                 String[] pvm = new String[count];
                 for (int i = 0; i < count ; i++) {
                     pvm[i] = list.get(i).getPvm();
                     Log.d(TAG, "see the getPvm=pvm=i=" + i + "==" + pvm[i]);
                 }
                 return pvm;
             } 
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Uses the context saved by init, not a caller's context, for the network check, user agent
     * and package name; offline calls are dropped without queueing.
     */
    public void exposureAd(String cookie, String urlEx) {
         if (AppUtils.isNetworkAvailable(mContext)) {
             String ua = combinationUA(mContext);
             HuanAdsManager huanAdsManager = HuanAdsManager.getInstance(mContext, ua);
             // Each exposure URL gets a fixed suffix and then "^r=" plus the host package name, so
             // "u" becomes "u^$mz^d=15^r=" followed by the package name.
             String url = urlEx + "^$mz^d=15";
            huanAdsManager.adsExposure(url
                    + "^r=" + AppUtils.getPackageName(mContext),
                    cookie);
         }
    }
    
    private void exposureAdError(String cookie, String urlEx) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            String ua = combinationUA(mContext);
            HuanAdsManager huanAdsManager = HuanAdsManager.getInstance(mContext, ua);
            huanAdsManager.adsErrorExposure(urlEx, cookie);
        }
   }
    
    /**
     * Builds the user agent sent with every request: package#3.0#, then
     * brand/model/package+VER_NAME_ADAP_package/chwebkit1.02/resolution, then
     * "(dnum,token;did,huanId,token)", then "(encryptedMac,,)".
     */
    private String combinationUA(Context c) {
        // Both contexts are checked because the package name and resolution come from c, while the
        // identity fields come from ShareConfig through mContext.
        if (c == null || mContext == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String pkgName = AppUtils.getPackageName(c);
        
        sb.append(pkgName);
        // The version field here is the fixed string "3.0"; Futils.VER_NAME appears later, joined
        // to the package name.
        sb.append("#").append("3.0").append("#");
        StringBuilder versionSb = new StringBuilder();
        versionSb.append(pkgName).append(Futils.VER_NAME);
        // The brand goes through String.valueOf, so a missing brand shows as "null" in the UA
        // rather than throwing.
        StringBuilder deviceInfo = new StringBuilder(String.valueOf(ShareConfig.getInstance(mContext).getBrand()))
						.append("/")
						.append(ShareConfig.getInstance(mContext).getModel())
						.append("/")
						.append(versionSb.toString())
						.append("_ADAP_")
						.append(pkgName)
						.append("/chwebkit1.02")
						.append("/")
						.append(getDisplayScreenResolution(c));
        
        sb.append(deviceInfo.toString());
        
        // The token appears twice, once after dnum and once after huanId; the separators are as
        // the server-side format expects here, a comma then a semicolon.
        StringBuilder huanInfo = new StringBuilder();
        huanInfo.append("(");
        huanInfo.append(ShareConfig.getInstance(mContext).getDnum());
        huanInfo.append(",");
        huanInfo.append(ShareConfig.getInstance(mContext).getToken());
        huanInfo.append(";");
        huanInfo.append(ShareConfig.getInstance(mContext).getDid());
        huanInfo.append(",");
        huanInfo.append(ShareConfig.getInstance(mContext).getHuanId());
        huanInfo.append(",");
        huanInfo.append(ShareConfig.getInstance(mContext).getToken());
        huanInfo.append(")");
        
        sb.append(huanInfo.toString());
        
        StringBuilder macSb = new StringBuilder();
        // The MAC is cached in ShareConfig: the first call works it out with getMac and saves it,
        // and later calls reuse the stored value.
        String mac = ShareConfig.getInstance(c).getClientMac();
        if(TextUtils.isEmpty(mac)){
            //重新获取
        	mac = getMac();
            ShareConfig.getInstance(c).saveClientMac(mac);
        }
        
        try {
            // The MAC is hex-encoded with tea.hex_en before being added to the user agent, so the
            // raw address is not sent.
            String encodedMac = tea
                    .hex_en(mac, "TEA_KEY_PLACEHLD", 16);
            
            macSb.append("(").append(encodedMac).append(",,").append(")");
            sb.append(macSb.toString());
            
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the MAC segment is left out and the UA ends after the identity
            // parentheses.
            e.printStackTrace();
        }
        Log.e(TAG, "huai ************the ua==" + sb.toString());
        return sb.toString();
    }
    
    /**
     * 获取广告
     */
    public void getAdvertisingContent(String lid, AdsCallBack callBack){
        // Same flow as getPreDramaAd, but uses the caller's lid and the init context instead of a
        // brand-derived lid.
        if(mContext == null){
            Log.e("huandad", "the context is null when get ad content");
        	callBack.requestFail(new Exception("context is null"));
        	return;
        }
        
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            callBack.requestFail(new Exception("network is unavailable"));
            return;
        }
        
        String ua = combinationUA(mContext);
        String pkg = AppUtils.getPackageName(mContext);
        HuanAdsManager huanAdsManager = HuanAdsManager.getInstance(mContext, ua);
        huanAdsManager.loadThirdAd(lid, pkg, Constants.C1, Constants.C2, Constants.CT, "App", callBack);
    }

    /**
     * Prefers the hardware address of the eth0 interface, falls back to AppUtils.getMacAddress,
     * and finally to a fixed default. The result has its colons removed and is lower-cased, so
     * "AA:BB:CC:00:11:22" becomes "aabbcc001122".
     */
    @SuppressLint("DefaultLocale")
	public String getMac() {
        if (mContext == null) return "";

        // getMACAddress returns "" rather than null when eth0 is absent or has no address, so both
        // cases are tested before falling back.
        String mac = getMACAddress("eth0");
        if (mac == null || "".equals(mac)) {
            mac = AppUtils.getMacAddress(mContext);
        }

        // Only null triggers the default; an empty string from AppUtils passes through and ends up
        // cached as an empty MAC.
        if (mac == null) {
            mac = "fffffffffff0";
        }

        return mac.replace(":", "").toLowerCase();
    }
	
	/**
	 * Scans every network interface whose name matches, ignoring case, and formats its bytes as
	 * colon-separated upper-case hex. Any exception is swallowed and leaves "".
	 */
	private String getMACAddress(String interfaceName) {
		String macaddress = "";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// A null name matches every interface, in which case the address of the last
				// interface visited wins.
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// The first matching interface without a hardware address ends the search with "".
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				// %02X on a byte adds 256 to negative values, so byte -1 prints "FF" rather than a
				// sign-extended value; the trailing colon is removed afterwards.
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				macaddress = buf.toString();
			}
		} catch (Exception ex) {
		}

		return macaddress;
	}
}
