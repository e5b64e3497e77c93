package com.elralio.update.internet;

/**
 * Holds the CallBackInfo that ContentBody parts are given.
 */
public class MultipartEntity {
	/**
	 * Holds no state, so parts get only the type from it.
	 */
	public static class CallBackInfo {
	}
}
