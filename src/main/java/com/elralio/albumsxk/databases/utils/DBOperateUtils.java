/*
 * Static helpers store, look up and delete locally cached ads, albums, per-album read counts,
 * images, downloaded album images, screen-saver apps and loading ads through one shared xUtils
 * DbUtils handle. Each method first calls getDbUtils so the handle exists, then runs one query or
 * write. A DbException is caught and its stack trace printed, so callers see null, 0, an empty
 * list or no change instead of an exception. Ad, album, stats and image rows are scoped by a
 * typeJson value that callers pass along with ids, while download, screen-saver and loading-ad
 * rows are not.
 */
package com.elralio.albumsxk.databases.utils;

import android.content.Context;

import com.elralio.albumsxk.databases.AdInfo;
import com.elralio.albumsxk.databases.AlbumDLInfo;
import com.elralio.albumsxk.databases.AlbumInfo;
import com.elralio.albumsxk.databases.AlbumStatsInfo;
import com.elralio.albumsxk.databases.DbHelper;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.databases.LoadingAdInfo;
import com.elralio.albumsxk.databases.ScreenSaverInfo;
import com.elralio.albumsxk.utils.NameUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DBOperateUtils {
	/**
	 * Shared by every method and created lazily by getDbUtils; once set it is never replaced, so
	 * later Context arguments are ignored.
	 */
	private static DbUtils dbUtils;

	/**
	 * Must run before any use of dbUtils; only the first non-null result from DbHelper is kept.
	 */
	private static void getDbUtils(Context ctx) {
		if (null==dbUtils) {
			dbUtils = DbHelper.getDbUtils(ctx);
		}
	}

	public static void saveAllAdInfo(Context ctx,List<AdInfo> list) {
		getDbUtils(ctx);
		try {
			// Inserts every entry without checking for existing ad_id/typeJson pairs, so repeated
			// calls can store duplicates, unlike saveAdInfo.
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An ad row is identified by the pair ad_id plus typeJson, so the same ad_id may exist once
	 * per typeJson.
	 */
	public static void saveOrUpdateAdInfo(Context ctx,AdInfo info) {
		getDbUtils(ctx);
		try {
			AdInfo tmpInfo = dbUtils.findFirst(Selector.from(AdInfo.class).where("ad_id", "=", info.getAd_id()).and("typeJson", "=", info.getTypeJson()));
			if (null==tmpInfo) {
				dbUtils.save(info);
			}else {
				// Copying the stored primary key onto the incoming object makes the update below
				// hit the existing row rather than an unsaved id.
				info.setId(tmpInfo.getId());
				// Only these columns are written; any other field of info keeps its stored value.
				dbUtils.update(info, "ad_id","name","description","pic","link1","link1_text","link2","link2_text","company_id","company_name","company_logo","start_time","end_time","timestamp","typeJson");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Insert-only variant: an existing ad_id/typeJson row is left untouched even if info carries
	 * newer data.
	 */
	public static void saveAdInfo(Context ctx,AdInfo info) {
		getDbUtils(ctx);
		try {
			AdInfo tmpInfo = dbUtils.findFirst(Selector.from(AdInfo.class).where("ad_id", "=", info.getAd_id()).and("typeJson", "=", info.getTypeJson()));
			if (null==tmpInfo) {
				dbUtils.save(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every ad of that typeJson; ads of other types stay.
	 */
	public static void removeAllAdInfo(Context ctx,int typeJson) {
		getDbUtils(ctx);
		try {
			dbUtils.delete(AdInfo.class,WhereBuilder.b("typeJson","=",typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by ad_id and typeJson, not by the row's primary key.
	 */
	public static void removeAdInfoById(Context ctx,AdInfo adInfo) {
		getDbUtils(ctx);
		try {
			dbUtils.delete(AdInfo.class,WhereBuilder.b("ad_id","=",adInfo.getAd_id()).and("typeJson", "=", adInfo.getTypeJson()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAdInfoById(Context ctx,int ad_id,int typeJson) {
		getDbUtils(ctx);
		try {
			dbUtils.delete(AdInfo.class,WhereBuilder.b("ad_id","=",ad_id).and("typeJson", "=", typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update-only variant: when no row matches ad_id and typeJson nothing is inserted.
	 */
	public static void updateAdInfo(Context ctx,AdInfo info) {
		getDbUtils(ctx);
		try {
			AdInfo tmpInfo = dbUtils.findFirst(Selector.from(AdInfo.class).where("ad_id", "=", info.getAd_id()).and("typeJson", "=", info.getTypeJson()));
			if (null!=tmpInfo) {
				info.setId(tmpInfo.getId());
				dbUtils.update(info, "ad_id","name","description","pic","link1","link1_text","link2","link2_text","company_id","company_name","company_logo","start_time","end_time","timestamp","typeJson");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<AdInfo> findAllAdInfo(Context ctx,int typeJson) {
		List<AdInfo> list = null;
		getDbUtils(ctx);
		try {
			// Returns null when the query throws, so callers need to check for null as well as an
			// empty list.
			list = dbUtils.findAll(Selector.from(AdInfo.class).where("typeJson","=",typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static AdInfo findAdInfoById(Context ctx,int ad_id,int typeJson) {
		AdInfo adInfo = null;
		getDbUtils(ctx);
		try {
			adInfo = dbUtils.findFirst(Selector.from(AdInfo.class).where("ad_id","=",ad_id).and("typeJson", "=", typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return adInfo;
	}

	public static void saveAllAlbumInfo(Context ctx,List<AlbumInfo> list) {
		getDbUtils(ctx);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAllAlbumInfo(Context ctx,int typeJson) {
		getDbUtils(ctx);
		try {
			dbUtils.delete(AlbumInfo.class,WhereBuilder.b("typeJson","=",typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updateAllAlbumInfo(Context ctx,List<AlbumInfo> albumlist) {
		getDbUtils(ctx);
		try {
			// Writes only read_times, matching each row by its own primary key; each entity needs
			// its id set, such as objects obtained from the find methods.
			dbUtils.updateAll(albumlist,"read_times");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<AlbumInfo> findAllAlbumInfoSort(Context ctx,int typeJson) {
		List<AlbumInfo> list = null;
		getDbUtils(ctx);
		try {
			// Results are limited to one typeJson and sorted on read_times, in the direction the
			// false flag selects.
			list = dbUtils.findAll(Selector.from(AlbumInfo.class).where("typeJson", "=", typeJson).orderBy("read_times", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static AlbumInfo findAlbumInfoById(Context ctx,int album_id,int typeJson) {
		AlbumInfo albumInfo = null;
		getDbUtils(ctx);
		try {
			albumInfo = dbUtils.findFirst(Selector.from(AlbumInfo.class).where("album_id",
					"=", album_id).and("typeJson", "=", typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return albumInfo;
	}


	/************************************************** 相册点击统计 *************************************************/
	public static void saveOrUpdateAllAlbumStatsInfo(Context ctx,HashMap<Integer, Integer> mapReadTimes,int typeJson) {
		// Adds the click counts in mapReadTimes onto stored AlbumStatsInfo rows of the given
		// typeJson, one row per album_id.
		getDbUtils(ctx);
		try {

			// Iterates over a copy, so the caller's map is neither modified nor cleared by this
			// method.
			HashMap<Integer , Integer> mapTemp = new HashMap<Integer, Integer>(mapReadTimes);
			Integer albumId;
			for (Iterator<Integer> it = mapTemp.keySet().iterator(); it.hasNext();) {
				albumId = it.next();

				Integer times = mapTemp.get(albumId);

				// Null or non-positive counts are skipped and never create a row.
				if (times==null || times<=0) {
					continue;
				}
				AlbumStatsInfo albumStatsInfo = dbUtils.findFirst(Selector.from(AlbumStatsInfo.class)
						.where("album_id", "=", albumId).and("typeJson", "=", typeJson));

				if (null==albumStatsInfo) {
					albumStatsInfo = new AlbumStatsInfo();

					albumStatsInfo.setAlbum_id(albumId);
					albumStatsInfo.setReadCurrentTimes(times);
					albumStatsInfo.setTypeJson(typeJson);
					dbUtils.save(albumStatsInfo);
				}else {
					// Counts accumulate: a stored 5 plus a map value of 3 becomes 8, and only
					// readCurrentTimes is written.
					albumStatsInfo.setReadCurrentTimes(albumStatsInfo.getReadCurrentTimes()+times);
					dbUtils.update(albumStatsInfo, "readCurrentTimes");
				}
			}

			// Clears only the local copy; mapReadTimes keeps its entries.
			mapTemp.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void removeAllAlbumStatsInfo(Context ctx) {
		getDbUtils(ctx);
		try {
			// Removes stats of every typeJson at once, unlike the per-type removals above.
			dbUtils.deleteAll(AlbumStatsInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<AlbumStatsInfo> findAllAlbumStatsInfo(Context ctx) {
		List<AlbumStatsInfo> list = null;
		getDbUtils(ctx);
		try {
			// Returns stats of all types together, sorted on typeJson.
			list = dbUtils.findAll(Selector.from(AlbumStatsInfo.class).orderBy("typeJson", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/************************************************** 图片 *************************************************/

	public static void saveAllImgInfo(Context ctx,List<ImgInfo> list) {
		getDbUtils(ctx);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAllImgInfo(Context ctx,int typeJson) {
		getDbUtils(ctx);
		try {
			dbUtils.delete(ImgInfo.class,WhereBuilder.b("typeJson", "=", typeJson));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<ImgInfo> findAllImgInfoByAlbumId(Context ctx,int album_id,int typeJson) {
		List<ImgInfo> imgInfos = null;
		getDbUtils(ctx);
		try {
			// Images of one album and typeJson, sorted on the sort column.
			imgInfos = dbUtils.findAll(Selector.from(ImgInfo.class).where("album_id", "=", album_id)
					.and("typeJson", "=", typeJson).orderBy("sort", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return imgInfos;
	}

	/************************************************** 下载专辑 ************************************************/

	public static void saveAllAlbumDLInfo(Context ctx,List<AlbumDLInfo> list) {
		getDbUtils(ctx);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAlbumDLInfo(Context ctx,int album_id) {
		getDbUtils(ctx);
		try {
			// Download rows are keyed only by album_id, with no typeJson filter.
			dbUtils.delete(AlbumDLInfo.class,WhereBuilder.b("album_id", "=", album_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAlbumDLInfoWithFiles(Context ctx,int album_id) {
		// Database rows are removed before the album's files; a failed delete is only printed, so
		// file deletion still runs.
		DBOperateUtils.removeAlbumDLInfo(ctx, album_id);
		StorageUtils.deleteFiles(NameUtils.getAlbumFromStorage(ctx, album_id));
	}

	public static void removeAllAlbumDLInfoWithFiles(Context ctx) {
		DBOperateUtils.removeAllAlbumDLInfo(ctx);
		// Deletes the whole image storage location given by StorageUtils, not only files recorded
		// in AlbumDLInfo rows.
		StorageUtils.deleteFiles(StorageUtils.getImageStorage(ctx));
	}

	public static void removeAllAlbumDLInfo(Context ctx) {
		getDbUtils(ctx);
		try {
			dbUtils.deleteAll(AlbumDLInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<AlbumDLInfo> findAlbumDLInfoByAlbumId(Context ctx,int album_id) {
		List<AlbumDLInfo> tempList = null;
		getDbUtils(ctx);
		try {
			tempList = dbUtils.findAll(Selector.from(AlbumDLInfo.class)
					.where("album_id", "=", album_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	public static AlbumDLInfo findAlbumDLInfoByImageId(Context ctx,int album_id,int image_id) {
		AlbumDLInfo temp = null;
		getDbUtils(ctx);
		try {
			// Finds one downloaded image by the album_id and image_id pair; null when absent or on
			// failure.
			temp = dbUtils.findFirst(Selector.from(AlbumDLInfo.class)
					.where("album_id", "=", album_id)
					.and("image_id","=",image_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return temp;
	}


	/************************************************** 屏保应用 **************************************************/
	public static long findScreenSaverInfoTimeStamp(Context context){
		// Returns the timeStamp of the first stored ScreenSaverInfo row, or 0 when none exists or
		// the query fails.
		long tm = 0;
		getDbUtils(context);
		try {
			ScreenSaverInfo data = dbUtils.findFirst(Selector.from(ScreenSaverInfo.class));
			if(data != null){
				tm = data.getTimeStamp();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tm;
	}

	public static void saveAllScreenSaverInfo(Context context,List<ScreenSaverInfo> list){
		// A null or empty list returns before the database handle is touched.
		if(list == null || list.isEmpty()){
			return;
		}
		getDbUtils(context);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	//删除所有的屏保应用
	public static void removeAllScreenSaverInfo(Context context){
		getDbUtils(context);
		try {
			dbUtils.deleteAll(ScreenSaverInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<String> findAllScreenSaverList(Context context){
		getDbUtils(context);
		// The result is never null: a failed query or an empty table gives an empty list.
		List<String> list = new ArrayList<String>();
		try {
			List<ScreenSaverInfo> screens = dbUtils.findAll(ScreenSaverInfo.class);
			if(screens != null && !screens.isEmpty()){
				for(ScreenSaverInfo screen: screens){
					// Null entries are skipped so only package names of real rows are collected.
					if(screen == null){
						continue;
					}
					list.add(screen.getPackageName());
				}
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}


	/************************************************** 加载广告 **************************************************/
	public static long findLoadingAdInfoTimeStamp(Context context) {
		// Same rule as the screen-saver timestamp: 0 means no row or a failed read.
		long tm = 0;
		getDbUtils(context);
		try {
			LoadingAdInfo data = dbUtils.findFirst(Selector
					.from(LoadingAdInfo.class));
			if (data != null) {
				tm = data.getTimeStamp();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tm;
	}

	public static void saveAllLoadingAdInfo(Context context,
			List<LoadingAdInfo> list) {
		// Null or empty input is ignored without a database call.
		if (list == null || list.isEmpty()) {
			return;
		}
		getDbUtils(context);
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void removeAllLoadingAdInfo(Context context) {
		getDbUtils(context);
		try {
			dbUtils.deleteAll(LoadingAdInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	//根据position删除Loading
	public static void removeLoadingAdInfoByPosition(Context context,int position) {
		getDbUtils(context);
		try {
			// position is compared as text, so 3 is queried as "3".
			List<LoadingAdInfo> list = dbUtils.findAll(
					Selector.from(LoadingAdInfo.class)
					.where("position", "=", position + ""));
			if (list != null) {
				// Deletes the matched entities one by one through the handle; an empty result
				// deletes nothing.
				dbUtils.deleteAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updateLoadingAdInfoImagePath(Context context,
			LoadingAdInfo adInfo) {
		getDbUtils(context);
		// A null adInfo does nothing; otherwise only adImgPath is written to the row matched by
		// the entity's own id.
		if (adInfo != null) {
			try {
				dbUtils.update(adInfo, "adImgPath");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public static List<LoadingAdInfo> findAllLoadingAdInfo(Context context) {
		getDbUtils(context);
		List<LoadingAdInfo> list = null;
		try {
			list = dbUtils.findAll(LoadingAdInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<LoadingAdInfo> findAllLoadingAdInfoListByPosition(
			Context context, int position) {
		getDbUtils(context);
		List<LoadingAdInfo> list = null;
		try {
			// Same text comparison of position as in removeLoadingAdInfoByPosition; null is
			// returned when the query throws.
			list = dbUtils.findAll(Selector.from(LoadingAdInfo.class)
					.where("position", "=", position + ""));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
