/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: a WHERE clause whose values stay bound parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	private WhereBuilder append(String conj, String column, String op, Object value) {
		if (conj != null) {
			clause.append(' ').append(conj).append(' ');
		}
		clause.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(value);
		return this;
	}

	public String toString() {
		return clause.toString();
	}

	public List<Object> getArgs() {
		return args;
	}
}
