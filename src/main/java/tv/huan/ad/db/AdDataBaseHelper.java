package tv.huan.ad.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import tv.huan.ad.util.Log;

/**
 * Owns the file ad_huan.db and its three tables: ad_boot, ad_upload and ad_upload_error. Other
 * classes read the table names through the getters below, so the DDL and the queries use one
 * spelling.
 */
public class AdDataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "AppDataBaseHelper";

	/*** 数据库名字  **/
	private static final String AD_DB_NAME = "ad_huan.db";

	/*** 开机广告表**/
	private static final String AD_BOOT_TABLE_NAME = "ad_boot";
	/*** 开机广告上报表**/
	private static final String AD_UPLOAD_TABLE_NAME = "ad_upload";
	/*** 开机广告上报失败表**/
	private static final String AD_UPLOAD_ERROR_TABLE_NAME = "ad_upload_error";
	
	/**
	 * @Fields APP_DB_VERSION : 当表内容有变化的时候，请修改数据库版本号
	 */
	private static final int APP_DB_VERSION = 5;

	Context mContext;

	public AdDataBaseHelper(Context context) {
			super(context, AD_DB_NAME, null, APP_DB_VERSION);
				mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three tables are created in one try block. If one statement fails, the later ones
		// are skipped and the error is only logged, so the helper still records the database as
		// created at APP_DB_VERSION.
		try {
			db.execSQL(getCreateADTableString());
			db.execSQL(getCreateADUPLOADTableString());
			db.execSQL(getCreateADUPLOADErrorTableString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Create Database/Table failed!");
		}
	}

	/**
	 * No table is dropped, altered or created here. An existing database keeps its old columns
	 * after APP_DB_VERSION is raised, and the only effect is turning on write-ahead logging. The
	 * helper does that for the connections it opens next: onUpgrade runs inside a transaction,
	 * where the database itself cannot switch its journal mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.e(TAG, "AppDataBaseHelper onUpgrade");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			setWriteAheadLoggingEnabled(true);
		}
	}
	
	
	public String getADTableName(){
		return AD_BOOT_TABLE_NAME;
	}
	
	public String getADUPLOADTableName(){
		return AD_UPLOAD_TABLE_NAME;
	}
	
	public String getADUPLOADErrorTableName(){
		return AD_UPLOAD_ERROR_TABLE_NAME;
	}


	
	public String getCreateADTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(AD_BOOT_TABLE_NAME).append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY,");//_id
		sb.append("file_name").append(" TEXT,");//file_name
		sb.append("pvm").append(" TEXT,");//pvm
		sb.append("pvtpm").append(" TEXT,");//pvtpm
		sb.append("ad_url").append(" TEXT,");//广告地址
		sb.append("ad_md5").append(" TEXT,");//广告效验码
		sb.append("ad_title").append(" TEXT,");//广告名字
		sb.append("ad_type").append(" TEXT,");//广告类型
		sb.append("ad_cookie_key").append(" TEXT");//cookie
		sb.append(");");
		return sb.toString();
	}

	public String getCreateADUPLOADTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(AD_UPLOAD_TABLE_NAME).append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY,");//_id
		sb.append("pvm").append(" TEXT,");//pvm
		sb.append("title").append(" TEXT,");//title
		sb.append("pvtpm").append(" TEXT,");
		sb.append("ad_cookie_key").append(" TEXT");
		sb.append(");");
		return sb.toString();
	}
	
	public String getCreateADUPLOADErrorTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(AD_UPLOAD_ERROR_TABLE_NAME).append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY,");//_id
		sb.append("url").append(" TEXT,");//url
		sb.append("ad_cookie_key").append(" TEXT");
		sb.append(");");
		return sb.toString();
	}

}
