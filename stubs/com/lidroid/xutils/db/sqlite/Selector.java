/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: a query on one entity's table.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	/**
	 * The callers read false as descending, e.g. orderBy("read_times", false) puts the most read
	 * first.
	 */
	public Selector orderBy(String column, boolean asc) {
		orderBy = "\"" + column + "\"" + (asc ? " ASC" : " DESC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public SqlInfo toSqlInfo(String tableName) {
		SqlInfo info = new SqlInfo();
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where.toString());
			info.addBindArgs(where.getArgs());
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		info.setSql(sql.toString());
		return info;
	}
}
