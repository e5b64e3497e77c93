/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: GET and POST requests and file downloads over HttpURLConnection (so the JVM's
 * proxy setting reaches them), run on background threads, with their callbacks on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IOUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final int timeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * The body read as text is the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		return run(callBack, new Work<T>() {
			@Override
			public ResponseInfo<T> call(HttpHandler<T> handler) throws Exception {
				HttpURLConnection conn = open(url, method, params, 0);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					copy(in, body, -1, 0, handler, null);
				} finally {
					IOUtils.closeQuietly(in);
				}
				String charset = charset(conn.getContentType());
				return new ResponseInfo<T>((T) body.toString(charset), conn.getResponseCode());
			}
		});
	}

	/**
	 * Saves the body to target; with autoResume an existing file is continued when the server
	 * answers the range asked for. autoRename is kept for the callers: the file keeps its target name.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		return run(callBack, new Work<File>() {
			@Override
			public ResponseInfo<File> call(HttpHandler<File> handler) throws Exception {
				File file = new File(target);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				long start = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = open(url, HttpRequest.HttpMethod.GET, null, start);
				boolean append = start > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				long current = append ? start : 0;
				long length = conn.getContentLengthLong();
				long total = length < 0 ? -1 : length + current;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					copy(in, out, total, current, handler, callBack);
				} finally {
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(out);
				}
				return new ResponseInfo<File>(file, conn.getResponseCode());
			}
		});
	}

	private interface Work<T> {
		ResponseInfo<T> call(HttpHandler<T> handler) throws Exception;
	}

	/**
	 * Runs the work on a worker thread; a request cancelled before its turn comes does no work
	 * and calls nothing back.
	 */
	private <T> HttpHandler<T> run(final RequestCallBack<T> callBack, final Work<T> work) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					return;
				}
				ResponseInfo<T> info = null;
				HttpException error;
				try {
					info = work.call(handler);
					error = null;
				} catch (HttpException e) {
					error = e;
				} catch (Exception e) {
					error = new HttpException(String.valueOf(e));
				}
				final ResponseInfo<T> result = info;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (handler.isCancelled() || callBack == null) {
							return;
						}
						if (failure == null) {
							callBack.onSuccess(result);
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
		return handler;
	}

	private HttpURLConnection open(String url, HttpRequest.HttpMethod method, RequestParams params, long rangeStart)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (rangeStart > 0) {
			conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
		}
		if (method == HttpRequest.HttpMethod.POST && params != null) {
			HttpEntity entity = params.getBodyEntity();
			byte[] body;
			String contentType;
			if (entity != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				entity.writeTo(buffer);
				body = buffer.toByteArray();
				contentType = entity.getContentType() == null ? null : entity.getContentType().getValue();
			} else {
				body = URLEncodedUtils.format(params.getBodyParams(), "UTF-8").getBytes("UTF-8");
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			}
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				IOUtils.closeQuietly(out);
			}
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			conn.disconnect();
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		return conn;
	}

	/**
	 * Copies until the end or a cancel; progress goes to the callback on the main thread when the
	 * size is known.
	 */
	private static <T> void copy(InputStream in, OutputStream out, final long total, long current,
			final HttpHandler<T> handler, final RequestCallBack<T> callBack) throws Exception {
		Handler main = new Handler(Looper.getMainLooper());
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			if (handler.isCancelled()) {
				throw new HttpException("cancelled");
			}
			out.write(buffer, 0, len);
			current += len;
			if (callBack != null && total > 0) {
				final long now = current;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!handler.isCancelled()) {
							callBack.onLoading(total, now, false);
						}
					}
				});
			}
		}
		out.flush();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).trim();
				}
			}
		}
		return "UTF-8";
	}
}
