/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: what a finished request hands to onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
