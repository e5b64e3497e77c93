/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: one running request, which can be cancelled; a cancelled one calls back no more.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
