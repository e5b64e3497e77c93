/*
 * Pairs an Android Handler with a message code that marks a callback target.
 */
package com.elralio.analysis.form;

import android.os.Handler;

public class Mcallback {
	public int what;
	public Handler handler;

	public Mcallback(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}
}
