/*
 * Enumerates the two multipart modes, STRICT and BROWSER_COMPATIBLE.
 */
package com.elralio.update.internet;

public enum HttpMultipartMode {
	STRICT,

	BROWSER_COMPATIBLE
}
