/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: an entity store on Android's own SQLite. Each entity class is one table named by
 * its @Table; its fields are the columns (the @Column name, else the field name), except static
 * and @Transient ones. The "id" column is the row key. Every value is a bound parameter.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private static final String ID = "id";

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private boolean allowTransaction = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// When the version changes and there is no listener, nothing is dropped here, whereas
			// xUtils drops the whole database in that case.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public void save(Object entity) throws DbException {
		try {
			LinkedHashMap<String, Field> columns = columns(entity.getClass());
			ContentValues values = new ContentValues();
			for (String name : columns.keySet()) {
				if (!ID.equals(name)) {
					put(values, name, columns.get(name).get(entity));
				}
			}
			long rowId = database.insertOrThrow(table(entity.getClass()), null, values);
			Field id = columns.get(ID);
			if (id != null) {
				id.setLong(entity, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			success();
		} finally {
			end();
		}
	}

	/**
	 * Writes the named columns of the row with the entity's id.
	 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			LinkedHashMap<String, Field> columns = columns(entity.getClass());
			ContentValues values = new ContentValues();
			// With no column names the values are empty, so Android's update throws and a
			// DbException follows, whereas xUtils then updates every column.
			for (String name : updateColumnNames) {
				put(values, name, columns.get(name).get(entity));
			}
			database.update(table(entity.getClass()), values, "\"" + ID + "\" = ?",
					new String[] { String.valueOf(columns.get(ID).getLong(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				update(entity, updateColumnNames);
			}
			success();
		} finally {
			end();
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			String sql = "DELETE FROM \"" + table(entityType) + "\" WHERE " + whereBuilder.toString();
			SqlInfo info = new SqlInfo(sql);
			info.addBindArgs(whereBuilder.getArgs());
			database.execSQL(info.getSql(), info.getBindArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			database.execSQL("DELETE FROM \"" + table(entityType) + "\"");
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Deletes each entity's row by its id.
	 */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				try {
					database.delete(table(entity.getClass()), "\"" + ID + "\" = ?",
							new String[] { String.valueOf(columns(entity.getClass()).get(ID).getLong(entity)) });
				} catch (Exception e) {
					throw new DbException(e);
				}
			}
			success();
		} finally {
			end();
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SqlInfo info = selector.toSqlInfo(table(type));
			cursor = database.rawQuery(info.getSql(), info.getBindArgsAsStrings());
			LinkedHashMap<String, Field> columns = columns(type);
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = columns.get(cursor.getColumnName(i));
					if (field != null) {
						read(cursor, i, field, entity);
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		List<DbModel> result = new ArrayList<DbModel>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.add(cursor.getColumnName(i), cursor.getString(i));
				}
				result.add(model);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	/**
	 * The table name of an entity type; the table is created on its first use, and the entity's
	 * execAfterTableCreated runs right after that.
	 */
	private synchronized String table(Class<?> type) {
		Table annotation = type.getAnnotation(Table.class);
		String name = annotation.name();
		if (createdTables.add(type)) {
			Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { name });
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (!exists) {
				StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(name).append("\" (\"").append(ID)
						.append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
				LinkedHashMap<String, Field> columns = columns(type);
				for (String column : columns.keySet()) {
					if (!ID.equals(column)) {
						sql.append(", \"").append(column).append("\" ").append(sqlType(columns.get(column).getType()));
					}
				}
				database.execSQL(sql.append(')').toString());
				if (annotation.execAfterTableCreated().length() > 0) {
					database.execSQL(annotation.execAfterTableCreated());
				}
			}
		}
		return name;
	}

	private static LinkedHashMap<String, Field> columns(Class<?> type) {
		LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				String name = column != null && column.column().length() > 0 ? column.column() : field.getName();
				field.setAccessible(true);
				if (!columns.containsKey(name)) {
					columns.put(name, field);
				}
			}
		}
		return columns;
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Integer) {
			values.put(name, (Integer) value);
		} else if (value instanceof Long) {
			values.put(name, (Long) value);
		} else {
			// Booleans are stored as their text, and read gives a boolean field a string, which
			// fails; xUtils stores booleans as 1 or 0 and converts them back.
			values.put(name, value.toString());
		}
	}

	private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}
}
