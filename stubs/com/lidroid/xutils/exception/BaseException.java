/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: the base of its checked exceptions.
 */
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
	public BaseException() {
	}

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
