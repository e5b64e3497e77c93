/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: one row of a free SQL query, read by column name.
 */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void add(String column, String value) {
		values.put(column, value);
	}

	public int getInt(String column) {
		return Integer.valueOf(values.get(column));
	}
}
