/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
	public HttpException(String msg) {
		super(msg);
	}
}
