/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: the methods a request is sent with.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
