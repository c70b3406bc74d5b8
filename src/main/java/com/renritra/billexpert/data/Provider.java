/*
 * Serves three SQLite tables, userdata, file_downlog and notice_record, through one content
 * provider authority. A UriMatcher maps each table path to a code. query, insert, update, delete
 * and getType use that code to pick the table and reject any other URI with
 * IllegalArgumentException. Query cursors watch the requested URI, and each write calls
 * notifyChange so those cursors see the change. DatabaseHelper creates and upgrades the schema;
 * onCreate opens it at version 2.
 */
package com.renritra.billexpert.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.renritra.billexpert.support.AppInfoUtils;
import com.renritra.billexpert.support.LogUtils;

import java.util.HashMap;

public class Provider extends ContentProvider {

	private static final int MATCH_NOTICE_RECORD = 1;
	private static final int MATCH_FILE_DOWNLOG = 3;
	private static final int MATCH_USERDATA = 4;

	/**
	 * Only bare table paths are registered, so a row URI with an appended id gets NO_MATCH (-1)
	 * and is rejected like any unknown URI.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Column maps for the query builder: a requested column must be a key here or the query
	 * throws, and a null projection selects every mapped column.
	 */
	private static HashMap<String, String> billProjectionMap;

	private static HashMap<String, String> downlogProjectionMap;

	private static HashMap<String, String> noticeProjectionMap;

	/**
	 * Set only by the two-argument DatabaseHelper constructor and read in onUpgrade.
	 */
	private static Context appContext;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.renritra.jiaxinglife.provider.bill", "userdata", MATCH_USERDATA);
		uriMatcher.addURI("com.renritra.jiaxinglife.provider.bill", "file_downlog", MATCH_FILE_DOWNLOG);
		uriMatcher.addURI("com.renritra.jiaxinglife.provider.bill", "notice_record", MATCH_NOTICE_RECORD);

		billProjectionMap = new HashMap<String, String>();
		billProjectionMap.put("_id", "_id");
		billProjectionMap.put("date", "date");
		billProjectionMap.put("address", "address");
		billProjectionMap.put("shop_id", "shop_id");
		billProjectionMap.put("shop_entity_id", "shop_entity_id");
		billProjectionMap.put("shop_lid", "shop_lid");
		billProjectionMap.put("shop_name", "shop_name");
		billProjectionMap.put("shop_bluetoothid", "shop_bluetoothid");
		billProjectionMap.put("shop_logo", "shop_logo");
		billProjectionMap.put("max_goods", "max_goods");
		billProjectionMap.put("order_pay", "order_pay");
		billProjectionMap.put("order_id", "order_id");
		billProjectionMap.put("order_state", "order_state");
		billProjectionMap.put("order_prefer_fee", "order_prefer_fee");
		billProjectionMap.put("total_pay", "total_pay");
		billProjectionMap.put("goods_content", "goods_content");

		downlogProjectionMap = new HashMap<String, String>();
		downlogProjectionMap.put("_id", "_id");
		downlogProjectionMap.put("down_length", "down_length");
		downlogProjectionMap.put("down_path", "down_path");
		downlogProjectionMap.put("thread_id", "thread_id");

		noticeProjectionMap = new HashMap<String, String>();
		noticeProjectionMap.put("_id", "_id");
		noticeProjectionMap.put("content", "content");
		noticeProjectionMap.put("date", "date");
		noticeProjectionMap.put("read", "read");
		noticeProjectionMap.put("msgtype", "msgtype");
	}

	public static final String DATABASE_NAME = "renritra_bill.db";

	public static final int DATABASE_VERSION = 1;

	/**
	 * The one-argument constructor opens at DATABASE_VERSION 1 and leaves appContext unset;
	 * Provider uses the two-argument form with version 2.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		DatabaseHelper(Context context, int version) {
			super(context, DATABASE_NAME, null, version);
			Provider.appContext = context;
		}

		/**
		 * Every table is created with IF NOT EXISTS, so onUpgrade can call this afterwards to
		 * recreate only the tables it dropped.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS userdata ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "date TEXT,"
					+ "order_id TEXT,"
					+ "order_pay DOUBLE,"
					+ "order_prefer_fee DOUBLE,"
					+ "total_pay DOUBLE,"
					+ "order_state INTEGER,"
					+ "shop_lid TEXT,"
					+ "goods_content TEXT,"
					+ "shop_logo TEXT,"
					+ "address TEXT,"
					+ "shop_name TEXT ,"
					+ "shop_bluetoothid TEXT,"
					+ "max_goods INTEGER,"
					+ "shop_entity_id TEXT ,"
					+ "shop_id TEXT );");

			db.execSQL("CREATE TABLE IF NOT EXISTS notice_record ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "content TEXT ,"
					+ "read INTEGER ,"
					+ "date varchar(20) ,"
					+ "msgtype INTEGER );");

			db.execSQL("CREATE TABLE IF NOT EXISTS file_downlog ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "down_path varchar(100) ,"
					+ "thread_id INTEGER ,"
					+ "down_length INTEGER );");
		}

	
		/**
		 * Drops file_downlog and hotel_record, losing the download log, while userdata keeps its
		 * rows. notice_record is rebuilt empty only when the installed versionCode is 71;
		 * otherwise it keeps its rows. onCreate then recreates whatever is missing. Every
		 * old-to-new version pair takes this same path.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS file_downlog");
			db.execSQL("DROP TABLE IF EXISTS hotel_record");

			if (AppInfoUtils.getAppInfo(Provider.appContext).versionCode == 71) {
				try {
					// The helper already runs onUpgrade inside a transaction, so this one is
					// nested within it.
					db.beginTransaction();
					db.execSQL("DROP TABLE IF EXISTS notice_record");
					db.execSQL("CREATE TABLE IF NOT EXISTS notice_record ("
							+ "_id INTEGER PRIMARY KEY,"
							+ "content TEXT ,"
							+ "read INTEGER ,"
							+ "date varchar(20) ,"
							+ "msgtype INTEGER );");
					db.setTransactionSuccessful();
				} catch (android.database.SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

			onCreate(db);
		}

		/**
		 * Renames tableName to tableName_temp, creates notice_record, copies content, read and
		 * date across, drops the temp table and sets the version. msgtype is left null and _id
		 * values are assigned anew. All steps share one transaction: a failure is printed and
		 * swallowed, and endTransaction without setTransactionSuccessful undoes the steps, the
		 * rename included.
		 */
		protected void migrateTable(SQLiteDatabase db, String tableName,
				int newVersion) {
			try {

				db.beginTransaction();

				String tempTableName = tableName + "_temp";
				db.execSQL("ALTER TABLE " + tableName + " RENAME TO "
						+ tempTableName);

				db.execSQL("CREATE TABLE IF NOT EXISTS notice_record ("
						+ "_id INTEGER PRIMARY KEY,"
						+ "content TEXT ,"
						+ "read INTEGER ,"
						+ "date varchar(20) ,"
						+ "msgtype INTEGER );");

				// copy the old rows into the new notice_record table
				db.execSQL("INSERT INTO notice_record(content,read,date)"
						+ " SELECT content,read,date"
						+ " FROM " + tempTableName);

				db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

				db.setVersion(newVersion);
				db.setTransactionSuccessful();
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * What buildInsertParams resolves for one insert: the target table, a copy of the values, and
	 * the base URI used to build the new row's URI.
	 */
	class InsertParams {
		String table = null;
		ContentValues values = null;
		Uri contentUri = null;
	}

	private DatabaseHelper dbHelper;

	/**
	 * Version 2 is above the helper's default of 1, so a database created at version 1 goes
	 * through onUpgrade on first open. This constructor also sets appContext. The database file
	 * itself opens on the first get...Database call.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext(), 2);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Calling QUERY
		int match = uriMatcher.match(uri);
		// The table is chosen first, so a URI that matches none throws before any database access.
		if (match == MATCH_USERDATA) {
			qb.setTables("userdata");
		} else if (match == MATCH_FILE_DOWNLOG) {
			qb.setTables("file_downlog");
		} else if (match == MATCH_NOTICE_RECORD) {
			qb.setTables("notice_record");
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// No default case is needed, because unknown codes have already thrown above.
		switch (uriMatcher.match(uri)) {
		case MATCH_USERDATA:
			qb.setProjectionMap(billProjectionMap);
			break;
		case MATCH_FILE_DOWNLOG:
			qb.setProjectionMap(downlogProjectionMap);
			break;
		case MATCH_NOTICE_RECORD:
			qb.setProjectionMap(noticeProjectionMap);
			break;
		}

		// If no sort order is specified use the default
		String orderBy = "";
		// Without a sort order, userdata and notice_record sort newest first. file_downlog stays
		// unordered, since the empty orderBy adds no ORDER BY clause.
		if (TextUtils.isEmpty(sortOrder)) {
			if (match == MATCH_USERDATA) {
				orderBy = "date DESC";
			} else if (match == MATCH_NOTICE_RECORD) {
				orderBy = "date DESC";
			}
		} else {
			orderBy = sortOrder;
		}

		// 执行查询
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The projection is checked against the map set above; selection and args are used as
		// given. The cursor is then bound to uri, so notifyChange from insert, update and delete
		// marks it changed.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source
		// data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * Returns a directory MIME type for each of the three tables. No single-row type is returned,
	 * since row URIs do not match.
	 */
	@Override
	public String getType(Uri uri) {

		String s = null;

		// Calling GETTYPE
		switch (uriMatcher.match(uri)) {
		case MATCH_NOTICE_RECORD:
			s = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.notice_record";

			break;
		case MATCH_FILE_DOWNLOG:
			s = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.file_downlog";

			break;
		case MATCH_USERDATA:
			s = "vnd.android.cursor.dir/vnd.renritra.jiaxinglife.data.userdata";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return s;
	}

	/**
	 * Copies the values through buildInsertParams, inserts them, and returns the base URI plus the
	 * new row id; for example, userdata row 5 gives the UserDataContract URI with /5 appended.
	 * SQLiteDatabase.insert returns -1 on failure, so a non-positive id becomes a SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		long rowId;
		InsertParams insertParams = buildInsertParams(uri, initialValues);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Calling INSERT

		rowId = db.insert(insertParams.table, null, insertParams.values);
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(insertParams.contentUri,
					rowId);
			// Notifies the row URI; cursors watching the table URI still hear it, because cursor
			// notification covers descendant URIs.
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Rejects unknown URIs first. It then copies the values, or starts empty when they are null,
	 * so the insert never changes the caller's ContentValues. Table and base URI are filled by
	 * match code, and the base URI comes from BillContract rather than the incoming uri.
	 */
	private InsertParams buildInsertParams(Uri uri, ContentValues values) {

		InsertParams insertParams = new InsertParams();

		String tableName = "";
		ContentValues valuesClone;
		Uri contentUri = null;
		int match = uriMatcher.match(uri);
		if (match == MATCH_USERDATA || match == MATCH_FILE_DOWNLOG
				|| match == MATCH_NOTICE_RECORD) {
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Make a copy
		valuesClone = (values != null) ? new ContentValues(values)
				: new ContentValues();

		// customize by match type
		if (match == MATCH_USERDATA) {
			tableName = "userdata";
			contentUri = BillContract.UserDataContract.CONTENT_URI;
		} else if (match == MATCH_FILE_DOWNLOG) {
			tableName = "file_downlog";
			contentUri = BillContract.FileDownlogContract.CONTENT_URI;
		} else if (match == MATCH_NOTICE_RECORD) {
			tableName = "notice_record";
			contentUri = BillContract.NoticeRecordContract.CONTENT_URI;
		}

		insertParams.table = tableName;
		insertParams.values = valuesClone;
		insertParams.contentUri = contentUri;

		return insertParams;
	}

	/**
	 * Deletes with the caller's selection, where a null selection removes every row. The table URI
	 * is notified even when count is 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Calling DELETE
		switch (uriMatcher.match(uri)) {
		case MATCH_USERDATA:
			count = db
					.delete("userdata", selection, selectionArgs);
			break;
		case MATCH_FILE_DOWNLOG:
			count = db.delete("file_downlog", selection,
					selectionArgs);
			break;
		case MATCH_NOTICE_RECORD:
			count = db.delete("notice_record", selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notify the listeners that something has changed
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Routed like delete; returns the rows changed and notifies the table URI whatever the count.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case MATCH_USERDATA:
			count = db.update("userdata", values, selection,
					selectionArgs);
			break;
		case MATCH_FILE_DOWNLOG:
			count = db.update("file_downlog", values, selection,
					selectionArgs);
			break;
		case MATCH_NOTICE_RECORD:
			count = db.update("notice_record", values, selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notify the listeners that something has changed
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Runs one SQL statement and logs any failure at debug level instead of throwing, so the
	 * caller cannot tell a failure from a success.
	 */
	public static void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch(Exception e) {
			LogUtils.debug(Provider.class, LogUtils.stackTraceToString(e));
		}
	}
}
