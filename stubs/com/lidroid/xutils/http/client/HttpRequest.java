/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
