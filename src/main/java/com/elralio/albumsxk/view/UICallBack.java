/*
 * Pairs a Handler with a message code so a finishing view can notify whoever created it.
 */
package com.elralio.albumsxk.view;

import android.os.Handler;

/**
 * 此类描述的是：控件结束时的回调，向handler发送MsgCode
 */
public class UICallBack {
	public Handler handler;
	public int msgCode;

	public UICallBack(Handler handler, int msgCode) {
		this.handler = handler;
		this.msgCode = msgCode;
	}
}
