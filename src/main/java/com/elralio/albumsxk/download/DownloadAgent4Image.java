/*
 * Runs a queue of album groups one at a time, and reports per group whether all of its images were
 * saved. The head of the queue is the running group. An MTaskHandler created for it starts as many
 * downloads as the manager's thread limit allows, starts one more after each success, and fails
 * the whole group on the first error by stopping downloads and deleting the album directory. On
 * success it saves the collected records and writes a mark file. It then signals managerHandler,
 * which removes the head and starts the next group or calls onFinish.
 */
package com.elralio.albumsxk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.elralio.albumsxk.databases.AlbumDLInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.utils.LogUtils;
import com.elralio.albumsxk.utils.NameUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 批量下载的下载代理类
 * */
public class DownloadAgent4Image {

	private Context mContext;
	private DownloadManager dlManager;
	/**
	 * The head stays queued while its group runs; managerHandler removes it when the group ends,
	 * and stopAll empties the queue.
	 */
	private LinkedList<GroupDownloadBean> taskQueue;
	/**
	 * The head seen by startNewGroupTask; MTaskHandler reads its id and task list.
	 */
	private GroupDownloadBean groupTask;
	private GroupDownloadCallback groupCallback;
	private MTaskHandler taskHandler;
	private Handler managerHandler;
	private static DownloadAgent4Image instance = null;
	
	//剩余存储空间提示阈值
	private static final int STORAGE_LIMIT = 200;
	private static final int MSG_A_GROUP_SUCCEED = 0;
	private static final int MSG_A_GROUP_FAILED = 1;
	private DownloadAgent4Image(Context context){
		taskHandler = null;
		groupCallback = null;
		mContext = context;
		dlManager = new DownloadManager(mContext);
		taskQueue = new LinkedList<GroupDownloadBean>();
		initManagerHandler();
	}
	/**
	 * Double-checked creation; the context from the first call is kept and later contexts are
	 * ignored.
	 */
	public static DownloadAgent4Image getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadAgent4Image.class) {
				if (instance == null) {
					instance = new DownloadAgent4Image(context);

				}
			}
		}
		return instance;
	}
	/**
	 * The callback replaces any earlier one and serves every queued group, including ones already
	 * waiting.
	 */
	public void addDownloadTask(List<GroupDownloadBean> list,GroupDownloadCallback callback){
		LogUtils.e(DownloadAgent4Image.class,"\u52a0\u8f7d\u4efb\u52a1\u5217\u8868");
		this.groupCallback = callback;
		if(list != null){
			//判断存储空间
			if(groupCallback != null ){
				
				int storage = StorageUtils.getAvailableStorage(mContext);
				// For example, 150 reports true, while 0 or 250 report false.
				groupCallback.onDiskState(storage>0&&storage<STORAGE_LIMIT);
			}
			// A group is running while the queue holds its head; new groups then wait behind it.
			boolean isIdle = taskQueue.isEmpty();
			if(taskQueue != null){
				taskQueue.addAll(list);
			}
			// An empty list added to an empty queue finishes at once.
			if(taskQueue.isEmpty()){
				if(groupCallback != null)
					groupCallback.onFinish();
			}else if(isIdle){
				// A new run starts only if the queue was empty before this call; otherwise the
				// running group's end starts the next.
				startNewGroupTask();
			}
		}
	}
	/**
	 * Stops the current group's downloads, deletes its album directory and clears the queue
	 * without calling onResult or onFinish.
	 */
	public void stopAll() {
		LogUtils.e(DownloadAgent4Image.class,"\u505c\u6b62\u6240\u6709\u4efb\u52a1\uff0c\u6e05\u7a7a\u4efb\u52a1\u5217\u8868");
		if (taskHandler != null) {
			taskHandler.stopAll();
		} 
		if (taskQueue != null) {
			taskQueue.removeAll(taskQueue);
		}
	}
	private void startNewGroupTask(){
		LogUtils.e(DownloadAgent4Image.class,"\u53d6\u51fa\u4e00\u4e2a\u4e13\u8f91\u5f00\u59cb\u4e0b\u8f7d");
		if(taskQueue != null){
			// peek, not poll, so the group remains at the head until managerHandler handles its
			// outcome.
			groupTask = taskQueue.peek();
		}
		// A new handler per group gives fresh counters, index and save list.
		taskHandler = new MTaskHandler();
		taskHandler.start();
	}
	class MTaskHandler extends Handler {

		private MTaskHandler mHandler;
		private final int MSG_M_GROUP_TASK_START = 0;
		private final int MSG_M_GROUP_TASK_FAILED = 2;
		private final int MSG_M_GROUP_TASK_SUCCEED = 3;
		private final int MSG_M_A_DOWNLOAD_FAILED = 4;
		private final int MSG_M_A_DOWNLOAD_SUCCEED = 5;

		/**
		 * Downloads not yet counted as succeeded; hasNewTask lowers it on each success, and zero
		 * ends the group.
		 */
		private int mTasksCount;
		private List<DownloadBean> mTaskList;
		private List<AlbumDLInfo> saveList;
		private String mAlbumPath;
		private boolean isGroupTaskDone = false;
		/**
		 * Position in mTaskList of the next download to start.
		 */
		private int downloadIndex = 0;
		public MTaskHandler() {
			mHandler = this;
			saveList = new ArrayList<AlbumDLInfo>();
		}

		public void start() {
			if (groupTask != null) {
				mTaskList = groupTask.getTaskList();
				if (mTaskList != null && mTaskList.size() > 0) {
					LogUtils.e(DownloadAgent4Image.class,"\u83b7\u53d6\u4e13\u8f91\u56fe\u7247\u5217\u8868"+mTaskList.size());
					mTasksCount = mTaskList.size();
					mAlbumPath = NameUtils.getAlbumFromStorage(mContext,groupTask.getId()).getAbsolutePath();
					//先清除数据库中存在的相应的记录
					DBOperateUtils.removeAlbumDLInfoWithFiles(mContext, groupTask.getId());
					
					
					mHandler.obtainMessage(MSG_M_GROUP_TASK_START).sendToTarget();
				} else {
					
					
					// A group with no images counts as succeeded, which saves an empty list and
					// still writes the mark file.
					mHandler.obtainMessage(MSG_M_GROUP_TASK_SUCCEED).sendToTarget();
					/*
					 * saveList为空，按成功处理：保存数据库并做标记
					 */
				}
			}
		}
		
		/**
		 * Stops every download in the manager, drops this handler's pending messages and deletes
		 * the album directory. The manager is then replaced, so the next group starts with a new
		 * one.
		 */
		public void stopAll(){
			try {
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler\u5168\u90e8\u505c\u6b62");
				if (dlManager != null) {
					dlManager.stopAllDownload();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				
				mHandler.removeCallbacksAndMessages(null);
				deleteUnfinishedFiles();
			}
			dlManager = new DownloadManager(mContext);
			mHandler = null;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_M_GROUP_TASK_START:
				isGroupTaskDone = false;
				if (saveList != null) {
					// Records from an earlier start of this handler are dropped before the first
					// downloads begin.
					saveList.removeAll(saveList);
				}
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler\u7b2c\u4e00\u7ec4\u4e0b\u8f7d");
				addNewTasks(true);
				break;
			case MSG_M_GROUP_TASK_FAILED:
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler \u672c\u4e13\u8f91\u5931\u8d25");
				// One failed download is enough; first one tells managerHandler, later ones find
				// the flag set and do nothing.
				synchronized(MTaskHandler.class){
				// Several downloads can fail in one group; the flag makes only the first one
				// report the group as failed and stop the group's other downloads.
				if(!isGroupTaskDone){
					managerHandler.obtainMessage(MSG_A_GROUP_FAILED).sendToTarget();
					isGroupTaskDone  = true;
					stopAll();
				}
				}
				break;
			case MSG_M_GROUP_TASK_SUCCEED:
				isGroupTaskDone = true;
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler \u672c\u4e13\u8f91\u6210\u529f");
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler  \u4fdd\u5b58\u6570\u636e\u5e93,\u5e76\u5728\u6587\u4ef6\u91cc\u505a\u6807\u8bb0");
				
				// Saves the records gathered by each onSuccess, then marks the album as complete.
				DBOperateUtils.saveAllAlbumDLInfo(mContext, saveList);
				NameUtils.createMarkFileInAlbum(mContext, groupTask.getId());

				
				managerHandler.obtainMessage(MSG_A_GROUP_SUCCEED)
						.sendToTarget();
				break;
			case MSG_M_A_DOWNLOAD_FAILED:
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler  \u4e00\u5f20\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff0c\u672c\u4e13\u8f91\u5931\u8d25");
				mHandler.obtainMessage(MSG_M_GROUP_TASK_FAILED).sendToTarget();
				break;
			case MSG_M_A_DOWNLOAD_SUCCEED:
				LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler \u5b8c\u6210\u4e00\u5f20\u56fe\u7247\u4e0b\u8f7d");
				// hasNewTask counts this success. With 5 images, successes one to four return true
				// and may start another, and the fifth returns false and ends the group. When the
				// count is above zero but every image has started, addNewTasks starts nothing and
				// waits for downloads still running.
				if (hasNewTask()) {
					LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler \u5206\u53d1\u65b0\u4e0b\u8f7d\u4efb\u52a1");
					addNewTasks(false);
				}
				else
					mHandler.obtainMessage(MSG_M_GROUP_TASK_SUCCEED)
							.sendToTarget();
				break;
			}
		}

		private void addNewTasks(boolean isFirst){
			DownloadBean bean;
			if(dlManager != null){
			if(mTaskList != null){
			if(isFirst){
				
				// The first batch is the smaller of the thread limit and the image count. With
				// limit 3 and 10 images the index becomes 2, images 0 to 2 start, and it then
				// moves to 3, the next to start.
				downloadIndex = dlManager.getMaxDownloadThread()<mTasksCount?dlManager.getMaxDownloadThread():mTasksCount;
				downloadIndex--;
				for(int i=0;i<=downloadIndex;i++){
					bean = mTaskList.get(i);
					doDownload(bean);
				}
				downloadIndex++;
			}else{
				LogUtils.e("index="+downloadIndex+"||mTaskscount="+mTaskList.size());
				// Keeps the index from passing the list's end once every image has been started.
				if(downloadIndex < mTaskList.size()){
					bean = mTaskList.get(downloadIndex);
					doDownload(bean);
					downloadIndex++;
				}
			}
			}
			}
		}
		private void doDownload(final DownloadBean bean){
			final String name = bean.getName();
			// A name leading outside the album directory counts as a failed download and so fails
			// the whole group.
			if (!isInsideDir(mAlbumPath, name)) {
				mHandler.obtainMessage(MSG_M_A_DOWNLOAD_FAILED).sendToTarget();
				return;
			}
			final DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setDownloadUrl(bean.getUrl());
			downloadInfo.setAutoRename(false);
			downloadInfo.setAutoResume(true);
			downloadInfo.setFileName(name);
			downloadInfo.setFileSavePath(mAlbumPath+"/"+name);
			try {
				dlManager.addNewDownload(downloadInfo,
						new RequestCallBack<File>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								mHandler.obtainMessage(
										MSG_M_A_DOWNLOAD_FAILED).sendToTarget();
								try {
									dlManager.removeDownload(downloadInfo);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// 保存到列表,等全部完成后，一起保存
								AlbumDLInfo info = new AlbumDLInfo();
								info.setAlbum_id(groupTask.getId());
								info.setImage_id(bean.getId());
								info.setImage_name(name);
								info.setImage_url(bean.getUrl());
								// The size is taken from the file the download wrote.
								info.setImage_size(responseInfo.result.length());
								saveList.add(info);

								mHandler.obtainMessage(
										MSG_M_A_DOWNLOAD_SUCCEED).sendToTarget();
								try {
									dlManager.removeDownload(downloadInfo);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (DbException e) {
				e.printStackTrace();
			}
		
		}
		/**
		 * Synchronized because each success message lowers the shared count here.
		 */
		private synchronized boolean hasNewTask() {
			mTasksCount--;
			LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler  \u5269\u4f59\u5f85\u5b8c\u6210  count=" + mTasksCount);
			return mTasksCount > 0;
		}

		/**
		 * 下载失败或取消后，清除未下载完成的本地文件
		 * */
		private void deleteUnfinishedFiles() {
			LogUtils.e(DownloadAgent4Image.class,"\u4e0b\u8f7dhandler  \u6e05\u9664\u672a\u4e0b\u8f7d\u5b8c\u6210\u7684\u672c\u5730\u6587\u4ef6");
			// Hands the whole album directory to StorageUtils.deleteFiles, so images already
			// finished are removed too.
			if (mAlbumPath != null) {
				File f = new File(mAlbumPath);
				if (f.exists()) {
					StorageUtils.deleteFiles(f);
				}
			}
		}
	}

	/**
	 * Same check as the custom agent's: canonical paths with a trailing separator, and an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			String path = new File(dir + "/" + name).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void initManagerHandler(){
		LogUtils.e(DownloadAgent4Image.class,"\u63a7\u5236\u8c03\u914dhandler\u521d\u59cb\u5316");
		// Built with the no-argument Handler, so it runs on the Looper of the thread that created
		// the singleton.
		managerHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_A_GROUP_SUCCEED:
					if(taskQueue.size()>0){
						// The finished group is removed and its id is reported through onResult.
						GroupDownloadBean finished = taskQueue.poll();
						if(groupCallback!=null)
							groupCallback.onResult(finished.getId());
					}
					if(taskQueue.size()>0){
						startNewGroupTask();
					}else if(groupCallback!=null)
						groupCallback.onFinish();
					break;
				case MSG_A_GROUP_FAILED:
					if(taskQueue.size()>0){
						// A failed group is removed without onResult, so onResult reports only
						// groups that succeeded.
						taskQueue.poll();
					}
					if(taskQueue.size()>0){
						// The next queued group starts, and onFinish follows only when the queue
						// is empty.
						startNewGroupTask();
					}else if(groupCallback!=null)
						groupCallback.onFinish();
					break;
				}
			}
			
			
		};
	}
}
