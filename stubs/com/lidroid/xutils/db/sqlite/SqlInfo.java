/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: one SQL statement with its bound values.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {
	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public SqlInfo() {
	}

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addBindArgs(List<Object> args) {
		bindArgs.addAll(args);
	}

	public Object[] getBindArgs() {
		return bindArgs.toArray();
	}

	public String[] getBindArgsAsStrings() {
		String[] args = new String[bindArgs.size()];
		for (int i = 0; i < args.length; i++) {
			Object value = bindArgs.get(i);
			args[i] = value == null ? null : value.toString();
		}
		return args;
	}
}
