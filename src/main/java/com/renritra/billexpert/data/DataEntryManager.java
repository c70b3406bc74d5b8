/*
 * Wraps ContentResolver calls against the three BillContract tables in static helpers grouped by
 * table: download log, notices and bill orders. Each helper catches any exception from its
 * resolver call, logs it and returns a fallback instead: null for a cursor, -1 for an update or
 * delete count, false for an insert, 0 for a count. Returned cursors belong to the caller, who
 * must close them, while the count helpers close their own. Selection and sort strings pass
 * through to Provider, which runs them against its SQLite tables.
 */
package com.renritra.billexpert.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renritra.billexpert.support.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataEntryManager {

	static final String TAG = "DataEntryManager";

	private DataEntryManager() {

	}

	public static class DownlogDao {
		/**
		 * Columns fetched by download-log queries; each must be a key in Provider's download
		 * projection map, or the query builder rejects the query.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
			"down_length", "down_path",
			"thread_id", };

		/**
		 * Substring match through LIKE with % on both sides: filter "img" matches any path
		 * containing "img", and a null filter becomes the text "null". Returns null when the
		 * resolver is null or the query throws.
		 */
		public static Cursor queryByPath(ContentResolver contextResolver, String filter) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.FileDownlogContract.CONTENT_URI, PROJECTION,
						"down_path like ?", new String[] { "%" + filter + "%" }, null);
				}
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Exact match on both path and thread id, unlike the LIKE helpers. There is no resolver
		 * null check, so a null resolver throws NullPointerException inside the try and the method
		 * returns -1.
		 */
		public static int updateByPathAndThread(ContentResolver contextResolver, String path, String thread, ContentValues values)
		{
			int updateCount = -1;
			try {
				updateCount = contextResolver.update(BillContract.FileDownlogContract.CONTENT_URI,
						values, "down_path= ? and "
							+ "thread_id= ? ", new String[] { path, thread });
				
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return updateCount;
		}

		/**
		 * true means only that the insert call returned; the new row URI is discarded. If
		 * Provider.insert throws, as it does when the row id is not positive, the catch turns that
		 * into false.
		 */
		public static boolean insert(ContentResolver contextResolver, ContentValues values) {
			boolean result = false;
			try {
				if (contextResolver != null && values != null) {

					contextResolver.insert(BillContract.FileDownlogContract.CONTENT_URI, values);
					result = true;
				}
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}

			return result;
		}

		/**
		 * Removes every log row whose path contains filter, so a short filter can remove the rows
		 * of many different paths.
		 */
		public static int deleteByPath(ContentResolver contextResolver, String filter) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.FileDownlogContract.CONTENT_URI,
						"down_path like ?", new String[] { "%" + filter + "%" });

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}
	}

	public static class NoticeDao {
		/**
		 * Columns for notice queries; each must be a key in Provider's notice projection map.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
			"content", "date", "read", 
			"msgtype", };

		/**
		 * Newest first by the date text, which sorts in time order because of the format written
		 * by updateDateByContent.
		 */
		public static Cursor queryAll(ContentResolver contextResolver) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.NoticeRecordContract.CONTENT_URI, PROJECTION, null, null,
							"date DESC");
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * pageIndex counts from 1: pageIndex 3 with pageSize 20 gives offset (3 - 1) * 20 = 40.
		 * LIMIT and OFFSET ride inside the sort string, which Provider hands to the query builder
		 * as its ORDER BY, so the SQL ends with ORDER BY date DESC limit 20 offset 40.
		 */
		public static Cursor queryPage(ContentResolver contextResolver, int pageIndex, int pageSize) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					int startIndex = (pageIndex - 1) * pageSize;
					cursor = contextResolver.query(BillContract.NoticeRecordContract.CONTENT_URI, PROJECTION, null,
							null, "date DESC limit " + pageSize + " "
							+ "offset " + startIndex);

				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Counts by loading the matching rows and reading getCount; the cursor is closed after the
		 * try, on both the success and the failure path. Rows whose read is null are not counted
		 * as unread.
		 */
		public static int countUnread(ContentResolver contextResolver) {

			int count = 0;
			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.NoticeRecordContract.CONTENT_URI, PROJECTION, "read= 0 ", null,
							null);
					if (cursor != null) {
						count = cursor.getCount();
					}
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			return count;
		}

		/**
		 * Same load-and-count pattern over every notice row; 0 when the resolver is null or the
		 * query fails.
		 */
		public static int countAll(ContentResolver contextResolver) {

			int count = 0;
			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.NoticeRecordContract.CONTENT_URI, PROJECTION, null, null,
							null);
					if (cursor != null) {
						count = cursor.getCount();
					}
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			return count;
		}

		/**
		 * Counts notices whose content contains filter anywhere, with the same LIKE wrapping as
		 * the other filters.
		 */
		public static int countByContent(ContentResolver contextResolver, String filter) {

			int count = 0;
			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.NoticeRecordContract.CONTENT_URI, PROJECTION,
							"content like ?", new String[] { "%" + filter + "%" }, null);
					if (cursor != null) {
						count = cursor.getCount();
					}
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			return count;
		}

		/**
		 * Same contract as the other inserts: true unless the resolver or values are null or the
		 * insert call throws.
		 */
		public static boolean insert(ContentResolver contextResolver, ContentValues values) {
			boolean result = false;
			try {
				if (contextResolver != null && values != null) {

					contextResolver.insert(BillContract.NoticeRecordContract.CONTENT_URI, values);
					result = true;
				}
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}

			return result;
		}

		/**
		 * Sets read to 1 on each row whose read is 0 and returns how many changed: 0 when all were
		 * already read, -1 on failure, including a null resolver.
		 */
		public static int markAllRead(ContentResolver contextResolver)
		{
			ContentValues cs = new ContentValues();
			cs.put("read", 1);
			
			int updateCount = -1;
			try {
				updateCount = contextResolver.update(BillContract.NoticeRecordContract.CONTENT_URI,
						cs, "read= 0 ", null);

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return updateCount;
		}

		/**
		 * Deletes one notice by _id, passed as a bound argument; returns the rows removed or -1.
		 */
		public static int deleteById(ContentResolver contextResolver, String idString) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.NoticeRecordContract.CONTENT_URI,
						"_id = ?", new String[] { String.valueOf(idString) });

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}
		
		/**
		 * Stamps the current local time as yyyy-MM-dd HH:mm:ss on every notice whose content
		 * contains filter. That fixed-width, zero-padded format orders the same as text and as
		 * time, which the date DESC sorts rely on.
		 */
		public static int updateDateByContent(ContentResolver contextResolver, String filter)
		{
			Date date = new Date(System.currentTimeMillis());
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String strDate = sdf.format(date);
	        
			ContentValues cs = new ContentValues();
			cs.put("date", strDate);
			
			int updateCount = -1;
			try {
				updateCount = contextResolver.update(BillContract.NoticeRecordContract.CONTENT_URI,
						cs, "content like ?", new String[] { "%" + filter + "%" });

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return updateCount;
		}
		
		/**
		 * Substring delete: every notice whose content contains filter is removed.
		 */
		public static int deleteByContent(ContentResolver contextResolver, String filter) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.NoticeRecordContract.CONTENT_URI,
						"content like ?", new String[] { "%" + filter + "%" });

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}

		/**
		 * A null selection removes all rows; returns the number removed, or -1 on failure.
		 */
		public static int deleteAll(ContentResolver contextResolver) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.NoticeRecordContract.CONTENT_URI,null,null);

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}

	}

	public static class BillDao {
		/**
		 * Columns returned by bill queries. date is not among them, yet the sort clauses below
		 * still order by it, because SQL can sort on a column it does not select.
		 */
		public static final String[] PROJECTION = new String[] { "_id", "order_id",
			"order_pay", "order_prefer_fee", "order_state",
			"goods_content", "shop_name", "shop_id",
			"shop_bluetoothid", "shop_lid", "shop_logo",
			"max_goods", "shop_entity_id", "address", 
				"total_pay", "order_state", };

		/**
		 * Exact match: returns only the order whose id equals orderId.
		 */
		public static Cursor queryByOrderId(ContentResolver contextResolver, String orderId) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
							"order_id=?", new String[] { orderId }, null);
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * The state is concatenated into the selection as a number, so no selection args are
		 * needed. No sort is passed, so Provider's default date DESC applies.
		 */
		public static Cursor queryByState(ContentResolver contextResolver, int orderState) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
							"order_state = " + orderState, null, null);
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Substring match on shop_lid, newest first; null when the resolver is null or the query
		 * fails.
		 */
		public static Cursor queryByShopLid(ContentResolver contextResolver, String shopLid) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
							"shop_lid like ?", new String[] { "%" + shopLid + "%" }, "date DESC");
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Substring match on shop_bluetoothid, newest first, with the same fallbacks.
		 */
		public static Cursor queryByBluetoothId(ContentResolver contextResolver, String bluetoothid) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {
					cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
							"shop_bluetoothid like ?", new String[] { "%" + bluetoothid + "%" }, "date DESC");
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		public static Cursor queryAll(ContentResolver contextResolver) {

			Cursor cursor = null;
			try {
				if (contextResolver != null) {

					cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
							null, null, "date DESC");
				}

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}
		
		/**
		 * Unlike queryAll there is no resolver null check; a null resolver throws inside the try
		 * and yields null. The sort clause is the same as queryAll's.
		 */
		public static Cursor queryAllUnsorted(ContentResolver contextResolver) {

			Cursor cursor = null;
			try {
				cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
						null, null, "date DESC");

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Combines the numeric state filter with newest-first ordering. A null resolver is caught
		 * and gives null.
		 */
		public static Cursor queryByStateSorted(ContentResolver contextResolver, int state) {

			Cursor cursor = null;
			try {
				cursor = contextResolver.query(BillContract.UserDataContract.CONTENT_URI, PROJECTION,
						"order_state=" + state, null, "date DESC");

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
				e.printStackTrace();
			}
			return cursor;
		}

		/**
		 * Substring match on order_id: orderId "12" also updates orders "123" and "512".
		 * updateByOrderId changes only the exact id.
		 */
		public static int updateByOrderIdLike(ContentResolver contextResolver, String orderId, ContentValues values) {
			int updateCount = -1;
			try {
				updateCount = contextResolver.update(BillContract.UserDataContract.CONTENT_URI,
						values, "order_id like ?", new String[] { "%" + orderId + "%" });
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return updateCount;
		}
		
		/**
		 * Exact match; returns the rows changed, 0 when no order has that id, or -1 on failure.
		 */
		public static int updateByOrderId(ContentResolver contextResolver, String orderId, ContentValues values) {
			int updateCount = -1;
			try {
				updateCount = contextResolver.update(BillContract.UserDataContract.CONTENT_URI,
						values, "order_id=?", new String[] { orderId });
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return updateCount;
		}

		public static boolean insert(ContentResolver contextResolver, ContentValues values) {
			boolean result = false;
			try {
				if (contextResolver != null && values != null) {

					contextResolver.insert(BillContract.UserDataContract.CONTENT_URI, values);
					result = true;
				}
			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}

			return result;
		}

		/**
		 * Exact match: removes only the order whose id equals orderId.
		 */
		public static int deleteByOrderId(ContentResolver contextResolver, String orderId) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.UserDataContract.CONTENT_URI,
						"order_id=?", new String[] { orderId });

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}

		/**
		 * Empties the bill table; returns the number of rows removed, or -1 on failure.
		 */
		public static int deleteAll(ContentResolver contextResolver) {
			int deleteCount = -1;
			try {
				deleteCount = contextResolver.delete(BillContract.UserDataContract.CONTENT_URI,null,null);

			} catch (Exception e) {
				LogUtils.error(DataEntryManager.class, LogUtils.stackTraceToString(e));
			}
			return deleteCount;
		}
	}
	
}
