/*
 * Buffers usage data and uploads it on a single background thread. The public calls from the agent
 * only post messages: SessionHandler turns them into database rows through DataProvider, and
 * UploadHandler runs a pause countdown. Both handlers are bound to the same looper, so their
 * messages run one after another and the static state they share is never touched concurrently.
 * checkInstallStart asks DataProvider whether this is the first start after install. An onPause
 * starts a five-tick countdown; an onResume before it finishes cancels it. When the countdown
 * ends, one upload record is built, queued in the retry table and sent.
 */
package com.elralio.analysis.agent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.elralio.analysis.data.DataProvider;
import com.elralio.analysis.form.EventException;
import com.elralio.analysis.form.Format;
import com.elralio.analysis.form.Mcallback;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MainController {
	public static final int MSG_COUNTING = 5;
	public static final int MSG_START_COUNT = 6;
	public static final int MSG_END_COUNT = 7;
	public static final int MSG_START_UPLOAD = 8;
	public static final int MSG_UPLOADING = 9;
	/**
	 * a pause with its running time
	 */
	private static final int MSG_ONPAUSE = 1;
	/**
	 * a self-defined event
	 */
	private static final int MSG_ONEVENT = 2;
	/**
	 * check whether this is the start after installing
	 */
	private static final int MSG_ONINSTALL = 3;
	/**
	 * the result of installing start state
	 */
	private static final int MSG_INSTALL_CHECKOVER = 4;
	/**
	 * Written by SessionHandler when the install check returns and read by UploadHandler when it
	 * builds an upload; the shared looper keeps these accesses in order.
	 */
	private static boolean isInstalled = false;
	private static int tickCount = 0;
	private static boolean isCounting = false;

	/**
	 * The thread is started as soon as the field is initialised, so its looper exists before
	 * sessionHandler and uploadHandler are built from it.
	 */
	private HandlerThread handlerThread=getThread("datadigger");
	private SessionHandler sessionHandler = new SessionHandler(handlerThread.getLooper());
	private UploadHandler uploadHandler ;

	static DataProvider dp;

	public MainController(Context context) {
		// UploadHandler.getInstance keeps its first instance, so on later calls the looper passed
		// here is ignored; it also fills the static dp that both handlers read.
		uploadHandler = UploadHandler.getInstance(context, handlerThread.getLooper());
		dp=DataProvider.getInstance(context);
	}
	private HandlerThread getThread(String name) {
		HandlerThread handlerThread = new HandlerThread(name+System.currentTimeMillis(), Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		return handlerThread;
	}

	public void checkInstallStart() {
		if(sessionHandler != null){
		sessionHandler.obtainMessage(MSG_ONINSTALL).sendToTarget();
		
		}

	}
	/**
	 * Runs only when the install check returns no result: both handlers drop their pending
	 * messages and the shared looper is stopped, so no later event or upload on this controller is
	 * handled.
	 */
	private void endAll() {
		Log.e("","END ALL");
		if(handlerThread!=null&&handlerThread.isAlive()){
			sessionHandler.quit();
			uploadHandler.quit();	
			handlerThread.quit();
		}
	}

	public void onEvent(String keyword, String value) {
		try {
			String event = Format.formatEvent(keyword, value);
			if(sessionHandler != null){
				// TYPE_EVENT marks a keyword/value event that is stored as its own row; TYPE_COUNT
				// marks a keyword that is counted.
				sessionHandler.obtainMessage(MSG_ONEVENT, Format.TYPE_EVENT, 0, event).sendToTarget();
			}
		} catch (EventException e) {
			e.printStackTrace();
		}

	}

	public void onEvent(String keyword) {
		if(sessionHandler != null){
		sessionHandler.obtainMessage(MSG_ONEVENT, Format.TYPE_COUNT, 0, keyword).sendToTarget();
		}
	}

	public void onPause(long tm, long span) {
		// The span is rounded up to whole seconds, e.g. 4200 ms gives ceil(4.2) = 5 and 4000 ms
		// gives 4.
		int seconds = (int) Math.ceil(span / 1000.0);
		if(sessionHandler != null){
		sessionHandler.obtainMessage(MSG_ONPAUSE, seconds, 0, tm).sendToTarget();
		}
		if(uploadHandler != null){
		// Each pause restarts the upload countdown from zero.
		uploadHandler.obtainMessage(MSG_START_COUNT).sendToTarget();
		}

	}

	public void onResume() {
		if(uploadHandler != null){
		// Cancelling the countdown here means an upload only starts after the app has stayed
		// paused for the full five ticks.
		uploadHandler.obtainMessage(MSG_END_COUNT).sendToTarget();
		}
	}

	class SessionHandler extends Handler {
		public SessionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_ONPAUSE:
				Log.e("","计时事件"+msg.obj);
				if(dp != null){
				if (msg.obj instanceof Long) {
					dp.saveOnceUsingInterval(msg.arg1, (Long) msg.obj);
				}
				}
				break;
			case MSG_ONEVENT:
				Log.e("","自定义事件"+msg.obj);
				if(dp != null){
				if (msg.obj instanceof String) {
					dp.saveEvent(msg.arg1, (String) msg.obj);
				} 				
				}
				break;
			case MSG_ONINSTALL:
				Log.e("","安装启动监测");
				if(dp != null){
				dp.checkInstallingStart(new Mcallback(this,
						MSG_INSTALL_CHECKOVER));
				}
				break;
			case MSG_INSTALL_CHECKOVER:		
				// A null result means DataProvider could not build the user and app
				// identification.
				if(msg.obj==null){
					Log.e("","安装启动信息获取错误");
					endAll();
					break;
				}
				// true means the identification row was created just now (first start after
				// install); false means it already existed.
				if(msg.obj instanceof Boolean){						
					if((Boolean) msg.obj){
						Log.e("","安装启动");
						isInstalled=true;
					}else{
						Log.e("","非安装启动");
						isInstalled=false;
					}					
				}
				break;
			}
		}
		public void quit(){
			removeCallbacksAndMessages(null);
		}
	}

	static class UploadHandler extends Handler {
		public static UploadHandler instance;
		private static HttpUtils httpUtils;
		/**
		 * Each run queues one MSG_COUNTING a second later, so ticks are spaced about one second
		 * apart.
		 */
		Runnable timeCounter = new Runnable() {
			@Override
			public void run() {
				sendEmptyMessageDelayed(MSG_COUNTING, 1000);
			}
		};

		private UploadHandler(Looper looper) {
			super(looper);
		}

		public static UploadHandler getInstance(Context context, Looper looper) {
			if (instance == null) {
				instance = new UploadHandler(looper);
			}
			if (dp == null) {
				dp = DataProvider.getInstance(context);
			}
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			return instance;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTING:
				tickCount++;
				Log.e("","计时==>"+tickCount);
				// Example: after MSG_START_COUNT, ticks 1 to 4 each repost timeCounter, and tick 5
				// (about five seconds after the pause) starts the upload and posts no further
				// tick.
				if (tickCount >= 5) {
					startUpload(isInstalled);
				} else {
					// isCounting is cleared by MSG_END_COUNT, which stops a tick that was already
					// queued from rescheduling.
					if (isCounting) {
						post(timeCounter);
					}
				}
				break;
			case MSG_START_COUNT:
				tickCount = 0;
				post(timeCounter);
				isCounting = true;
				Log.e("","启动计时");
				break;
			case MSG_END_COUNT:
				tickCount = 0;
				removeCallbacks(timeCounter);
				removeMessages(MSG_COUNTING);
				isCounting = false;
				Log.e("","终止计时");
				break;
			case MSG_START_UPLOAD:
				Log.e("","开始上传");
				if(dp != null){
				// RETRY_START_ID means no row to delete; the first queued record is fetched and sent.
				dp.getRetryInfo(new Mcallback(this, MSG_UPLOADING), Format.RETRY_START_ID);
				}
				break;
			case MSG_UPLOADING:
				Log.e("","上传====>>ID="+msg.arg1);
				if (msg.obj instanceof String) {
					upload((String) msg.obj, msg.arg1);
				}
				break;
			}
		}

		public void startUpload(boolean isInstall) {
			String deviceInfo = null;
			if (isInstall) {
				// Device details are included only on the first start after install.
				deviceInfo = dp.getDeviceInfo();
			}
			// getRunningTimeInfo and getEventInfo clear their tables as they read, so each record
			// carries only what was gathered since the previous one.
			String encodedData = Format.getEncodedData(dp.getHeaderInfo(),
					deviceInfo, dp.getRunningTimeInfo(), dp.getEventInfo());
			if(dp != null){
			// The record is queued before sending, so a failed send leaves it in the retry table
			// for the next upload pass.
			dp.saveRetryData(encodedData);
			}
			obtainMessage(MSG_START_UPLOAD).sendToTarget();
		}

		public void upload(String data, final int id) {
			String url = "http://collector.example";
			RequestParams params = new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(data));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(httpUtils!=null){
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("","发送成功================\n" + responseInfo.statusCode);
							if(dp != null){
							// Deletes the row that was just sent and fetches the next one, so the
							// retry queue is sent one row at a time; when it is empty the reply
							// carries no String and the chain stops.
							dp.getRetryInfo(new Mcallback(UploadHandler.this, MSG_UPLOADING), id);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The row is not deleted on failure, so it stays queued.
							Log.e("","发送失败================" + msg + "|" + error);

						}
					});
			Log.e("","开始上传数据");
				
			}		
			
		}
		public void quit(){
			removeCallbacksAndMessages(null);
		}
	}

}
