/*
 * Stores usage data in a local SQLite database and turns it into the text pieces of an upload
 * record. A single shared instance wraps a shared DBOpenHelper, whose synchronized methods run the
 * SQL. Pause spans and events are written as they arrive; getRunningTimeInfo and getEventInfo read
 * and then delete their rows, while getHeaderInfo and getDeviceInfo only read. The install check
 * and the retry queue reply by posting a message to the Handler and what code in a Mcallback
 * rather than returning a value, which lets MainController continue on its own looper.
 */
package com.elralio.analysis.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elralio.analysis.form.Format;
import com.elralio.analysis.form.Mcallback;

public class DataProvider {

	private DBOpenHelper dbHelper;
	private Context context;
	private InfoCollector ic;
	private static DataProvider instance = null;

	/**
	 * Only the context passed to the first getInstance call is kept, and the collector and
	 * database helper are also created once here.
	 */
	private DataProvider(Context context) {
		if (context != null) {
			this.context = context;
		}
		if (ic == null) {
			ic = InfoCollector.getInstance();
		}
		if (dbHelper == null) {
			dbHelper = DBOpenHelper.getInstance(context);
		}

	}

	public static DataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (DataProvider.class) {
				if (instance == null) {
					instance = new DataProvider(context);
				}
			}
		}
		return instance;
	}

	private static final String INTERVAL_END = "end_time";
	private static final String INTERVAL_SPAN = "time_span";
	private static final String TABLE_INTERVAL = "table_interval";

	/**
	 * One row per pause: the span in seconds and the pause time in milliseconds.
	 */
	public void saveOnceUsingInterval(int second, long endTime) {
		if (dbHelper != null) {
			ContentValues cv = new ContentValues();
			cv.put(INTERVAL_SPAN, second);
			cv.put(INTERVAL_END, endTime);
			dbHelper.insert(TABLE_INTERVAL, cv);
		}
	}

	private static final String EVENT_TYPE = "type";
	private static final String EVENT_EVENT = "event";
	private static final String EVENT_COUNT = "count";
	private static final String TABLE_EVENT = "table_event";

	/**
	 * TYPE_EVENT inserts one row per call; TYPE_COUNT keeps one row per keyword and increases its
	 * count.
	 */
	public void saveEvent(int type, String event) {
		if (dbHelper != null) {
			ContentValues cv = new ContentValues();
			if (type == Format.TYPE_EVENT) {
				cv.put(EVENT_TYPE, type);
				cv.put(EVENT_EVENT, event);
				cv.put(EVENT_COUNT, 1);
				dbHelper.insert(TABLE_EVENT, cv);
			} else if (type == Format.TYPE_COUNT) {
				
				// Looks up the existing row by event text alone; when one is found, only its count
				// is rewritten, e.g. 2 becomes 3.
				Cursor c = dbHelper.query(TABLE_EVENT,
						new String[] { EVENT_COUNT }, EVENT_EVENT + "=?",
						new String[] { event });
				if (c.moveToNext()) {
					cv.put(EVENT_COUNT, c.getInt(0) + 1);
					dbHelper.update(TABLE_EVENT, cv, EVENT_EVENT + "=?",
							new String[] { event });

				} else {
					cv.put(EVENT_TYPE, type);
					cv.put(EVENT_EVENT, event);
					cv.put(EVENT_COUNT, 1);
					dbHelper.insert(TABLE_EVENT, cv);
				}
				if (c != null) {
					c.close();
				}
			}
		}
	}

	private static final String TABLE_RETRY = "table_retry";
	private static final String RETRY_RECORD = "record";

	/**
	 * A null record is skipped, so nothing is queued for it.
	 */
	public void saveRetryData(String data) {
		if (dbHelper != null) {
			if (data != null) {
				ContentValues cv = new ContentValues();
				cv.put(RETRY_RECORD, data);
				dbHelper.insert(TABLE_RETRY, cv);
			}

		}
	}

	private static final String ID_UID = "uid";
	private static final String ID_ACID = "acid";
	private static final String ID_STRING = "string";
	private static final String TABLE_ID = "table_identification";

	/**
	 * Three outcomes are posted: true after creating the identification row when none existed, a
	 * message with no object when the user or app id is unavailable, and false when a row already
	 * exists or no collector is set.
	 */
	public void checkInstallingStart(Mcallback mcallback) {
		if (dbHelper != null) {
			Cursor c = dbHelper.query(TABLE_ID, new String[] { ID_STRING },
					null, null);
			if (!c.moveToNext() && ic != null) {
				String uid = ic.getUserID(context);
				String aid = ic.getAppAndChannel(context);
				if (uid != null && aid != null) {
					// The stored string is "uid|acid"; getHeaderInfo later reads it back as the
					// start of the header.
					String id = uid + "|" + aid;
					ContentValues cv = new ContentValues();
					cv.put(ID_UID, uid);
					cv.put(ID_ACID, aid);
					cv.put(ID_STRING, id);
					dbHelper.insert(TABLE_ID, cv);
					if (mcallback != null) {
						mcallback.handler.obtainMessage(mcallback.what,
								true).sendToTarget();
					}
				} else {
					if (mcallback != null) {
						mcallback.handler.obtainMessage(mcallback.what)
								.sendToTarget();

					}

				}
			} else {
				if (mcallback != null) {
					mcallback.handler.obtainMessage(mcallback.what, false)
							.sendToTarget();
				}
			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Builds "manu=..|dev=..|mb=..|sdk=..|osv=..|cpu=..|res=..|ram=..|rom=..|root=true or false".
	 */
	public String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		String manu = ic.Brand;
		String dev = ic.Model;
		String mb = ic.Board;
		String sdk = ic.OSVersion;
		String osv = ic.getROMVersion();
		String cpu = ic.getCPUName();
		String res = ic.getDisplayInfo(context);
		// ram and rom carry a trailing "|" because the next key is appended without a separator.
		String ram = ic.getRAMSize(context) + "|";
		String rom = ic.getROMSize() + "|";
		String root = ic.hasRoot() + "";
		if (osv == null) {
			osv = "null";
		}
		if (cpu == null) {
			cpu = "null";
		}
		if (res == null) {
			res = "null";
		}
		sb.append("manu=").append(manu).append("|dev=").append(dev)
				.append("|mb=").append(mb).append("|sdk=").append(sdk)
				.append("|osv=").append(osv).append("|cpu=").append(cpu)
				.append("|res=").append(res).append("|ram=").append(ram)
				.append("rom=").append(rom).append("root=").append(root);
		return sb.toString();
	}

	/**
	 * Joins all event rows with "|", e.g. "open[]=3|" followed by a stored event text; with no
	 * rows the result is an empty string.
	 */
	public String getEventInfo() {
		String eventInfo = null;
		if (dbHelper != null) {
			StringBuffer sb = new StringBuffer();

			boolean first = true;
			Cursor c = dbHelper.query(TABLE_EVENT, new String[] { EVENT_TYPE,
					EVENT_EVENT, EVENT_COUNT }, null, null);
			while (c.moveToNext()) {
				if (first) {
					first = false;
				} else {
					sb.append("|");
				}
				// Counted events are written as name[]=count, e.g. "open[]=3"; TYPE_EVENT events are
				// written as their stored text.
				if (c.getInt(0) == Format.TYPE_COUNT) {
					sb.append(c.getString(1)).append("[]=")
							.append(c.getInt(2));
				} else {
					sb.append(c.getString(1));
				}
			}
			eventInfo = sb.toString();
			if (c != null) {
				c.close();
			}
			// Clears every event, including counted ones, so counts restart from one after each
			// read.
			dbHelper.delete(TABLE_EVENT, null, null);
		}
		return eventInfo;
	}

	public String getRunningTimeInfo() {
		String runningTimeInfo = null;
		if (dbHelper != null) {
			Cursor c = dbHelper.query(TABLE_INTERVAL, new String[] {
					INTERVAL_END, INTERVAL_SPAN }, null, null);
			boolean first = true;
			long start = 0;
			int running = 0;
			while (c.moveToNext()) {
				if (first) {
					// The start is derived from the first row as end minus span times 1000, e.g.
					// end 10000 with span 4 gives 6000. With no rows, start and run_time are both
					// 0.
					start = c.getLong(0) - c.getInt(1) * 1000;
					first = false;
				}
				// Spans add up in seconds, e.g. rows with spans 4 and 3 give run_time=7.
				running += c.getInt(1);
			}
			runningTimeInfo = "start_time=" + start + "|run_time=" + running;
			if (c != null) {
				c.close();
			}
			// The interval table is emptied after each read, so the next start_time comes from the
			// first pause recorded afterwards.
			dbHelper.delete(TABLE_INTERVAL, null, null);
		}
		return runningTimeInfo;
	}

	/**
	 * Gives "uid|acid|vid=N|time=ms", or null when no identification row exists yet.
	 */
	public String getHeaderInfo() {
		String header = null;
		if (dbHelper != null) {
			Cursor c = dbHelper.query(TABLE_ID, new String[] { ID_STRING },
					null, null);
			/**
			 * first identification row, if any
			 */
			if (c.moveToNext()) {
				header = c.getString(0);

			}
			if (c != null) {
				c.close();
			}
		}
		int vid = ic.getVersion(context);
		if (header != null) {
			header += ("|vid=" + vid + "|time=" + System.currentTimeMillis());
		}
		return header;
	}

	/**
	 * Deletes the acknowledged row, then posts the first remaining row with its id as arg1 and its
	 * record as obj; an empty queue posts a message with no object.
	 */
	public void getRetryInfo(Mcallback mcallback, int deleteID) {
		if (mcallback != null) {
			if (dbHelper != null) {
				// RETRY_START_ID is the sentinel for nothing to delete.
				if (deleteID != Format.RETRY_START_ID) {

					dbHelper.delete(TABLE_RETRY, RETRY_ID + "=?",
							new String[] { deleteID + "" });
				}
				Log.e("", "deleted======" + deleteID);
				Cursor c = dbHelper.query(TABLE_RETRY, new String[] { RETRY_ID,
						RETRY_RECORD }, null, null);
				if (c.moveToFirst()) {
					int id = c.getInt(0);
					String data = c.getString(1);
					mcallback.handler.obtainMessage(mcallback.what, id, 0, data)
							.sendToTarget();
				} else {
					mcallback.handler.obtainMessage(mcallback.what)
							.sendToTarget();
				}

				if (c != null) {
					c.close();
				}
			}
		}
	}

	private static final String RETRY_ID = "id";

	/**
	 * Shared helper that opens one writable database, named after the app package, when it is
	 * first built.
	 */
	public static class DBOpenHelper extends SQLiteOpenHelper {
		private static final int DB_VERSION = 1;
		private static DBOpenHelper instance = null;
		private final SQLiteDatabase mDb;

		private DBOpenHelper(Context context) {
			super(context, "ELRALIO_KERNAL_GI_02_" + context.getPackageName(),
					null, DB_VERSION);
			mDb = this.getWritableDatabase();
		}

		public static DBOpenHelper getInstance(Context context) {
			if (instance == null) {
				instance = new DBOpenHelper(context);
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; the tables have no indexes or
			// constraints other than the retry id.
			db.execSQL("create table table_identification ( uid text, acid text, string text)");
			db.execSQL("create table table_event ( type integer,event text,count integer)");
			db.execSQL("create table table_interval(end_time long ,time_span integer)");
			db.execSQL("create table table_retry( id integer primary key autoincrement,record text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public synchronized void insert(String tableName, ContentValues cv) {
			// insertOrThrow throws an SQLException instead of returning -1 when the row cannot be
			// written.
			mDb.insertOrThrow(tableName, null, cv);
		}

		public synchronized Cursor query(String table, String[] columns,
				String where, String[] whereArgs) {
			Cursor c = mDb.query(table, columns, where, whereArgs, null, null,
					null);
			return c;
		}

		public synchronized int update(String tableName, ContentValues values,
				String whereClause, String[] whereArgs) {
			return mDb.update(tableName, values, whereClause, whereArgs);
		}

		public synchronized void delete(String table, String whereClause,
				String[] whereArgs) {
			// A null where clause empties the whole table with a plain delete statement.
			if (whereClause == null) {
				mDb.execSQL("delete from " + table);
			} else {
				mDb.delete(table, whereClause, whereArgs);
			}
		}

		public synchronized void execSQL(String sql) {
			mDb.execSQL(sql);
		}

		public Cursor rawQuery(String sql, String[] selectionArgs) {
			return mDb.rawQuery(sql, selectionArgs);
		}
	}

}
