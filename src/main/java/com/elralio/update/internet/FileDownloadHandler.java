/*
 * Streams an HTTP entity's body into a file, either fresh or appended to a partial file. Progress
 * goes to an optional RequestCallBackHandler, and a false reply from it stops the copy. When the
 * response carries a file name, the finished file is renamed to it.
 */
package com.elralio.update.internet;

import android.text.TextUtils;

import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class FileDownloadHandler{

	public File handleEntity(HttpEntity entity,
			RequestCallBackHandler callBackHandler, String target,
			boolean isResume , String responseFileName) throws IOException {
		
		File targetFile = null;
		// A null entity or empty target returns null without touching the disk.
		if (entity == null || TextUtils.isEmpty(target)) {
			return targetFile;
		}
		
		targetFile = new File(target);
		if (!targetFile.exists()) {
			File dir = targetFile.getParentFile();
			if (dir.exists() || dir.mkdirs()) {
				targetFile.createNewFile();
			}
		}

		long current = 0;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fileOutputStream = null;
			if (isResume) {
				// On resume, the existing length is the starting offset and the bytes are
				// appended. For example, 300 bytes on disk plus a 700-byte entity give a total of
				// 1000, with current starting at 300.
				current = targetFile.length();
				fileOutputStream = new FileOutputStream(target,true);
			} else {
				fileOutputStream = new FileOutputStream(target);
			}

			long total = entity.getContentLength() + current;
			bos = new BufferedOutputStream(fileOutputStream);
			bis = new BufferedInputStream(entity.getContent());
			// A false reply here cancels before any byte is read; the partial file is returned and
			// the finally block still closes both streams.
			if (callBackHandler != null
					&& !callBackHandler.updateProgress(total,
							current, true)) {
				return targetFile;
			}

			byte[] tmp = new byte[4096];
			int len;
			while ((len = bis.read(tmp)) != -1) {
				bos.write(tmp, 0, len);
				current += len;
				if (callBackHandler != null
						&& !callBackHandler.updateProgress(total,
								current, false)) {
					return targetFile;
				}
			}
			bos.flush();
			if (callBackHandler != null) {
				callBackHandler.updateProgress(total, current, true);
			}
		} finally {
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(bos);
		}
		
		if(targetFile.exists()) {
			String fileName = TextUtils.isEmpty(responseFileName) ? null
					: new File(responseFileName).getName();
			// Only the last path segment of the response name is used, and "." or ".." are
			// rejected. A taken name gets the current millisecond time prefixed until it is free.
			// If the rename fails, the original target is returned.
			if(!TextUtils.isEmpty(fileName) && !".".equals(fileName) && !"..".equals(fileName)) {
				File newFile = new File(targetFile.getParent(), fileName);
				while(newFile.exists()) {
					newFile = new File(targetFile.getParent(), System.currentTimeMillis() + fileName);
				}
				if(targetFile.renameTo(newFile)) {
					targetFile = newFile;
				}
			}
		}
		
		return targetFile;
	}
}
