/*
 * Starts services of a fixed family of companion packages by explicit component name, skipping the
 * running package. The component list comes from a local database table refreshed from a remote
 * JSON list at most every 15 days; if the table is empty or unreadable, a built-in list is used.
 * The refresh time is saved only after a successful parse, so a failed download is retried on the
 * next call. Whatever the refresh outcome, the services are then started from the database.
 */
package com.elralio.albumsxk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elralio.albumsxk.databases.DbHelper;
import com.elralio.albumsxk.databases.ServiceInfo;
import com.elralio.albumsxk.identification.DataRequstUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartServiceUtils {

	/**
	 * Preference key for the last successful refresh time in milliseconds; read with default 0, so
	 * the first call always refreshes.
	 */
	private static final String SP_LAST_CHECK_TIME_SERVICE = "elralio_check_service_time";

	/**
	 * 去启动其余应用的service
	 * 
	 * @param context
	 *            上下文
	 */
	public static void startOtherService(final Context context) {
		long last_time_service = SharedPrefreUtils.getLong(context, SP_LAST_CHECK_TIME_SERVICE, 0L);
		// The interval is 1000*60*60*24*15 = 1,296,000,000 ms, which still fits in an int.
		// Math.abs means a clock moved back by more than 15 days also triggers a refresh.
		if (Math.abs(System.currentTimeMillis() - last_time_service) > 1000 * 60 * 60 * 24 * 15) {// 每间隔15天
			// Without a network the refresh is skipped and the stored list is used directly.
			if (NetWorkUtils.isNetworkAvailable(context))
			{
				// The request is started from a new thread; the callbacks start the services once
				// the response is handled, on success and on failure alike.
				new Thread(new Runnable() {

					@Override
					public void run()
					{
						String url = "http://update-info.example"
								+ DataRequstUtils.getRequestHeader("clslist");
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo)
									{
										// 解析json
										parseServiceInfo(context, responseInfo.result);
										// Parsing runs first so the services started here come
										// from the freshly saved list.
										startOtherServiceFromDb(context);
									}

									@Override
									public void onFailure(HttpException error, String msg)
									{
										startOtherServiceFromDb(context);
									}
								});
					}
				}).start();
			} else
			{
				startOtherServiceFromDb(context);
			}
		} else {
			startOtherServiceFromDb(context);
		}
	}

	/**
	 * 从数据库启动其他应用的service 这边需要排除当前应用的包名
	 * 
	 * @param context
	 */
	static void startOtherServiceFromDb(Context context) {
		List<ServiceInfo> listInfos = getAllServiceInfo(context);
		// A null result means the query failed; that or an empty table falls back to the built-in
		// list.
		if (null == listInfos || listInfos.isEmpty())
		{
			listInfos = getDefaultService(context);
		}
		for (ServiceInfo serviceInfo : listInfos)
		{
			startOtherService(context, serviceInfo.getPkgName(),
					serviceInfo.getClassName());
		}
	}

	/**
	 * 根据包名启动service
	 * 
	 * @param pkgName
	 */
	private static void startOtherService(Context context, String pkgName,
			String className) {
		ComponentName componetName = new ComponentName(pkgName, className);
		try
		{
			// Any exception while starting is swallowed, so one component cannot stop the loop
			// over the rest.
			Intent intent = new Intent();
			intent.setComponent(componetName);
			context.startService(intent);
		} catch (Exception e)
		{
		}
	}

	/**
	 * 获取默认的service信息
	 * 
	 * @return
	 */
	private static List<ServiceInfo> getDefaultService(Context context) {
		String[] str_pkgname = { "com.elralio.albumsxk", "com.elralio.weathertv", "com.elralio.hispeed" };
		String[] strClassName = { "com.elralio.albumsxk.screensaver.ServiceScreenSaver", "com.elralio.weathertv.service.ScrollService",
				"com.elralio.hispeed.MainService" };
		List<ServiceInfo> tmpList = new ArrayList<ServiceInfo>();
		for (int i = 0; i < str_pkgname.length; i++)
		{
			// The two arrays are paired by index. The running package is left out, compared
			// case-insensitively, so the list has two entries when run from one of these packages.
			if (!context.getPackageName().equalsIgnoreCase(str_pkgname[i]))
			{
				ServiceInfo tmpInfo = new ServiceInfo();
				tmpInfo.setPkgName(str_pkgname[i]);
				tmpInfo.setClassName(strClassName[i]);
				tmpList.add(tmpInfo);
			}
		}
		return tmpList;
	}

	// ===============================================================================
	// 获取服务信息
	// ===============================================================================
	/**
	 * 全部查询服务信息
	 * 
	 * @param context
	 * @return
	 */
	private static List<ServiceInfo> getAllServiceInfo(Context context) {
		DbUtils db = DbHelper.getDbUtils(context);
		List<ServiceInfo> list = null;
		try
		{
			// Rows for the running package are excluded here, so the remote list may include it;
			// on a database error null is returned.
			list = db.findAll(Selector.from(ServiceInfo.class).where("pkgName", "!=", context.getPackageName()));
		} catch (DbException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析从服务器获取到的json数据
	 * 
	 * @param jsonString
	 */
	public static void parseServiceInfo(final Context context, final String jsonString) {
		if (jsonString == null || jsonString.isEmpty())
		{
			return;
		}
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj != null)
			{
				// Expects an object whose "list" array holds entries with "pkg_name" and
				// "class_name". A missing key in any entry throws JSONException, which drops the
				// whole update and leaves the table and refresh time untouched; an empty array
				// also changes nothing.
				JSONArray jsonArrs = jsonObj.getJSONArray("list");
				if (jsonArrs != null && jsonArrs.length() > 0)
				{
					int size = jsonArrs.length();
					List<ServiceInfo> listInfos = new ArrayList<ServiceInfo>();
					for (int i = 0; i < size; i++)
					{
						JSONObject subObj = jsonArrs.getJSONObject(i);
						ServiceInfo serviceInfo = new ServiceInfo();
						serviceInfo.setPkgName(subObj.getString("pkg_name"));
						serviceInfo.setClassName(subObj.getString("class_name"));
						listInfos.add(serviceInfo);
					}
					updateAllServiceInfo(context, listInfos);
					SharedPrefreUtils.putLong(context, SP_LAST_CHECK_TIME_SERVICE, System.currentTimeMillis());
				}
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 更新服务信息到本地
	 * 
	 * @param context
	 */
	private static void updateAllServiceInfo(Context context, List<ServiceInfo> listInfos) {
		DbUtils db = DbHelper.getDbUtils(context);
		try
		{
			// The table is replaced, not merged. If saving fails after the delete, the table is
			// left empty and startOtherServiceFromDb falls back to the built-in list.
			db.deleteAll(ServiceInfo.class);
			db.saveAll(listInfos);
		} catch (DbException e)
		{
			e.printStackTrace();
		}
	}

}
