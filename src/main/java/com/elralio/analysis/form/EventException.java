package com.elralio.analysis.form;

import com.elralio.analysis.Internet.BaseException;

public class EventException extends BaseException {
	public EventException() {}
	
	public EventException(String msg) {
		super(msg);
	}
}
