/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: a failed request, with the HTTP status when the server answered.
 */
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
