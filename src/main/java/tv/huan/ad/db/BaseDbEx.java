package tv.huan.ad.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import tv.huan.ad.util.Log;

/**
 * Maps content URIs under the authority tv.huan.ad.provider onto the tables of AdDataBaseHelper.
 * Every public method is synchronized on this object. On their normal path, delete, insert and
 * update fetch the helper's database and let go of it again within one call; the database itself
 * stays open, since the cursors that query hands out read from it.
 */
public class BaseDbEx {
	private static final String TAG =  BaseDbEx.class.getSimpleName();
	private Context mContext = null;
	private SQLiteDatabase mSqDb = null;
	private AdDataBaseHelper appDataBaseHelper = null;

	private static final int AD_BOOT_ITEM = 1;
	private static final int AD_BOOT_ITEM_ID = 2;
	private static final int AD_UPLOAD_ITEM = 3;
	private static final int AD_UPLOAD_ITEM_ID = 4;
	private static final int AD_UPLOAD_ERROR_ITEM = 5;
	private static final int AD_UPLOAD_ERROR_ITEM_ID = 6;
	
	
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The path boot_ad maps to the table ad_boot. The "#" form matches a numeric last segment
		// only, so the row id taken from getPathSegments().get(1) is always digits.
		mUriMatcher.addURI("tv.huan.ad.provider", "boot_ad", AD_BOOT_ITEM);
		mUriMatcher.addURI("tv.huan.ad.provider", "boot_ad/#", AD_BOOT_ITEM_ID);
		mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload", AD_UPLOAD_ITEM);
		mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload/#", AD_UPLOAD_ITEM_ID);
		mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload_error", AD_UPLOAD_ERROR_ITEM);
		mUriMatcher.addURI("tv.huan.ad.provider", "ad_upload_error/#", AD_UPLOAD_ERROR_ITEM_ID);
	}

	public BaseDbEx(Context c) {
		mContext = c;
	}

	/**
	 * Creates the helper once and keeps it; only the database handle is fetched again. With a null
	 * context or an open failure, mSqDb is not assigned here, so callers test it for null.
	 */
	private void openDb() {
		if (mContext == null) {
			Log.e(TAG, "the mcontext is null when open database");
			return;
		}
		if (appDataBaseHelper == null) {
			appDataBaseHelper = new AdDataBaseHelper(mContext);
		}
		try {
			mSqDb = appDataBaseHelper.getWritableDatabase();

		} catch (Exception ex) {
			// the database could not be opened; callers check mSqDb
		}
	}

	public void closeDb() {
		mSqDb = null;
	}

	/**
	 * @param uri
	 *            the uri
	 * @param where
	 *            the where clause
	 * @param selectionArgs
	 *            the where arguments
	 * @return int , the number of deleted rows, -1 if the database could not be opened
	 */
	public synchronized int delete(Uri uri, String where, String[] selectionArgs) {
		int count = 0;
		openDb();
		if (mSqDb == null) {
			return -1;
		}
		String rowId;
		String tableName = null;
		Log.d(TAG,"see the mUri =="+mUriMatcher+"=uri="+uri);
		switch (mUriMatcher.match(uri)) {
		case AD_BOOT_ITEM:
			tableName = appDataBaseHelper.getADTableName();
			count = mSqDb.delete(tableName, where, selectionArgs);
			break;
		case AD_BOOT_ITEM_ID:
			tableName = appDataBaseHelper.getADTableName();
			rowId = uri.getPathSegments().get(1);
			String ad_where = "_id" + "=" + rowId + (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = mSqDb.delete(tableName, ad_where, selectionArgs);
			break;
		case AD_UPLOAD_ITEM:
			tableName = appDataBaseHelper.getADUPLOADTableName();
			count = mSqDb.delete(tableName, where, selectionArgs);
			break;
		case AD_UPLOAD_ITEM_ID:
			tableName = appDataBaseHelper.getADUPLOADTableName();
			rowId = uri.getPathSegments().get(1);
			String upload_where = "_id" + "=" + rowId + (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = mSqDb.delete(tableName, upload_where, selectionArgs);
			break;
		case AD_UPLOAD_ERROR_ITEM:
			tableName = appDataBaseHelper.getADUPLOADErrorTableName();
			count = mSqDb.delete(tableName, where, selectionArgs);
			break;
		case AD_UPLOAD_ERROR_ITEM_ID:
			tableName = appDataBaseHelper.getADUPLOADErrorTableName();
			rowId = uri.getPathSegments().get(1);
			String error_where = "_id" + "=" + rowId + (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = mSqDb.delete(tableName, error_where, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException(TAG + ":Delete method, " + "Unknown Uri=" + uri);
		}
		closeDb();
		return count;
	}

	/**
	 * @param uri
	 *            the uri
	 * @param values
	 *            the values
	 * @return Uri , the uri of the inserted row, null if nothing was inserted
	 */
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// A null values argument on a known URI returns null without opening the database.
		Uri newUri = null;
		String tableName = null;
		switch (mUriMatcher.match(uri)) {
		case AD_BOOT_ITEM:
			if (values != null) {
				openDb();
				tableName = appDataBaseHelper.getADTableName();
				newUri = inserValue(uri, tableName, values, "file_name");
			}
			break;
		case AD_UPLOAD_ITEM:
			if (values != null) {
				openDb();
				tableName = appDataBaseHelper.getADUPLOADTableName();
				newUri = inserValue(uri, tableName, values, "pvm");
			}
			break;
		case AD_UPLOAD_ERROR_ITEM:
			if (values != null) {
				openDb();
				tableName = appDataBaseHelper.getADUPLOADErrorTableName();
				newUri = inserValue(uri, tableName, values, "url");
			}
			break;
		default:
			// This is an Error, not an Exception, so a catch of Exception around insert does not
			// stop it.
			throw new IllegalAccessError(TAG + ":Insert method," + "Unknown Uri=" + uri);
		}
		return newUri;
	}
	
	/**
	 * Inserts a copy of values, so the caller's object is not handed to SQLite. columnName is the
	 * null-column hack: when values is empty, SQLite inserts a row with that column set to NULL
	 * instead of failing.
	 */
	private Uri inserValue(Uri uri,String tableName, ContentValues values,String columnName) {
		Uri newUri = null;
		ContentValues valuesClone = new ContentValues(values);
			// When mSqDb is null, nothing is inserted and null is returned.
			if (mSqDb != null) {
				long rowId = mSqDb.insert(tableName, columnName, valuesClone);
				// insert returns -1 on failure. closeDb runs before throwing, as after a
				// successful insert.
				if (rowId > 0) {
					newUri = ContentUris.withAppendedId(uri, rowId);
					closeDb();
				}else {
					closeDb();
					throw new SQLException(TAG + ": Data insert failed!");
				}
		}
			return newUri;
	}

	/**
	 * @param uri
	 *            the uri
	 * @param projection
	 *            the projection
	 * @param selection
	 *            the where
	 * @param selectionArgs
	 *            the where arguments
	 * @param sortOrder
	 *            the sort order
	 * @return Cursor , the result of this operation
	 */
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Unlike the other methods, this neither calls openDb nor closes the database. The
		// returned cursor reads from the helper's database, so the caller must close the cursor.
		String where;

		SQLiteQueryBuilder sqliteQBuilder = new SQLiteQueryBuilder();
		String orderBy;
		
		if (appDataBaseHelper == null) {
			appDataBaseHelper = new AdDataBaseHelper(mContext);
		}
		String tableName = null;
		switch (mUriMatcher.match(uri)) {
		case AD_BOOT_ITEM:
			// Query each from table
			tableName = appDataBaseHelper.getADTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
			
			
		case AD_BOOT_ITEM_ID:
			
			tableName = appDataBaseHelper.getADTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			// query each from an Uri
			where = "_id" + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
			// For a row URI the id test goes into the builder's own WHERE; with an empty
			// selection, boot_ad/3 gives "_id=3".
			sqliteQBuilder.appendWhere(where);
			break;
			
			
		case AD_UPLOAD_ITEM:
			// Query each from table
			tableName = appDataBaseHelper.getADUPLOADTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			break;

		case AD_UPLOAD_ITEM_ID:
			tableName = appDataBaseHelper.getADUPLOADTableName();
			// Query each from table
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			// query each from an Uri
			where = "_id" + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
			sqliteQBuilder.appendWhere(where);
			break;
			
		case AD_UPLOAD_ERROR_ITEM:
			// Query each from table
			tableName = appDataBaseHelper.getADUPLOADErrorTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			break;

		case AD_UPLOAD_ERROR_ITEM_ID:
			tableName = appDataBaseHelper.getADUPLOADErrorTableName();
			// Query each from table
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id" + " ASC";
			} else {
				orderBy = sortOrder;
			}
			// query each from an Uri
			where = "_id" + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND " + selection : "");
			sqliteQBuilder.appendWhere(where);
			break;
			
		default:
			throw new IllegalArgumentException(TAG + ":Query method, " + "Unknown Uri=" + uri);
		}
		SQLiteDatabase db = appDataBaseHelper.getReadableDatabase();
		return sqliteQBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);
	}

	/**
	 * @param uri
	 *            the uri
	 * @param values
	 *            the values
	 * @param where
	 *            the where
	 * @param selectionArgs
	 *            the where arguments
	 * @return int , the number of updated rows, -1 if the database could not be opened
	 */
	public synchronized int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		String tableName;
		int count = 0;
		// A null values argument returns 0 without opening the database; -1 means the database
		// could not be opened.
		if (values != null) {
			openDb();
			if (mSqDb == null) {
				return -1;
			}
			String rowId;
			switch (mUriMatcher.match(uri)) {
			case AD_BOOT_ITEM:
				tableName = appDataBaseHelper.getADTableName();
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
			case AD_BOOT_ITEM_ID:
				tableName = appDataBaseHelper.getADTableName();
				rowId = uri.getPathSegments().get(1);
				where = "_id" + "=" + rowId + (!TextUtils.isEmpty(where) ? " AND " + where : "");
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
				
			case AD_UPLOAD_ITEM:
				tableName = appDataBaseHelper.getADUPLOADTableName();
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
			case AD_UPLOAD_ITEM_ID:
				tableName = appDataBaseHelper.getADUPLOADTableName();
				rowId = uri.getPathSegments().get(1);
				where = "_id" + "=" + rowId
						+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
			case AD_UPLOAD_ERROR_ITEM:
				tableName = appDataBaseHelper.getADUPLOADErrorTableName();
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
			case AD_UPLOAD_ERROR_ITEM_ID:
				tableName = appDataBaseHelper.getADUPLOADErrorTableName();
				rowId = uri.getPathSegments().get(1);
				where = "_id" + "=" + rowId
						+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
				count = mSqDb.update(tableName, values, where, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException(TAG + ":Update method, " + "Unknown Uri=" + uri);
			}
			closeDb();
		}
		return count;
	}

}
