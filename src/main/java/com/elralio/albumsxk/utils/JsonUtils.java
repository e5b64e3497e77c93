/*
 * Turns server JSON into database rows and preference values. parseMainJson and
 * parseScreenSaverJson fill the same ad, album and image tables and tell their rows apart by the
 * JSON_MAIN or JSON_SCREENSAVER type tag. Each skips the work when the feed timestamp matches the
 * one in preferences. Otherwise it replaces only its own type's rows, records totals and the fetch
 * time, and then prunes album downloads that neither feed lists any more. parseLoadingAdInfo
 * replaces the loading-ad rows and downloads their images again, and parseScreenSaverList replaces
 * the stored package list; both skip when the database already holds the feed's timestamp.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.elralio.albumsxk.databases.AdInfo;
import com.elralio.albumsxk.databases.AlbumInfo;
import com.elralio.albumsxk.databases.DbHelper;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.databases.LoadingAdInfo;
import com.elralio.albumsxk.databases.ScreenSaverInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.download.DownloadAgent4Custom;
import com.elralio.albumsxk.download.DownloadCallback;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Type tag written on every row from the main feed; removal calls pass it so that screensaver
	 * rows in the same tables stay.
	 */
	public static final int JSON_MAIN = 1;
	/**
	 * Type tag for screensaver rows, used the same way as JSON_MAIN so the two feeds never
	 * overwrite each other.
	 */
	public static final int JSON_SCREENSAVER = 2;

	/**
	 * Parses the main feed and, if its timestamp is new, rebuilds the main rows. All three lists
	 * are filled before any database call, so a missing key or a wrong type anywhere throws
	 * JSONException before rows or preferences change. The exception is printed and the method
	 * returns with the old data in place.
	 */
	public static void parseMainJson(String json, final Context context) {
		try {
			JSONObject jsonObjectMain = new JSONObject(json);
			int main_timestamp = jsonObjectMain.getInt("timestamp");
			// Compared against the timestamp saved by the last main feed that was applied.
			Integer main_get_timestamp = SharedPrefreUtils.getInt(context, "key_main_json_timestamp");
			// Any difference counts as new, not only a larger value: a feed with timestamp 100
			// arriving after one stored as 120 is still applied.
			if (main_timestamp != main_get_timestamp) {
				// The totals are stored as the feed gives them; they are not checked against the
				// sizes of the lists.
				int main_album_total = jsonObjectMain.getInt("album_total");
				int main_ad_total = jsonObjectMain.getInt("ad_total");
				List<AdInfo> adInfos = new ArrayList<>();
				List<AlbumInfo> albumInfos = new ArrayList<>();
				List<ImgInfo> imgInfos = new ArrayList<>();
				JSONArray jsonArray_ad_list = jsonObjectMain.getJSONArray("ad_list");
				for (int i = 0; i < jsonArray_ad_list.length(); i++) {
					JSONObject jsonObject_adInfo = jsonArray_ad_list.getJSONObject(i);
					AdInfo adInfo = new AdInfo();
					adInfo.setAd_id(jsonObject_adInfo.getInt("id"));
					adInfo.setName(jsonObject_adInfo.getString("name"));
					adInfo.setDescription(jsonObject_adInfo.getString("description"));
					adInfo.setPic(jsonObject_adInfo.getString("pic"));
					adInfo.setLink1(jsonObject_adInfo.getString("link1"));
					adInfo.setLink1_text(jsonObject_adInfo.getString("link1_text"));
					adInfo.setLink2(jsonObject_adInfo.getString("link2"));
					adInfo.setLink2_text(jsonObject_adInfo.getString("link2_text"));
					adInfo.setCompany_id(jsonObject_adInfo.getInt("company_id"));
					adInfo.setCompany_name(jsonObject_adInfo.getString("company_name"));
					adInfo.setCompany_logo(jsonObject_adInfo.getString("company_logo"));
					adInfo.setStart_time(jsonObject_adInfo.getInt("start_time"));
					adInfo.setEnd_time(jsonObject_adInfo.getInt("end_time"));
					adInfo.setTimestamp(jsonObject_adInfo.getInt("timestamp"));
					adInfo.setTypeJson(JSON_MAIN);
					LogUtils.e(adInfo.toString());
					adInfos.add(adInfo);
				}
				JSONArray jsonArray_album_list = jsonObjectMain.getJSONArray("album_list");
				for (int i = 0; i < jsonArray_album_list.length(); i++) {
					JSONObject jsonObject_album = jsonArray_album_list.getJSONObject(i);
					AlbumInfo albumInfo = new AlbumInfo();
					albumInfo.setAlbum_id(jsonObject_album.getInt("id"));
					albumInfo.setName(jsonObject_album.getString("name"));
					albumInfo.setCate_id(jsonObject_album.getInt("cate_id"));
					// Each refresh resets the read count to 0 for every album of this feed,
					// because the rows are rebuilt from the parsed data.
					albumInfo.setRead_times(0);
					albumInfo.setStart_time(jsonObject_album.getInt("start_time"));
					albumInfo.setEnd_time(jsonObject_album.getInt("end_time"));
					albumInfo.setTimestamp(jsonObject_album.getInt("timestamp"));
					albumInfo.setTypeJson(JSON_MAIN);
					JSONArray jsonArray_img_list = jsonObject_album.getJSONArray("img_list");
					for (int j = 0; j < jsonArray_img_list.length(); j++) {
						JSONObject jsonObject_img = jsonArray_img_list.getJSONObject(j);
						ImgInfo imgInfo = new ImgInfo();
						// Images carry their album's id as the link between the two tables; the
						// inner loop walks only this album's own img_list.
						imgInfo.setAlbum_id(albumInfo.getAlbum_id());
						imgInfo.setImg_id(jsonObject_img.getInt("id"));
						imgInfo.setImage_operate_id(jsonObject_img.getInt("image_operate_id"));
						imgInfo.setTitle(jsonObject_img.getString("title"));
						imgInfo.setDescription(jsonObject_img.getString("description"));
						imgInfo.setAlign(jsonObject_img.getInt("align"));
						imgInfo.setSort(jsonObject_img.getInt("sort"));
						imgInfo.setFile_md5(jsonObject_img.getString("file_md5"));
						imgInfo.setFile_suffix(jsonObject_img.getString("file_suffix"));
						// The stored name is built from the checksum, e.g. file_md5 "ab12" gives
						// "hab12.h"; file_suffix is kept in its own field and is not part of the
						// name.
						imgInfo.setFile_name("h" + imgInfo.getFile_md5() + ".h");
						imgInfo.setTimestamp(jsonObject_img.getInt("timestamp"));
						imgInfo.setUrl(jsonObject_img.getString("url"));
						imgInfo.setAd_id(jsonObject_img.getInt("ad_id"));
						// The tags array is stored as its JSON text, e.g. ["a","b"].
						imgInfo.setTags(jsonObject_img.getJSONArray("tags")
								.toString());
						imgInfo.setTypeJson(JSON_MAIN);
						LogUtils.e(imgInfo.toString());
						imgInfos.add(imgInfo);
					}
					LogUtils.e(albumInfo.toString());
					albumInfos.add(albumInfo);
				}
				// Removals come before saves, so ids that the new feed dropped do not linger. Each
				// removal is limited to this type. An empty ad_list or album_list still clears
				// this type's rows.
				DBOperateUtils.removeAllAdInfo(context, JSON_MAIN);
				DBOperateUtils.saveAllAdInfo(context, adInfos);
				DBOperateUtils.removeAllAlbumInfo(context, JSON_MAIN);
				DBOperateUtils.removeAllImgInfo(context, JSON_MAIN);
				DBOperateUtils.saveAllAlbumInfo(context, albumInfos);
				DBOperateUtils.saveAllImgInfo(context, imgInfos);
				// The timestamp is saved only after the rows, so a parse failure keeps the old
				// timestamp and the next call tries again.
				SharedPrefreUtils.putInt(context, "key_main_json_timestamp", main_timestamp);
				SharedPrefreUtils.putInt(context, "key_main_json_album_total", main_album_total);
				SharedPrefreUtils.putInt(context, "key_main_json_ad_total", main_ad_total);
				// The check time is recorded in both branches, so it marks the last check whether
				// or not the data changed.
				SharedPrefreUtils.putLong(context, "key_mian_get_timeinterval",
						System.currentTimeMillis());
				// Started only after the saves have run on the calling thread, so the query sees
				// the new AlbumInfo rows; the file deletions then happen off the caller's thread.
				new Thread() {
					@Override
					public void run() {
						DbUtils dbUtils = DbHelper.getDbUtils(context);
						try {
							SqlInfo sqlInfo = new SqlInfo();
							// Finds downloaded albums with no AlbumInfo row of either type.
							// Example: download rows for albums 5 and 7 while AlbumInfo lists only
							// 7 yields 5. The check spans both feeds, so an album still listed by
							// the other feed keeps its files.
							String sql = "select album_id from AlbumDLInfo where album_id not in(select album_id from AlbumInfo group by album_id) group by album_id;";
							LogUtils.e(sql);
							sqlInfo.setSql(sql);
							List<DbModel> result = dbUtils.findDbModelAll(sqlInfo);
							for (DbModel m : result) {
								LogUtils.e("可以删除的专辑" + m.getInt("album_id"));
								DBOperateUtils.removeAlbumDLInfoWithFiles(context, m.getInt("album_id"));
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			else {
				// Unchanged feed: only the check time is refreshed, and no rows, totals or
				// downloads are touched.
				SharedPrefreUtils.putLong(context, "key_mian_get_timeinterval", System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as parseMainJson for the screensaver feed, with its own preference keys and the
	 * JSON_SCREENSAVER tag, so the two feeds update independently.
	 */
	public static void parseScreenSaverJson(String json, final Context context) {
		try {
			JSONObject jsonObjectScreenSaver = new JSONObject(json);
			int screensaver_timestamp = jsonObjectScreenSaver.getInt("timestamp");
			Integer screensaver_get_timestamp = SharedPrefreUtils.getInt(context, "key_screensaver_json_timestamp");
			if (screensaver_timestamp != screensaver_get_timestamp) {
				int screensaver_album_total = jsonObjectScreenSaver.getInt("album_total");
				int screensaver_ad_total = jsonObjectScreenSaver.getInt("ad_total");
				List<AdInfo> adInfos = new ArrayList<>();
				List<AlbumInfo> albumInfos = new ArrayList<>();
				List<ImgInfo> imgInfos = new ArrayList<>();
				JSONArray jsonArray_ad_list = jsonObjectScreenSaver
						.getJSONArray("ad_list");
				for (int i = 0; i < jsonArray_ad_list.length(); i++) {
					JSONObject jsonObject_adInfo = jsonArray_ad_list
							.getJSONObject(i);
					AdInfo adInfo = new AdInfo();
					adInfo.setAd_id(jsonObject_adInfo.getInt("id"));
					adInfo.setName(jsonObject_adInfo.getString("name"));
					adInfo.setDescription(jsonObject_adInfo
							.getString("description"));
					adInfo.setPic(jsonObject_adInfo.getString("pic"));
					adInfo.setLink1(jsonObject_adInfo.getString("link1"));
					adInfo.setLink1_text(jsonObject_adInfo
							.getString("link1_text"));
					adInfo.setLink2(jsonObject_adInfo.getString("link2"));
					adInfo.setLink2_text(jsonObject_adInfo
							.getString("link2_text"));
					adInfo.setCompany_id(jsonObject_adInfo.getInt("company_id"));
					adInfo.setCompany_name(jsonObject_adInfo
							.getString("company_name"));
					adInfo.setCompany_logo(jsonObject_adInfo
							.getString("company_logo"));
					adInfo.setStart_time(jsonObject_adInfo.getInt("start_time"));
					adInfo.setEnd_time(jsonObject_adInfo.getInt("end_time"));
					adInfo.setTimestamp(jsonObject_adInfo.getInt("timestamp"));
					adInfo.setTypeJson(JSON_SCREENSAVER);
					LogUtils.e(adInfo.toString());
					adInfos.add(adInfo);
				}
				JSONArray jsonArray_album_list = jsonObjectScreenSaver
						.getJSONArray("album_list");
				for (int i = 0; i < jsonArray_album_list.length(); i++) {
					JSONObject jsonObject_album = jsonArray_album_list
							.getJSONObject(i);
					AlbumInfo albumInfo = new AlbumInfo();
					albumInfo.setAlbum_id(jsonObject_album.getInt("id"));
					albumInfo.setName(jsonObject_album.getString("name"));
					albumInfo.setCate_id(jsonObject_album.getInt("cate_id"));
					albumInfo.setRead_times(0);
					albumInfo.setStart_time(jsonObject_album.getInt("start_time"));
					albumInfo.setEnd_time(jsonObject_album.getInt("end_time"));
					albumInfo.setTimestamp(jsonObject_album.getInt("timestamp"));
					albumInfo.setTypeJson(JSON_SCREENSAVER);
					JSONArray jsonArray_img_list = jsonObject_album
							.getJSONArray("img_list");
					for (int j = 0; j < jsonArray_img_list.length(); j++) {
						JSONObject jsonObject_img = jsonArray_img_list
								.getJSONObject(j);
						ImgInfo imgInfo = new ImgInfo();
						imgInfo.setAlbum_id(albumInfo.getAlbum_id());
						imgInfo.setImg_id(jsonObject_img.getInt("id"));
						imgInfo.setImage_operate_id(jsonObject_img.getInt("image_operate_id"));
						imgInfo.setTitle(jsonObject_img.getString("title"));
						imgInfo.setDescription(jsonObject_img
								.getString("description"));
						imgInfo.setAlign(jsonObject_img.getInt("align"));
						imgInfo.setSort(jsonObject_img.getInt("sort"));
						imgInfo.setFile_md5(jsonObject_img.getString("file_md5"));
						imgInfo.setFile_suffix(jsonObject_img.getString("file_suffix"));
						imgInfo.setFile_name("h" + imgInfo.getFile_md5() + ".h");
						imgInfo.setTimestamp(jsonObject_img.getInt("timestamp"));
						imgInfo.setUrl(jsonObject_img.getString("url"));
						imgInfo.setAd_id(jsonObject_img.getInt("ad_id"));
						imgInfo.setTags(jsonObject_img.getJSONArray("tags").toString());
						imgInfo.setTypeJson(JSON_SCREENSAVER);
						LogUtils.e(imgInfo.toString());
						imgInfos.add(imgInfo);
					}
					LogUtils.e(albumInfo.toString());
					albumInfos.add(albumInfo);
				}
				// Only screensaver rows are replaced here; main rows are left as they are.
				DBOperateUtils.removeAllAdInfo(context, JSON_SCREENSAVER);
				DBOperateUtils.saveAllAdInfo(context, adInfos);
				DBOperateUtils.removeAllAlbumInfo(context, JSON_SCREENSAVER);
				DBOperateUtils.removeAllImgInfo(context, JSON_SCREENSAVER);
				DBOperateUtils.saveAllAlbumInfo(context, albumInfos);
				DBOperateUtils.saveAllImgInfo(context, imgInfos);
				SharedPrefreUtils.putInt(context, "key_screensaver_json_timestamp", screensaver_timestamp);
				SharedPrefreUtils.putInt(context, "key_screensaver_json_album_total", screensaver_album_total);
				SharedPrefreUtils.putInt(context, "key_screensaver_json_ad_total", screensaver_ad_total);
				SharedPrefreUtils.putLong(context, "key_screensaver_get_timeinterval", System.currentTimeMillis());
				// Runs the same query as after the main feed, so it also deletes downloads of
				// albums the main feed dropped.
				new Thread() {
					@Override
					public void run() {
						DbUtils dbUtils = DbHelper.getDbUtils(context);
						try {
							SqlInfo sqlInfo = new SqlInfo();
							String sql = "select album_id from AlbumDLInfo where album_id not in(select album_id from AlbumInfo group by album_id) group by album_id;";
							LogUtils.e(sql);
							sqlInfo.setSql(sql);
							List<DbModel> result = dbUtils.findDbModelAll(sqlInfo);
							for (DbModel m : result) {
								LogUtils.e("可以删除的专辑" + m.getInt("album_id"));
								DBOperateUtils.removeAlbumDLInfoWithFiles(context, m.getInt("album_id"));
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				SharedPrefreUtils.putLong(context, "key_screensaver_get_timeinterval", System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *    解析广告信息JSON
	 */
	public static void parseLoadingAdInfo(Context context,String json){
		LogUtils.e(json);
		// Null or empty input returns without recording a check time.
		if(json!=null && !json.isEmpty()){
			// The check time is written before parsing, so it updates even when the JSON is
			// invalid or the timestamp matches.
			SharedPrefreUtils.putLong(context, "checktime_loading", System.currentTimeMillis());
			try {
				JSONObject jo = new JSONObject(json);
				long timestamp = jo.getLong("timestamp");
				// A timestamp equal to the stored one means the rows are current, so neither the
				// rows nor the image files change.
				if(DBOperateUtils.findLoadingAdInfoTimeStamp(context) == timestamp){
					return;
				}
				JSONArray ja = jo.getJSONArray("list");
				// An empty list array leaves the old rows and files in place.
				if(ja!=null && ja.length()>0){
					List<LoadingAdInfo> list = new ArrayList<>();
					int count = ja.length();
					for(int i=0;i<count;i++){
						JSONObject joi = ja.getJSONObject(i);
						// Position and end time belong to the entry and are copied onto each of
						// its images; e.g. an entry with pos 2 and three images yields three rows
						// with position 2.
						int position = joi.getInt("pos");
						long endtime = joi.getLong("end_time");
						JSONArray jai = joi.getJSONArray("images");
						// An entry with an empty images array adds nothing. If every entry is like
						// that, the list stays empty and the code below still clears all rows and
						// files.
						if(jai!=null && jai.length()>0){
							int counti = jai.length();
							for(int j=0;j<counti;j++){
								JSONObject joj = jai.getJSONObject(j);
								if(joj!=null){
									LoadingAdInfo info = new LoadingAdInfo();
									info.setAd_Id(joj.getInt("id"));
									info.setAdImgSuffix(joj.getString("suffix"));
									info.setAdImgUrl(joj.getString("url"));
									info.setAdLinkUrl(joj.getString("link"));
									info.setExpirationDate(endtime);
									info.setPosition(position);
									info.setTimeStamp(timestamp);
									list.add(info);
								}
							}
						}
					}
					// The rows of every position are replaced, as all the ad image files are
					// deleted below.
					DBOperateUtils.removeAllLoadingAdInfo(context);
					DBOperateUtils.saveAllLoadingAdInfo(context, list);
					//下载广告图片
					StorageUtils.deleteFiles(StorageUtils.getAdStorage(context));
					// Reloads from the database so that each callback updates the stored
					// row, whatever its position.
					List<LoadingAdInfo> adList = DBOperateUtils.findAllLoadingAdInfo(context);
					if(adList!=null && !adList.isEmpty()){
						for(final LoadingAdInfo ad:adList){
							// Each ad gets its own agent, and each callback holds its own ad
							// object.
							DownloadAgent4Custom agent = new DownloadAgent4Custom(context);
							// The file name joins ad id, current millis and suffix, e.g. id 12 and
							// suffix jpg give ad12<millis>.jpg, so names differ between fetches of
							// the same ad.
							agent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, ad.getAdImgUrl(), "ad" + ad.getAd_Id() + System.currentTimeMillis() + "." + ad.getAdImgSuffix()), new DownloadCallback() {
								@Override
								public void onFailed(String failMessage) {

								}

								@Override
								public void onLoading(long total, long current, int percent) {

								}

								@Override
								public void onSucceed(String filePath) {
									// The path is written only on success, into the row reloaded
									// from the database.
									ad.setAdImgPath(filePath);
									DBOperateUtils.updateLoadingAdInfoImagePath(context, ad);
								}
							}),StorageUtils.getAdStorage(context).getAbsolutePath());
						}
					}
					LogUtils.e("存储 图片信息");
					// Empties the local list once its rows are saved; the stored rows are
					// unaffected.
					list.removeAll(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *    解析休眠名单信息JSON
	 */
	public static void parseScreenSaverList(Context context, String json){

		// Null or empty input does nothing, not even recording the check time.
		if(json!=null && !json.isEmpty()){
			SharedPrefreUtils.putLong(context, "checktime_screensaver", System.currentTimeMillis());
			try {
				JSONObject jo = new JSONObject(json);
				if(jo!=null){
					long timestamp = jo.getLong("timestamp");
					// An equal timestamp means the stored list is current, so nothing is replaced.
					if(DBOperateUtils.findScreenSaverInfoTimeStamp(context) == timestamp){
						return;
					}
					JSONArray ja = jo.getJSONArray("pkg");
					// An empty pkg array keeps the old list; a missing pkg key throws, and the
					// exception is printed.
					if(ja!=null && ja.length()>0){
						int count = ja.length();
						List<ScreenSaverInfo> list = new ArrayList<>();
						for(int i=0;i<count;i++){
							// Each element is read as a string; e.g. ["a.b","c.d"] yields two rows
							// that share the feed timestamp.
							String packageName = ja.getString(i);
							ScreenSaverInfo info = new ScreenSaverInfo();
							info.setPackageName(packageName);
							info.setTimeStamp(timestamp);
							list.add(info);
						}
						// The new package rows replace all rows already present.
						DBOperateUtils.removeAllScreenSaverInfo(context);
						DBOperateUtils.saveAllScreenSaverInfo(context, list);
						list.removeAll(list);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
