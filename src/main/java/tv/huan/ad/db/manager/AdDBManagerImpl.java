/*
 * Stores and reads three kinds of ad records through one shared BaseDbEx: boot ad entries, upload
 * entries and upload error entries, each under its own content URI. getInstance builds the single
 * instance and the static database helper together, so it must be called before any query or
 * write. Readers walk a cursor in ascending _id order and map each row through a private helper,
 * and writers turn a bean into ContentValues with the matching helper before inserting. The boot
 * and upload methods synchronize on the instance, so their calls do not interleave.
 */
package tv.huan.ad.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.AdUploadInfo;
import tv.huan.ad.db.AdBootInfoBase;
import tv.huan.ad.db.AdUploadErrorInfoBase;
import tv.huan.ad.db.AdUploadInfoBase;
import tv.huan.ad.db.BaseDbEx;
import tv.huan.ad.util.Log;

public class AdDBManagerImpl implements AdDBManager{
	/**
	 * Static and assigned only inside getInstance, so it stays null until that method has run
	 * once.
	 */
	private static BaseDbEx mDbEx;
	private static AdDBManagerImpl mInstance = null;
	private Context mContext = null;
	private String TAG = "AdDBManagerImpl";
	public AdDBManagerImpl(Context context) {
		this.mContext = context;
		
	}
	
	/**
	 * The first call fixes both the instance and the database helper; a Context passed on any
	 * later call is ignored.
	 */
	public static synchronized AdDBManagerImpl getInstance(Context context){
		if(null == mInstance){
			mInstance = new AdDBManagerImpl(context);
			mDbEx = new BaseDbEx(context);
		}
		return mInstance;
	}

	@Override
	public synchronized List<AdBootInfo>  getListBootAdInfo() {
		Cursor cursor = null;
		List<AdBootInfo> boot_ad_list = new ArrayList<AdBootInfo>();
		try {
			cursor = mDbEx.query(AdBootInfoBase.CONTENT_URI, null, null,null, "_id ASC");
			if(null != cursor){
				if(cursor.getCount()>0){
					if(cursor.moveToFirst()){
						do{
							boot_ad_list.add(getADBootInfo(cursor));
						}while(cursor.moveToNext()) ;  
					}else{
						boot_ad_list=null;
					}
					
				}
			}else{
				boot_ad_list=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			boot_ad_list=null;
		}finally{
			if(null !=cursor){
				cursor.close();
				
	        }
		}
		return boot_ad_list;
	}

	@Override
	public synchronized boolean removeAllBootAdInfo() {
		Log.d(TAG, "see the remove pre boot info db");
		 try {
			mDbEx.delete(AdBootInfoBase.CONTENT_URI, null, null);
		} catch (Exception e) {
			  Log.d(TAG, e.toString());
		}
		return true;
	}

	@Override
	public synchronized boolean saveListBootAdInfo(List<AdBootInfo> info) {
		Log.d(TAG, "see the save current boot info db ");
		try {
			if(null!=info){
				if(info.size()>0){
					for(int i=0;i<info.size();i++){
						Log.d(TAG, "see the db save=="+i+"=type="+info.get(i).getAd_type()+"=name="+info.get(i).getFile_name());
						saveBootAdInfo(info.get(i));
					}
					return true;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return false;
	}

	@Override
	public synchronized boolean saveBootAdInfo(AdBootInfo boot_Ad) {
		if(null !=boot_Ad){
			try {
				ContentValues cnt = putInfoToContentValues(boot_Ad);
				mDbEx.insert(AdBootInfoBase.CONTENT_URI, cnt);
				return true;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		return false;
	}

	@Override
	public synchronized AdBootInfo getBootAdInfo(String fileName) {
		Cursor cursor = null;
		AdBootInfo boot_ad = new AdBootInfo();
		try {
			cursor = mDbEx.query(AdBootInfoBase.CONTENT_URI, null, "file_name=?",new String[]{fileName}, "_id ASC");
			if(null != cursor){
				if(cursor.moveToFirst()){
					boot_ad=getADBootInfo(cursor);
				}else{
					boot_ad=null;
				}
			}else{
				boot_ad=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			boot_ad=null;
		}finally{
			if(null !=cursor){
				cursor.close();
				
	        }
		}
		return boot_ad;
	}

	@Override
	public synchronized boolean removeBootAdInfoByfileName(String fileName) {
		 try {
			mDbEx.delete(AdBootInfoBase.CONTENT_URI, "file_name=?", new String[]{fileName});
		} catch (Exception e) {
			  Log.d(TAG, e.toString());
		}
		return true;
	}

	@Override
	public synchronized boolean removeBootAdInfo(AdBootInfo boot_Ad) {
		try {
			mDbEx.delete(AdBootInfoBase.CONTENT_URI, "file_name=?", new String[]{boot_Ad.getFile_name()});
		} catch (Exception e) {
			  Log.d(TAG, e.toString());
		}
		return true;
	}
	
	/**
	 * Reads exactly the columns that putInfoToContentValues writes, so a column renamed in one
	 * helper must be renamed in the other.
	 */
	private synchronized AdBootInfo getADBootInfo(Cursor cursor){
		AdBootInfo AD = new AdBootInfo();
		AD.setFile_name(cursor.getString(cursor.getColumnIndex("file_name")));
		AD.setPvm(cursor.getString(cursor.getColumnIndex("pvm")));
		AD.setPvtpm(cursor.getString(cursor.getColumnIndex("pvtpm")));
		AD.setAd_url(cursor.getString(cursor.getColumnIndex("ad_url")));
		AD.setAd_md5(cursor.getString(cursor.getColumnIndex("ad_md5")));
		AD.setAd_type(cursor.getString(cursor.getColumnIndex("ad_type")));
		AD.setAd_title(cursor.getString(cursor.getColumnIndex("ad_title")));
		AD.setCookie_key(cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
		return AD;
	}
	
	/**
	 * Returns null for a null bean; the public savers check for null before calling it.
	 */
	private synchronized ContentValues putInfoToContentValues(AdBootInfo AD){
		ContentValues cnt = null;
		if(null ==AD){
			
		} else{
			cnt = new ContentValues();
			cnt.put("file_name", AD.getFile_name());
			cnt.put("pvm", AD.getPvm());
			cnt.put("pvtpm", AD.getPvtpm());
			cnt.put("ad_url", AD.getAd_url());
			cnt.put("ad_md5", AD.getAd_md5());
			cnt.put("ad_type", AD.getAd_type());
			cnt.put("ad_title", AD.getAd_title());
			cnt.put("ad_cookie_key", AD.getCookie_key());
			Log.d(TAG, "see the AD.getAd_type()=="+AD.getAd_type());
		}
		return cnt;
	}
	
	
	/**
	 * The bean's title is stored in the column "title", and its cookie in "ad_cookie_key";
	 * getADUploadInfo reads the same two columns back.
	 */
	private synchronized ContentValues putUploadInfoToContentValues(AdUploadInfo info){
		ContentValues upcnt = null;
		if(null == info){
			
		} else{
			upcnt = new ContentValues();
			upcnt.put("pvm", info.getPvm());
			upcnt.put("pvtpm", info.getPvtpm());
			upcnt.put("title",info.getAd_title());
			upcnt.put("ad_cookie_key", info.getAd_cookie());
		}
		return upcnt;
	}
	
	/**
	 * Returns null for a null or empty url; a null key is stored as given.
	 */
	private synchronized ContentValues  putUploadErrorInfoToContentValues(String url,String key){
		ContentValues upErrorcnt = null;
		if(null==url || url.equals("")){
			
		}else{
			upErrorcnt = new ContentValues();
			upErrorcnt.put("url", url);
			upErrorcnt.put("ad_cookie_key",key);
		}
		return upErrorcnt;
	}
	
	private synchronized AdUploadInfo getADUploadInfo(Cursor cursor){
		AdUploadInfo AD = new AdUploadInfo();
		AD.setPvm(cursor.getString(cursor.getColumnIndex("pvm")));
		AD.setPvtpm(cursor.getString(cursor.getColumnIndex("pvtpm")));
		AD.setAd_title(cursor.getString(cursor.getColumnIndex("title")));
		AD.setAd_cookie(cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
		return AD;
	}
	
	/**
	 * Renames keys on the way out: the ad_cookie_key column comes back under the key "cookiekey",
	 * while "url" keeps its name. Callers of getListAdUploadErrorInfo must look up these keys.
	 */
	private synchronized ContentValues getADUploadErrorInfo(Cursor cursor){
		ContentValues cv = new ContentValues();
		cv.put("cookiekey", cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
		cv.put("url",cursor.getString(cursor.getColumnIndex("url")));
		return cv;
	}
	

	@Override
	public synchronized List<AdUploadInfo> getListAdUploadInfo() {
		Cursor cursor = null;
		List<AdUploadInfo> upload_list = new ArrayList<AdUploadInfo>();
		try {
			cursor = mDbEx.query(AdUploadInfoBase.CONTENT_URI, null, null,null, "_id ASC");
			if(null != cursor){
				if(cursor.getCount()>0){
					if(cursor.moveToFirst()){
						do{
							upload_list.add(getADUploadInfo(cursor));
						}while(cursor.moveToNext()) ;  
					}else{
						upload_list=null;
					}
					
				}
			}else{
				upload_list=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			upload_list=null;
		}finally{
			if(null !=cursor){
				cursor.close();
				
	        }
		}
		return upload_list;
	}

	@Override
	public synchronized boolean removeAllAdUploadInfo() {
		// Unlike removeAllBootAdInfo, this returns false when the delete throws.
		Log.d(TAG, "see the remove history boot info db ");
		try {
			mDbEx.delete(AdUploadInfoBase.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return false;
	}

	@Override
	public synchronized boolean saveAdUploadInfo(AdUploadInfo info) {
		if(null !=info){
			try {
				ContentValues cnt = putUploadInfoToContentValues(info);
				mDbEx.insert(AdUploadInfoBase.CONTENT_URI, cnt);
				return true;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		return false;
	}

	@Override
	public synchronized boolean saveListAdUploadInfo(List<AdUploadInfo> info) {
		Log.d(TAG, "see the save history boot info db ");
		try {
			if(null!=info){
				if(info.size()>0){
					for(int i=0;i<info.size();i++){
						Log.d(TAG, "see the db save=="+i+"=getPvm="+info.get(i).getPvm()+"=getPvtpm="+info.get(i).getPvtpm());
						saveAdUploadInfo(info.get(i));
					}
					return true;
				}
			}
			
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return false;
	}

	@Override
	public List<ContentValues> getListAdUploadErrorInfo() {
		Cursor cursor = null;
		List<ContentValues> error_list = new ArrayList<ContentValues>();
		try {
			cursor = mDbEx.query(AdUploadErrorInfoBase.CONTENT_URI, null, null,null, "_id ASC");
			if(null != cursor){
				if(cursor.getCount()>0){
					if(cursor.moveToFirst()){
						do{
							error_list.add(getADUploadErrorInfo(cursor));
						}while(cursor.moveToNext()) ;  
					}else{
						error_list=null;
					}
					
				}
			}else{
				error_list=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			error_list=null;
		}finally{
			if(null !=cursor){
				cursor.close();
				
	        }
		}
		return error_list;
	}

	@Override
	public boolean saveAdUploadErrorInfo(String url,String key) {
		try {
			// Repeats the helper's url check, so the values passed to insert are never null here.
			if(null !=url && !url.equals("")){
				ContentValues cnt = putUploadErrorInfoToContentValues(url, key);
				mDbEx.insert(AdUploadErrorInfoBase.CONTENT_URI, cnt);
				Log.d(TAG, "see save upload error info");
				return true;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return false;
	}

	@Override
	public boolean removeAdUploadErrorInfo(String url) {
		boolean result = false;
		int index = getFirstIdFromErrorInfo(url);
		Log.d(TAG, "see the remove index=="+index);
		if(index>-1){
			try {
			 mDbEx.delete(AdUploadErrorInfoBase.CONTENT_URI, "_id=?", new String[]{index+""});
			 Log.d(TAG, "see remove upload error info");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				return result;
			}
		}
		return true;
	}
	
	/**
	 * Returns the smallest _id whose url matches, or -1 when nothing matches, the cursor is null,
	 * or the query throws.
	 */
	private int getFirstIdFromErrorInfo(String url) {
		Cursor cursor = null;
		int index = -1;
		try {
			cursor = mDbEx.query(AdUploadErrorInfoBase.CONTENT_URI, null, "url=?",new String[]{url}, "_id ASC");
			if(null != cursor){
				if(cursor.moveToFirst()){
					index=cursor.getInt(cursor.getColumnIndex("_id"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null !=cursor){
				cursor.close();
			}
		}
		return index;
	}

}
