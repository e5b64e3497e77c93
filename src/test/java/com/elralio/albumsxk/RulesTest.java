/*
 * Robolectric tests that drive the app through its screens, parsers, database helpers and download
 * agent, and check the results in SQLite, shared preferences, storage folders and the requests
 * logged by the local HTTP server. The app's HTTP goes to that server because http.proxyPort
 * points at it, so a test can swap the port to send traffic to another server or to a closed port.
 * Screens are reached by key presses, and host.pump advances the main looper for a given number of
 * milliseconds. Several tests stub the network state, the running processes or file times first,
 * then assert only what the app does after that.
 */
package com.elralio.albumsxk;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elralio.albumsxk.bean.DownloadBean;
import com.elralio.albumsxk.bean.FavoritesBean;
import com.elralio.albumsxk.bean.GroupDownloadBean;
import com.elralio.albumsxk.databases.AlbumInfo;
import com.elralio.albumsxk.databases.ImgInfo;
import com.elralio.albumsxk.databases.LoadingAdInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.download.DownloadAgent4Image;
import com.elralio.albumsxk.download.GroupDownloadCallback;
import com.elralio.albumsxk.utils.JsonUtils;
import com.elralio.albumsxk.utils.NameUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.elralio.albumsxk.view.AlbumViewPagerView;
import com.elralio.albumsxk.view.CountDownView;
import com.elralio.albumsxk.view.FavoritesViewPagerView;
import com.elralio.albumsxk.view.UICallBack;
import com.elralio.id.AppId;
import com.elralio.kernal01.kernal01;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The rules, branches and error paths the jobs rest on.
 */
public class RulesTest extends AppTestBase {

	/**
	 * Builds a main feed with the given timestamp and one minimal album per id, and album_total
	 * set to the id count; feed(7, 101, 102) holds two album objects joined by a comma, because a
	 * separator is added only once the builder already has text.
	 */
	private static String feed(int timestamp, int... albumIds) {
		StringBuilder albums = new StringBuilder();
		for (int id : albumIds) {
			albums.append(albums.length() > 0 ? "," : "").append("{\"id\":").append(id)
					.append(",\"name\":\"a\",\"cate_id\":1,\"start_time\":0,\"end_time\":0,\"timestamp\":0,\"img_list\":[]}");
		}
		return "{\"timestamp\":" + timestamp + ",\"album_total\":" + albumIds.length
				+ ",\"ad_total\":0,\"ad_list\":[],\"album_list\":[" + albums + "]}";
	}

	@Test
	public void feedIsRebuiltOnlyWhenItsTimestampChanges() {
		// The first parse stores album 101; its read count is set to 4 so the later steps can tell
		// whether the row was kept or written again.
		JsonUtils.parseMainJson(feed(7, 101), host.app);
		List<AlbumInfo> albums = DBOperateUtils.findAllAlbumInfoSort(host.app, JsonUtils.JSON_MAIN);
		albums.get(0).setRead_times(4);
		DBOperateUtils.updateAllAlbumInfo(host.app, albums);

		// The same timestamp 7 with an extra album changes nothing: there is still one row, and it
		// still has read count 4.
		JsonUtils.parseMainJson(feed(7, 101, 102), host.app);
		albums = DBOperateUtils.findAllAlbumInfoSort(host.app, JsonUtils.JSON_MAIN);
		assertEquals(1, albums.size());
		assertEquals(4, albums.get(0).getRead_times());

		// A new timestamp 8 rebuilds the list from the feed, so there are two albums, the read
		// count is back to 0, and the stored timestamp becomes 8.
		JsonUtils.parseMainJson(feed(8, 101, 102), host.app);
		albums = DBOperateUtils.findAllAlbumInfoSort(host.app, JsonUtils.JSON_MAIN);
		assertEquals(2, albums.size());
		assertEquals(0, albums.get(0).getRead_times());
		assertEquals(8, (int) SharedPrefreUtils.getInt(host.app, "key_main_json_timestamp"));
	}

	@Test
	public void skippingTheCategoryChoiceAsksForEveryCategory() {
		putOffUpdate();
		launchTo(ActivityWelcome.class);
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
		waitFor(ActivitySelectCategory.class, 2000);
		// nothing chosen: 跳过
		press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		waitFor(ActivityMainBrowse.class, 2000);
		// The latest logged feed request is taken, since the list may hold more than one.
		assertTrue(host.pumpUntil(5000, () -> !AppHost.server.feeds().isEmpty()));
		String request = AppHost.server.feeds().get(AppHost.server.feeds().size() - 1);
		// The request starts with the fixed id fields and has no cate_id at all, so skipping the
		// choice sends no category filter.
		assertTrue(request, request.startsWith("id=a1b2c3d4e5f60718|aid=504|cid=5004|vid=13|time="));
		assertFalse(request, request.contains("cate_id"));
	}

	@Test
	public void albumImagesAreFetchedOnlyOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile one, which is not Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		laterRun("&cate_id[0]=1");
		launchTo(ActivityMainBrowse.class);
		// The album info POST shows that the feed was fetched; the extra 3 s leaves time for any
		// image GET to begin.
		assertTrue(host.pumpUntil(5000, () -> requested("POST http://albums-info.example/")));
		host.pump(3000);
		assertFalse(requested("GET http://img.example/a101"));
		// No image request was made, and album 101's folder has no .hlog file.
		assertFalse(new File(NameUtils.getAlbumFromStorage(host.app, 101), ".hlog").exists());
	}

	@Test
	public void theSameImageIsFavouritedOnce() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// The first UP favourites the current image; the second UP on that same image gets the
		// other toast instead of a second copy.
		press(KEYCODE_DPAD_UP);
		assertEquals("收藏成功", toast());
		press(KEYCODE_DPAD_UP);
		assertEquals("您已经收藏了", toast());
	}

	@Test
	public void aFailedAdDownloadLeavesItsRowWithoutAPath() {
		// Position 0 has two images, and the second URL points at a file the server does not have.
		String json = "{\"timestamp\":5,\"list\":[{\"pos\":0,\"end_time\":4102444800,\"images\":["
				+ "{\"id\":1,\"suffix\":\"jpg\",\"url\":\"http://img.example/loading1.jpg\",\"link\":\"\"},"
				+ "{\"id\":2,\"suffix\":\"jpg\",\"url\":\"http://img.example/missing.jpg\",\"link\":\"\"}]}]}";
		JsonUtils.parseLoadingAdInfo(host.app, json);
		// Waits until the missing file has been asked for and the first row has its path; the
		// extra 300 ms lets the failed fetch finish.
		assertTrue(host.pumpUntil(3000, () -> requested("GET http://img.example/missing.jpg")
				&& DBOperateUtils.findAllLoadingAdInfoListByPosition(host.app, 0).get(0).getAdImgPath() != null));
		host.pump(300);
		List<LoadingAdInfo> ads = DBOperateUtils.findAllLoadingAdInfoListByPosition(host.app, 0);
		assertTrue(new File(ads.get(0).getAdImgPath()).exists());
		// The failed image keeps a null path, while the first row points at a file that exists.
		assertNull(ads.get(1).getAdImgPath());
	}

	/**
	 * Copies an image from the server data into ad storage and saves it as the only row for
	 * position 0, with endTime in seconds; callers pass the current time in seconds plus or minus
	 * an offset.
	 */
	private void storeLoadingAd(long endTime) throws Exception {
		File image = new File(StorageUtils.getAdStorage(host.app), "ad1.jpg");
		FileOutputStream out = new FileOutputStream(image);
		out.write(java.nio.file.Files.readAllBytes(new File("stubs/data/www/img.example/loading1.jpg").toPath()));
		out.close();
		LoadingAdInfo ad = new LoadingAdInfo();
		ad.setAd_Id(1);
		ad.setPosition(0);
		ad.setAdImgPath(image.getAbsolutePath());
		ad.setExpirationDate(endTime);
		List<LoadingAdInfo> list = new ArrayList<LoadingAdInfo>();
		list.add(ad);
		DBOperateUtils.saveAllLoadingAdInfo(host.app, list);
		// checked just now, so this start fetches no new ads
		SharedPrefreUtils.putLong(host.app, Constant.SP_LAST_CHECK_TIME_LOADING, System.currentTimeMillis());
	}

	@Test
	public void onlyAnUnexpiredLoadingAdIsShownWithItsCountDown() throws Exception {
		// Expired a minute ago, so the plain loading layout shows, no countdown view is added, and
		// the welcome screen follows within 4 s.
		storeLoadingAd(System.currentTimeMillis() / 1000 - 60);
		host.launch();
		assertEquals(View.VISIBLE, view(R.id.loading_rl_loading).getVisibility());
		assertEquals(0, ((ViewGroup) view(R.id.loading_rl_bottom)).getChildCount());
		waitFor(ActivityWelcome.class, 4000);

		// The expired row is removed first, so position 0 holds only the ad that ends in an hour.
		DBOperateUtils.removeLoadingAdInfoByPosition(host.app, 0);
		storeLoadingAd(System.currentTimeMillis() / 1000 + 3600);
		host.launch();
		// A valid ad hides the loading layout and puts a CountDownView in the bottom bar; the app
		// is still on the loading screen after 3 s, and then moves to the welcome screen.
		assertEquals(View.GONE, view(R.id.loading_rl_loading).getVisibility());
		assertTrue(((ViewGroup) view(R.id.loading_rl_bottom)).getChildAt(0) instanceof CountDownView);
		host.pump(3000);
		assertTrue(host.foreground() instanceof ActivityLoading);
		waitFor(ActivityWelcome.class, 6000);
	}

	@Test
	public void noUpdateIsOfferedForThreeDaysAfterCancel() {
		laterRun("");
		// An ignored date of 0 lets the update dialog show on this launch.
		com.elralio.update.utils.SharedPrefreUtils.putLong(host.app, com.elralio.update.form.Constant.SP_IGNORED_DATE, 0L);
		host.launch();
		waitFor(kernal01.class, 8000);
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		waitFor(ActivityMainBrowse.class, 2000);
		// Leaving the dialog this way stores the current time as the ignored date.
		long ignored = com.elralio.update.utils.SharedPrefreUtils.getLong(host.app,
				com.elralio.update.form.Constant.SP_IGNORED_DATE, 0L);
		assertTrue(System.currentTimeMillis() - ignored < 60000);

		// A relaunch within the three-day wait sends no new update request.
		int asked = count("POST http://update-info.example/");
		host.foreground().finish();
		launchTo(ActivityMainBrowse.class);
		host.pump(2000);
		assertEquals(asked, count("POST http://update-info.example/"));

		// An ignored date of three days plus one second ago (259,200,000 + 1,000 ms) ends the
		// wait, so the dialog shows again.
		com.elralio.update.utils.SharedPrefreUtils.putLong(host.app, com.elralio.update.form.Constant.SP_IGNORED_DATE,
				System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 3 - 1000);
		host.foreground().finish();
		host.launch();
		waitFor(kernal01.class, 8000);
	}

	@Test
	public void noDialogWhenTheServerHasNoNewerVersion() throws Exception {
		laterRun("");
		com.elralio.update.utils.SharedPrefreUtils.putLong(host.app, com.elralio.update.form.Constant.SP_IGNORED_DATE, 0L);
		// a copy of the stand-in's data whose package is the version the app runs
		Path from = Paths.get("stubs/data");
		// Files.walk gives each folder before its contents, so each folder is made (as an empty
		// copy) before its files go into it. The first path walked is the root, which resolves to
		// the temporary folder that already exists, and that is why REPLACE_EXISTING is set.
		Path data = Files.createTempDirectory("data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String update = new String(Files.readAllBytes(data.resolve("update.json")), StandardCharsets.UTF_8);
		// Sets the served version_code to the running app's VER_ID, so the server offers nothing
		// newer than what is installed.
		Files.write(data.resolve("update.json"), update.replaceFirst("\"version_code\": \\d+",
				"\"version_code\": " + new AppId().VER_ID).getBytes(StandardCharsets.UTF_8));
		StandInServer same = new StandInServer(data.toFile());
		String port = System.getProperty("http.proxyPort");
		// Sends the app's HTTP to the new server; the old port is put back in finally.
		System.setProperty("http.proxyPort", String.valueOf(same.start()));
		try {
			launchTo(ActivityMainBrowse.class);
			assertTrue(host.pumpUntil(5000, () -> same.requests().contains("POST http://update-info.example/")));
			host.pump(2000);
			// The update request reached this server, yet the app stays on the main screen with no
			// dialog.
			assertTrue(host.foreground() instanceof ActivityMainBrowse);
		} finally {
			System.setProperty("http.proxyPort", port);
			same.stop();
			try (Stream<Path> files = Files.walk(data)) {
				// Reverse order deletes the files before the folders that hold them, since a
				// folder that is not empty cannot be deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Counts the logged requests that start with prefix, so two identical requests count as 2.
	 */
	private int count(String prefix) {
		int n = 0;
		for (String r : requests()) {
			n += r.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void screensaverSwitchedOffStaysAway() {
		laterRun("");
		// With the screensaver switched off, turning the screen off and waiting 6.5 s leaves the
		// main screen in front.
		SharedPrefreUtils.putBoolean(host.app, Constant.SP_SCREENSAVER_ON, false);
		launchTo(ActivityMainBrowse.class);
		host.screenOff();
		host.pump(6500);
		assertTrue(host.foreground() instanceof ActivityMainBrowse);
	}

	@Test
	public void backLeavesOnlyTwiceWithinTwoSecondsThenSavesStatsAndCleans() {
		laterRun("&cate_id[0]=1");
		SharedPrefreUtils.putBoolean(host.app, Constant.SP_AUTO_CLEAN_IMAGE_CACHE_ON, true);
		launchTo(ActivityMainBrowse.class);
		// Waits until album 101's images are stored, marked by its .hlog file.
		assertTrue(host.pumpUntil(8000, () -> new File(NameUtils.getAlbumFromStorage(host.app, 101), ".hlog").exists()));
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);

		host.key(KEYCODE_BACK);
		// The first back only shows the "press again to quit" toast.
		assertEquals("再按一次退出画报", toast());
		host.pump(2500);
		// After 2.5 s the two-second window is over, so this back only starts a new window and the
		// app stays.
		host.key(KEYCODE_BACK);
		assertTrue(host.foreground() instanceof ActivityMainBrowse);
		// This back comes within the window and closes the app.
		host.key(KEYCODE_BACK);
		assertNull(host.foreground());
		// On leaving, a stats row for album 101 is saved, its image folder is cleaned, and the
		// auto-clean flag is switched back off.
		assertTrue(host.pumpUntil(3000, () -> !DBOperateUtils.findAllAlbumStatsInfo(host.app).isEmpty()
				&& !new File(NameUtils.getAlbumFromStorage(host.app, 101), ".hlog").exists()));
		assertEquals(101, DBOperateUtils.findAllAlbumStatsInfo(host.app).get(0).getAlbum_id());
		assertFalse(SharedPrefreUtils.getBoolean(host.app, Constant.SP_AUTO_CLEAN_IMAGE_CACHE_ON, false));
	}

	@Test
	public void newListsReplaceTheStoredScreensaverAppsAndTheAdsOfEveryPosition() {
		JsonUtils.parseScreenSaverList(host.app, "{\"timestamp\":1,\"pkg\":[\"com.example.old\",\"com.example.kept\"]}");
		// The second list replaces the first, so the package that is no longer listed is removed.
		JsonUtils.parseScreenSaverList(host.app, "{\"timestamp\":2,\"pkg\":[\"com.example.kept\"]}");
		assertEquals(Arrays.asList("com.example.kept"), DBOperateUtils.findAllScreenSaverList(host.app));

		String ads = "{\"timestamp\":%d,\"list\":[{\"pos\":0,\"end_time\":4102444800,\"images\":["
				+ "{\"id\":1,\"suffix\":\"jpg\",\"url\":\"http://img.example/loading1.jpg\",\"link\":\"\"}]},"
				+ "{\"pos\":1,\"end_time\":4102444800,\"images\":["
				+ "{\"id\":2,\"suffix\":\"jpg\",\"url\":\"http://img.example/ad1.jpg\",\"link\":\"\"}]}]}";
		// Timestamp 5 stores ads for positions 0 and 1; the pump lets their downloads run before
		// timestamp 6 arrives.
		JsonUtils.parseLoadingAdInfo(host.app, String.format(ads, 5));
		host.pump(1000);
		JsonUtils.parseLoadingAdInfo(host.app, String.format(ads, 6));
		// After the newer list, each position still has just one row and position 1 has a file on
		// disk, so old rows were replaced, not added to.
		assertTrue(host.pumpUntil(3000, () -> {
			List<LoadingAdInfo> second = DBOperateUtils.findAllLoadingAdInfoListByPosition(host.app, 1);
			return second.size() == 1 && second.get(0).getAdImgPath() != null
					&& new File(second.get(0).getAdImgPath()).exists();
		}));
		assertEquals(1, DBOperateUtils.findAllLoadingAdInfoListByPosition(host.app, 0).size());
	}

	private static GroupDownloadBean album(int id, String... files) {
		List<DownloadBean> images = new ArrayList<DownloadBean>();
		for (String file : files) {
			// Each image's index is its place in the list, because size() is read before the add.
			images.add(new DownloadBean(images.size(), "http://img.example/" + file, file));
		}
		return new GroupDownloadBean(id, images, null);
	}

	@Test
	public void albumsQueuedWhileOneDownloadsWaitTheirTurn() {
		final List<Integer> reports = new ArrayList<Integer>();
		// Records each finished album id, then 0 when the whole queue is done.
		GroupDownloadCallback callback = new GroupDownloadCallback() {
			@Override
			public void onResult(int groupId) {
				reports.add(groupId);
			}

			@Override
			public void onFinish() {
				reports.add(0);
			}

			@Override
			public void onDiskState(boolean isDiskFull) {
			}
		};
		DownloadAgent4Image agent = DownloadAgent4Image.getInstance(host.app);
		agent.addDownloadTask(Collections.singletonList(album(101, "a101_1.jpg", "a101_2.jpg", "a101_3.jpg")), callback);
		// The second album is queued while the first is still downloading.
		agent.addDownloadTask(Collections.singletonList(album(103, "a103_1.jpg", "a103_2.jpg")), callback);
		assertTrue(host.pumpUntil(5000, () -> reports.contains(0)));
		host.pump(500);
		// Albums report in the order they were queued, followed by exactly one finish.
		assertEquals(Arrays.asList(101, 103, 0), reports);
		// The first image was fetched only once, and album 101 has a download row for each of its
		// three images.
		assertEquals(1, count("GET http://img.example/a101_1.jpg"));
		assertEquals(3, DBOperateUtils.findAlbumDLInfoByAlbumId(host.app, 101).size());
	}

	@Test
	public void theScreensaverServiceStopsLookingOnceDestroyed() throws Exception {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// a listed screensaver app in front
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("com.duokan.screensaver",
				2, new String[] { "com.duokan.screensaver" });
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// processState has no public setter, so it is set through reflection.
		ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(front, 2);
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(front));
		host.close();
		host.pump(4000);
		// The service is closed before the check runs, so it opens nothing even though a listed
		// screensaver app is in front.
		assertNull(host.foreground());
	}

	@Test
	public void favouritesAreShownNewestFirstAndTheirSlideshowEmptiesCleanly() {
		long now = System.currentTimeMillis();
		long month = 30L * 24 * 60 * 60 * 1000;
		File folder = StorageUtils.getFavoritesStorage(host.app);
		com.elralio.albumsxk.utils.ImageSaveUtils.saveDefaultFavorites(host.app);
		// The times are spread a month apart in a shuffled order, so sorting by date gives a known
		// sequence.
		new File(folder, "default1.jpg").setLastModified(now - 3 * month);
		new File(folder, "default2.jpg").setLastModified(now);
		new File(folder, "default3.jpg").setLastModified(now - month);
		new File(folder, "default4.jpg").setLastModified(now - 4 * month);
		new File(folder, "default5.jpg").setLastModified(now - 2 * month);
		openFavouritesGrid();
		GridView grid = (GridView) view(R.id.favorites_gv);
		assertTrue(host.pumpUntil(2000, () -> grid.getAdapter().getCount() == 5));
		String order = "";
		for (int i = 0; i < 5; i++) {
			// "default" is seven letters, so index 7 is the file's digit.
			order += new File(((FavoritesBean) grid.getAdapter().getItem(i)).getPath()).getName().charAt(7);
		}
		// Newest first: 2 (now), 3 (one month ago), 5 (two), 1 (three), 4 (four).
		assertEquals("23514", order);

		// Opens the slideshow; after clearData the pager has no child views left.
		press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		waitFor(ActivityFavoritesBrowse.class, 2000);
		((FavoritesViewPagerView) view(R.id.favorites_browse_album_viewpager)).clearData();
		host.pump(300);
		assertEquals(0, ((ViewPager) view(R.id.favorites_viewpager_vp)).getChildCount());
	}

	@Test
	public void aFavouritesFolderThatCannotBeListedShowsNothing() throws Exception {
		openFavouritesGrid();
		File folder = StorageUtils.getFavoritesStorage(host.app);
		// Empties and deletes the favourites folder so that a plain file can take its name.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		try {
			// a plain file where the folder was
			assertTrue(folder.createNewFile());
			press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
			assertTrue(host.pumpUntil(2000, () -> host.foreground() instanceof ActivityFavorites));
			press(KEYCODE_BACK);
			// Reopens the favourites screen, which now finds nothing to list and shows its empty
			// layout.
			press(android.view.KeyEvent.KEYCODE_MENU, KEYCODE_DPAD_CENTER);
			waitFor(ActivityFavorites.class, 2000);
			assertTrue(host.pumpUntil(2000, () -> view(R.id.favorites_rl_null).getVisibility() == View.VISIBLE));
		} finally {
			// Removes the plain file even when an assertion fails.
			folder.delete();
		}
	}

	@Test
	public void theSlideshowPagerStaysInStepWithItsImages() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		((AlbumViewPagerView) view(R.id.main_browse_album_viewpager)).clearData();
		host.pump(300);
		// After clearData the pager keeps no pages.
		assertEquals(0, ((ViewPager) view(R.id.album_viewpager_vp)).getChildCount());
		// an image given before any list still reaches the pager
		AlbumViewPagerView pager = new AlbumViewPagerView(host.foreground());
		pager.addData(new ImgInfo());
		// The adapter counts the one image added to a new view.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.album_viewpager_vp)).getAdapter().getCount());
	}

	@Test
	public void aCountDownPausedAndResumedMidCountCountsOnOnceAndEndsOnce() {
		final int[] ends = { 0 };
		// Counts each message the view sends, that is, each end of the count.
		Handler listener = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ends[0]++;
			}
		};
		CountDownView countDown = new CountDownView(host.app);
		// A size and an off-screen canvas let draw run without a window.
		countDown.layout(0, 0, 100, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Pausing and resuming 200 ms in must not start a second count or lose the first.
		countDown.startCountDown(2, new UICallBack(listener, 1));
		host.pump(200);
		countDown.pauseCountDown();
		countDown.resumeCountDown();
		// two counts of about 1.1 s each
		host.pump(1500);
		countDown.draw(canvas);
		host.pump(100);
		// After about 1.6 s the two counts are not yet over.
		assertEquals(0, ends[0]);
		assertTrue(host.pumpUntil(3000, () -> {
			countDown.draw(canvas);
			return ends[0] > 0;
		}));
		// One more draw and pump after the end must not send a second message.
		countDown.draw(canvas);
		host.pump(100);
		assertEquals(1, ends[0]);
	}

	@Test
	public void aFailedPromotedAppDownloadIsOfferedAgain() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// MENU and five DOWNs select the About entry.
		press(android.view.KeyEvent.KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_CENTER);
		waitFor(ActivityAbout.class, 2000);
		String port = System.getProperty("http.proxyPort");
		// nothing listens there, so the download fails
		System.setProperty("http.proxyPort", "1");
		try {
			press(KEYCODE_DPAD_CENTER);
			// The failed download puts the button text back to its download label.
			assertTrue(host.pumpUntil(3000,
					() -> "下载".equals(((TextView) view(R.id.about_mbtn_speedup)).getText().toString())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		press(KEYCODE_DPAD_CENTER);
		// With the port back, pressing again hands an APK-typed intent out of the app.
		assertTrue(host.pumpUntil(3000, () -> !host.outside.isEmpty()
				&& "application/vnd.android.package-archive".equals(host.outside.get(host.outside.size() - 1).getType())));
	}

	@Test
	public void theUpdateDialogRecreatedAfterTheProcessWentAwayCloses() {
		host.start(new Intent(host.app, kernal01.class));
		// Started on its own, with no state behind it, the update screen does not stay in front.
		assertFalse(host.foreground() instanceof kernal01);
	}

	@Test
	public void screensSwitchedWithinASecondBeforeLeavingUploadOnce() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		int uploads = AppHost.server.analytics().size();
		// MENU and four DOWNs select the Help entry.
		press(android.view.KeyEvent.KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
		// to Help and straight back, then out of the app
		host.key(KEYCODE_DPAD_CENTER);
		assertTrue(host.foreground() instanceof ActivityHelp);
		host.key(KEYCODE_BACK);
		// The back from Help comes within a second of opening it, and the two backs after it quit
		// the app.
		host.key(KEYCODE_BACK);
		host.key(KEYCODE_BACK);
		assertNull(host.foreground());
		host.pump(9000);
		// After 9 s the server has received exactly one more analytics upload.
		assertEquals(uploads + 1, AppHost.server.analytics().size());
	}
}
