/*
 * A started, unbound service that decides when to show the screensaver. At creation it registers
 * ScreenOffReceiver for screen-off broadcasts, builds two package-name lookups (home-screen apps
 * and screensaver-trigger apps), and starts a timer. Every 3 seconds the timer reads the
 * foreground package, unless the screensaver is already up. If a trigger package is in front, the
 * screensaver starts at once. If a home-screen package stays in front for five minutes with no
 * music playing, the screensaver starts then. Each launch also needs the "screensaver_switch"
 * preference, which defaults to true. onDestroy undoes the timer and the receiver registration.
 */
package com.elralio.albumsxk.screensaver;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import com.elralio.albumsxk.ActivityScreenSaver;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.utils.JsonUtils;
import com.elralio.albumsxk.utils.NetWorkUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.id.AppId;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceScreenSaver extends Service
{
	// 共用参数
	private ScreenOffReceiver receiver;
	private Context mContext;
	/**
	 * This flag is set true in onCreate and false in onDestroy.
	 */
	public static boolean isRunning = false;
	/**
	 * Filled once by initDictionaryLists, from the database or from five built-in package names.
	 */
	private HashSet<String> defaultScreenSaverList = null;// 包含在默认的屏保程序字典里
	private List<String> launcherAppsList = null;
	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private final long MAX_TIMESPAN_STAY_LAUNCHER = 5 * 60 * 1000;// 停留在Launcher的最大超时时间（之后将自动启动屏保）
	/**
	 * This field and the next form the home-screen dwell state. Only checkScreenSaver, on the
	 * timer thread, reads or writes them.
	 */
	private boolean isStayInLaucher = false;
	private long timeStayInLaucher = 0;

	/**
	 * Created in onCreate and cancelled in onDestroy.
	 */
	private Timer timer = null; // 轮询检测前台Activity，用定时器
	
	
	public static void actionStart(Context context)
	{
		context.startService(new Intent(context, ServiceScreenSaver.class));
	}

	public ServiceScreenSaver()
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		mContext = ServiceScreenSaver.this;
		// The field is static, so it is shared across all instances.
		isRunning = true;
		
		receiver = new ScreenOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		// The receiver stays registered until onDestroy, so a screen-off while the service is
		// alive goes through ScreenOffReceiver's delayed launch.
		registerReceiver(receiver, filter);
		
		// The lookups must be built before the timer starts, because checkScreenSaver reads them
		// on every tick.
		initDictionaryLists();

		timer = new Timer();
		// The first check runs 3000 ms after creation, then one runs every 3000 ms on the Timer's
		// own thread.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (!ActivityScreenSaver.isRunning)
				{
					checkScreenSaver();
				}
			}
		}, 3000, 3000);
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// The order reverses onCreate: the flag is cleared, polling stops, then the broadcast
		// receiver is removed.
		isRunning = false;
		timer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 检测当前程序是否为Launcher 或者 在屏保程序列表内
	private void checkScreenSaver()
	{
		// An empty string comes back when the foreground package cannot be found. The empty string
		// is in neither lookup, so it counts as "not a launcher" and resets the dwell state.
		String topApp = getTopApp(mContext);

		if (launcherAppsList != null && launcherAppsList.contains(topApp))// 在主屏的情况
		{
			// 如果已经在桌面5分钟，则直接启动屏保（但也要排除正在播放音乐的情况）
			if (isStayInLaucher)
			{
				// The first home-screen tick only records the time. A later tick fires once 300000
				// ms have passed. If music is playing, the state is kept and the check repeats
				// every tick.
				if (System.currentTimeMillis() - timeStayInLaucher >= MAX_TIMESPAN_STAY_LAUNCHER && !isMusicActive())
				{
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(mContext, ActivityScreenSaver.class);
					
					if (!ActivityScreenSaver.isRunning)
					{
						//判断开关是否启动屏保
						boolean isEnableScreensaver = SharedPrefreUtils.getBoolean(mContext, "screensaver_switch", true);
			        	if (isEnableScreensaver) { mContext.startActivity(i); }
					}
					
					// 重置启动状态
					isStayInLaucher = false;
					timeStayInLaucher = 0;
				}

			}
			else
			{
				isStayInLaucher = true;
				timeStayInLaucher = System.currentTimeMillis();
			}
		}
		else
		{
			// Leaving the home screen, even for one tick, restarts the five-minute count.
			isStayInLaucher = false;
			timeStayInLaucher = 0;
			// Unlike the home-screen path, a trigger package launches the screensaver on the first
			// tick it is seen in front.
			if (defaultScreenSaverList != null && defaultScreenSaverList.contains(topApp))// 前台程序在列表内，启动屏保
			{
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(mContext, ActivityScreenSaver.class);

				if(!ActivityScreenSaver.isRunning)
				{
					//判断开关是否启动屏保
					boolean isEnableScreensaver = SharedPrefreUtils.getBoolean(mContext, "screensaver_switch", true);
		        	if (isEnableScreensaver) { mContext.startActivity(i); }
				}


			}
		}
	}
	// 判断是否有音乐播放
	private boolean isMusicActive()
	{
		AudioManager am = (AudioManager) (this.getSystemService(Context.AUDIO_SERVICE));
		return am.isMusicActive();
	}

	// 获取当前前台应用的包名

	public String getTopApp(Context context)
	{
		// Stays empty when no process matches or the task list is empty.
		String packageName = "";

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 21)
		{

			ActivityManager.RunningAppProcessInfo currentInfo = null;
			Field field = null;
			try
			{
				// Reads processState by reflection. If the lookup throws, field stays null, and
				// the getInt call below throws on every process; that exception is caught, so no
				// match is found.
				field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo app : appList)
			{
				// A candidate process must be foreground with an unknown importance reason, and
				// then have a process state equal to 2. The loop stops at the first match.
				if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
				{
					Integer state = null;
					try
					{
						state = field.getInt(app);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (state != null && state == 2)
					{
						currentInfo = app;
						break;
					}
				}
			}
			if (currentInfo != null)
			{
				// Only the first package in the matched process's package list is used.
				packageName = currentInfo.pkgList[0];
			}
			
		}
		else
		{
			// Below API 21, the package of the top activity of the most recent task is used
			// instead.
			List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
			if (rti != null && rti.size() > 0)
			{
				packageName = rti.get(0).topActivity.getPackageName();
			}
		}

		return packageName;
	}

	// 获取所有可以启动的Launcher
	private List<String> getLauncherApps(Context context)
	{
		List<String> apps = new ArrayList<>();

		final PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		// Lists every activity that answers the HOME intent, so the result holds one package name
		// per home activity (the same package can appear twice).
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo)
		{
			apps.add(ri.activityInfo.packageName);
		}

		return apps;
	}
	
	// 初始化 Launcher字典 和 默认的屏保字典
	private void initDictionaryLists()
	{
		// 加载程序启动器数据
		if (launcherAppsList == null)
		{
			launcherAppsList = getLauncherApps(mContext);
		}

		// 加载默认的屏保程序数据
		if (defaultScreenSaverList == null)
		{
			defaultScreenSaverList = new HashSet<String>();

			// 2.获取网络记录
			List<String> ssList = DBOperateUtils.findAllScreenSaverList(mContext);
			// An empty or null database list falls back to the built-in names.
			if (ssList == null || ssList.isEmpty())
			{
				// 3.添加默认值
				defaultScreenSaverList.add("com.xiaomi.tv.gallery");
				defaultScreenSaverList.add("com.duokan.screensaver");
				defaultScreenSaverList.add("com.baidu.dreams.screensaver");
				defaultScreenSaverList.add("com.zivoo.apps.photoalbum");
				defaultScreenSaverList.add("com.letv.screenflyter");
			}
			else
			{
				// 4.添加数据库存储的值
				defaultScreenSaverList.addAll(ssList);
			}

			// 5.查看更新

			// 网络获取更新列表
			long time = System.currentTimeMillis();

			// A fetch is made when there is no stored list, or when the last check time differs
			// from now by more than 604800000 ms (7 days, in either direction), and only if the
			// network is available.
			if (((ssList == null || ssList.isEmpty()) || Math.abs(time - SharedPrefreUtils.getLong(mContext, "checktime_screensaver")) > 7 * 24 * 60 * 60 * 1000) && NetWorkUtils.isNetworkAvailable(mContext))
			{
				HttpUtils http = new HttpUtils();
				// The channel id is added to the request as the cid parameter.
				String url = "http://update.example?act=scrpkg&cid=" + new AppId().CHANNEL_ID;

				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException exception, String msg)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String result = responseInfo.result;

						if (result != null && !result.isEmpty())
						{
							// The response goes to JsonUtils.parseScreenSaverList. This callback
							// does not change defaultScreenSaverList, which was already filled
							// above.
							JsonUtils.parseScreenSaverList(mContext, result);
						}

					}
				});
			}
		}
	}
	
}
