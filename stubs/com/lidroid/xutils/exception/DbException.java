/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: a failed database operation.
 */
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
	public DbException(Throwable cause) {
		super(cause);
	}
}
