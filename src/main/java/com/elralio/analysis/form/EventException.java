/*
 * Exception that Format.formatEvent throws when an event value contains a pipe character.
 */
package com.elralio.analysis.form;

import com.lidroid.xutils.exception.BaseException;

public class EventException extends BaseException {
	public EventException() {}
	
	public EventException(String msg) {
		super(msg);
	}
}
