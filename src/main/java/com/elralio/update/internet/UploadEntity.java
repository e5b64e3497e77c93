package com.elralio.update.internet;

/**
 * Entity that reports upload progress to a callback handler.
 */
public interface UploadEntity {
	/**
	 * A null handler turns off both progress reports and cancellation.
	 */
	void setCallBackHandler(RequestCallBackHandler callBackHandler);

}
