/*
 * Sends a file as an HTTP request body in 4096-byte chunks and reports bytes sent against the file
 * size to an optional RequestCallBackHandler. A false reply cancels the send by throwing
 * InterruptedIOException from writeTo.
 */
package com.elralio.update.internet;

import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity implements UploadEntity {

	private long fileSize;
	private long uploadedSize = 0;
	private RequestCallBackHandler callBackHandler = null;

	public FileUploadEntity(File file, String contentType) {
		super(file, contentType);
		// The size is read once here and then used as the progress total for every later writeTo.
		fileSize = file.length();
	}

	@Override
	public void writeTo(final OutputStream outStream) throws IOException {
		if (outStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		BufferedInputStream inStream = null;
		// Reset so that each writeTo call, such as a retry, counts progress from zero.
		uploadedSize = 0;
		try {
			inStream = new BufferedInputStream(new FileInputStream(this.file));
			byte[] tmp = new byte[4096];
			int l;
			while ((l = inStream.read(tmp)) != -1) {
				outStream.write(tmp, 0, l);
				uploadedSize += l;
				if (callBackHandler != null
						&& !callBackHandler.updateProgress(fileSize,
								uploadedSize, false)) {
					throw new InterruptedIOException("cancel");
				}
			}
			outStream.flush();
			if (callBackHandler != null) {
				callBackHandler.updateProgress(fileSize, uploadedSize, true);
			}
		} finally {
			IOUtils.closeQuietly(inStream);
		}
	}

	public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}
}
