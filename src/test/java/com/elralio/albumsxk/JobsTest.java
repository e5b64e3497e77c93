/*
 * Runs each user-facing job of the app end to end under AppHost: a test seeds stored preferences
 * or database rows, launches, drives remote keys, lets real time pass, then checks the foreground
 * screen, its views, saved files, database rows, the requests the local server answered, or the
 * intents sent to other apps. The helpers find downloaded albums, pager sizes and the latest
 * outside intent. press waits a second after each key, while host.key only runs the looper's
 * pending work, so state read right after host.key shows the immediate effect.
 */
package com.elralio.albumsxk;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elralio.albumsxk.databases.LoadingAdInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.albumsxk.screensaver.ServiceScreenSaver;
import com.elralio.albumsxk.utils.NameUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.albumsxk.utils.StorageUtils;
import com.elralio.kernal01.kernal01;
import com.elralio.update.utils.MyProgress;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One test for each job the app does, driven the way a user drives it.
 */
public class JobsTest extends AppTestBase {

	/**
	 * An album counts as downloaded once its storage folder holds a .hlog file; tests poll this
	 * with pumpUntil because downloads finish in the background.
	 */
	private boolean albumOnDisk(int albumId) {
		return new File(NameUtils.getAlbumFromStorage(host.app, albumId), ".hlog").exists();
	}

	/**
	 * Page count of the named pager's adapter on the foreground screen; the view must be there and
	 * have an adapter.
	 */
	private int pages(int pagerId) {
		return ((ViewPager) host.foreground().findViewById(pagerId)).getAdapter().getCount();
	}

	@Test
	public void j1_startShowsLoadingThenTourAndStartsBackgroundParts() {
		// No laterRun here, so the stored preferences are empty, as on a first start.
		host.launch();
		// Checked right after launch, before any time is pumped, so the loading screen is still in
		// front.
		assertTrue(host.foreground() instanceof ActivityLoading);
		// no stored loading ad: the plain loading screen
		assertEquals(View.VISIBLE, view(R.id.loading_rl_loading).getVisibility());
		waitFor(ActivityWelcome.class, 5000);
		// The screen saver service is the first service the app started in this run.
		assertTrue(host.services.get(0) instanceof ServiceScreenSaver);
		// The loading request can come after the tour is up, so it is polled rather than checked
		// once.
		assertTrue(host.pumpUntil(3000, () -> requested("GET http://update-info.vendor.example/?act=loading")));
	}

	@Test
	public void j2_welcomeTourPagesThenCategoryChoice() {
		launchTo(ActivityWelcome.class);
		// host.key adds no settle time, so the page index read next shows the effect of this one
		// press.
		host.key(KEYCODE_DPAD_RIGHT);
		assertEquals(1, ((ViewPager) view(R.id.welcome_vp)).getCurrentItem());
		host.key(KEYCODE_DPAD_RIGHT);
		waitFor(ActivitySelectCategory.class, 2000);
	}

	@Test
	public void j3_categoriesChosenFromTheMenuReloadTheFeed() {
		// Empty categories at first, so the saved group checked below can only come from the
		// choice made on this screen.
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// Menu, two downs and OK reach the category entry of the slideshow menu.
		press(KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		waitFor(ActivitySelectCategory.class, 2000);
		// the first arrow selects the first category, the next moves to the second
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		waitFor(ActivityMainBrowse.class, 2000);
		// With only the second category left chosen, the saved group is the single entry
		// cate_id[0]=2.
		assertEquals("&cate_id[0]=2", SharedPrefreUtils.getString(host.app, Constant.SP_CATEGORY_GROUP));
		// Album 102 must arrive, and album 101, which category 1 brings in the slideshow test,
		// must not, so the feed follows the new choice.
		assertTrue(host.pumpUntil(5000, () -> albumOnDisk(102)));
		assertFalse(albumOnDisk(101));
	}

	@Test
	public void j4_slideshowShowsDefaultsThenTheDownloadedAlbums() {
		laterRun("&cate_id[0]=1");
		launchTo(ActivityMainBrowse.class);
		// Five pages before any album has arrived.
		assertEquals(5, pages(R.id.album_viewpager_vp));
		assertTrue(host.pumpUntil(8000, () -> albumOnDisk(101)));
		// Album 101 has three image records; once they are queued, the pager grows from 5 to 5 + 3
		// = 8 pages.
		assertEquals(3, DBOperateUtils.findAlbumDLInfoByAlbumId(host.app, 101).size());
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
		assertEquals(3, ((ViewPager) view(R.id.album_viewpager_vp)).getCurrentItem());
		// two pages before the end the album's three images are queued behind the defaults
		assertEquals(8, pages(R.id.album_viewpager_vp));
	}

	@Test
	public void j5_upSavesTheCurrentImageToFavourites() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// Up on the first image saves it; default1.jpg is the file expected in the favourites
		// folder, with the toast confirming.
		press(KEYCODE_DPAD_UP);
		assertEquals("收藏成功", toast());
		assertTrue(new File(StorageUtils.getFavoritesStorage(host.app), "default1.jpg").exists());
	}

	/** OK on the ad image of the slideshow's downloaded album. */
	private void openAdDetail() {
		laterRun("&cate_id[0]=2");
		launchTo(ActivityMainBrowse.class);
		// The album must be on disk before the presses, or its pages, including the ad, would not
		// be queued to reach.
		assertTrue(host.pumpUntil(8000, () -> albumOnDisk(102)));
		// three defaults on, the album is queued; its middle image is the ad
		press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT,
				KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		waitFor(ActivityDetail.class, 2000);
	}

	@Test
	public void j6_okOnAnAdImageOpensItsDetail() {
		openAdDetail();
		assertTrue(((TextView) view(R.id.detail_tv_des)).getText().toString().contains("精选秋季新品"));
		assertEquals("了解详情", ((TextView) view(R.id.detail_btn_link1)).getText().toString());
	}

	@Test
	public void j7_aLinkOpensItsPageInTheWebView() {
		openAdDetail();
		// Down moves to the link button and OK opens it; the WebView's last loaded URL must be
		// that link's page.
		press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		waitFor(ActivityWebView.class, 2000);
		assertEquals("http://www.vendor.example/ad.html",
				shadowOf((WebView) view(R.id.webview_wv)).getLastLoadedUrl());
	}

	@Test
	public void j8_menuSwitchesAutoPlayAndOpensItsEntries() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		press(KEYCODE_MENU);
		assertEquals(View.VISIBLE, view(R.id.main_browse_ll_menu).getVisibility());
		press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		// The default true makes this fail if the toggle never wrote the key.
		assertFalse(SharedPrefreUtils.getBoolean(host.app, Constant.SP_IMAGE_AUTO_CAROUSEL_ON, true));
		assertEquals("自动播放已关闭", ((TextView) view(R.id.main_browse_tv_playtype)).getText().toString());
		// Back closes the menu but stays on the slideshow.
		press(KEYCODE_BACK);
		assertEquals(View.GONE, view(R.id.main_browse_ll_menu).getVisibility());
	}

	/** From the slideshow's menu to the favourites grid, then OK on the first favourite. */
	private void openFavourite() {
		openFavouritesGrid();
		press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		waitFor(ActivityFavoritesBrowse.class, 2000);
	}

	@Test
	public void j9_favouritesGridOpensOneAndDeletesOne() {
		openFavourite();
		press(KEYCODE_BACK);
		waitFor(ActivityFavorites.class, 2000);
		// A long OK on the grid, then OK, removes one favourite; four files must remain in the
		// folder.
		host.longKey(KEYCODE_DPAD_CENTER);
		press(KEYCODE_DPAD_CENTER);
		assertEquals("取消成功", toast());
		assertEquals(4, StorageUtils.getFavoritesStorage(host.app).listFiles().length);
	}

	@Test
	public void j10_favouritesSlideshowPages() {
		openFavourite();
		// The starting page is read first, so the check after one right press is relative to
		// wherever the slideshow opened.
		int page = ((ViewPager) view(R.id.favorites_viewpager_vp)).getCurrentItem();
		press(KEYCODE_DPAD_RIGHT);
		assertEquals(page + 1, ((ViewPager) view(R.id.favorites_viewpager_vp)).getCurrentItem());
	}

	@Test
	public void j11_settingsAreSavedOnLeaving() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// Menu plus three downs reaches the settings entry.
		press(KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		waitFor(ActivitySetting.class, 2000);
		press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		press(KEYCODE_BACK);
		waitFor(ActivityMainBrowse.class, 2000);
		// Each default is the opposite of the expected value, so both checks pass only if leaving
		// the screen wrote both keys.
		assertFalse(SharedPrefreUtils.getBoolean(host.app, Constant.SP_SCREENSAVER_ON, true));
		assertTrue(SharedPrefreUtils.getBoolean(host.app, Constant.SP_AUTO_CLEAN_IMAGE_CACHE_ON, false));
	}

	@Test
	public void j12_helpShowsItsPage() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		press(KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_CENTER);
		waitFor(ActivityHelp.class, 2000);
		// The help page shows its page counter as 1 / 1.
		assertTrue(host.texts().contains("1 / 1"));
	}

	@Test
	public void j13_aboutDownloadsInstallsAndStartsAPromotedApp() throws Exception {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		press(KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		waitFor(ActivityAbout.class, 2000);
		assertTrue(host.texts().contains("（v1.3）"));
		press(KEYCODE_DPAD_CENTER);
		File apk = new File(StorageUtils.getAppStorage(host.app), "com.elralio.hispeed.apk");
		// The About button's download must end in an installer intent whose data path is the APK
		// in the app storage folder.
		assertTrue(host.pumpUntil(3000, () -> !host.outside.isEmpty()
				&& "application/vnd.android.package-archive".equals(last().getType())));
		assertEquals(apk.getAbsolutePath(), last().getData().getPath());
		// the installer installed it: back on the screen, the button starts it
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.elralio.hispeed";
		shadowOf(host.app.getPackageManager()).installPackage(installed);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.elralio.hispeed");
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = "com.elralio.hispeed";
		ri.activityInfo.name = "com.elralio.hispeed.MainActivity";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
		// About is left and opened again so its button is shown with the package now present.
		press(KEYCODE_BACK);
		press(KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		waitFor(ActivityAbout.class, 2000);
		assertEquals("启动", ((TextView) view(R.id.about_mbtn_speedup)).getText().toString());
		press(KEYCODE_DPAD_CENTER);
		// OK now sends an intent to the installed package, recorded as the latest outside intent.
		assertEquals("com.elralio.hispeed", last().getComponent().getPackageName());
	}

	/**
	 * Latest intent meant for another app; callers check that the list is not empty first.
	 */
	private Intent last() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void j14_screenOffOpensTheScreensaverWithItsOwnFeed() {
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// The screen-off broadcast must bring up the screen saver, which downloads album 201 after
		// its own feed request.
		host.screenOff();
		waitFor(ActivityScreenSaver.class, 8000);
		assertTrue(host.pumpUntil(8000, () -> albumOnDisk(201)));
		assertTrue(requested("POST http://screensaver-info.example/"));
		press(KEYCODE_MENU);
		assertEquals(View.VISIBLE, view(R.id.screensaver_ll_menu).getVisibility());
		press(KEYCODE_BACK);
		assertEquals(View.GONE, view(R.id.screensaver_ll_menu).getVisibility());
	}

	@Test
	public void j15_selfUpdateDownloadsTheNewerPackageAndInstallsIt() {
		laterRun("");
		// Zero replaces the put-off date that laterRun stores, so the update dialog appears on
		// launch.
		com.elralio.update.utils.SharedPrefreUtils.putLong(host.app, com.elralio.update.form.Constant.SP_IGNORED_DATE, 0L);
		host.launch();
		waitFor(kernal01.class, 8000);
		assertTrue(host.texts().contains("画报1.4更新公告"));
		// the progress bar draws the part done across the dialog's width
		ViewGroup dialog = (ViewGroup) view(R.id.elralio_rl_dialog);
		// The progress bar is the dialog's last child.
		MyProgress bar = (MyProgress) dialog.getChildAt(dialog.getChildCount() - 1);
		bar.setProgress(50);
		Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(drawn));
		// At 50 the filled part spans the left half, so a pixel a quarter of the way across the
		// bottom row must be blue; on a 400-pixel bar that is x = 100, inside 0 to 199.
		assertEquals(Color.BLUE, drawn.getPixel(bar.getWidth() / 4, bar.getHeight() - 1));
		press(KEYCODE_DPAD_CENTER);
		assertTrue(host.pumpUntil(5000, () -> !host.outside.isEmpty()
				&& "application/vnd.android.package-archive".equals(last().getType())));
		assertTrue(last().getData().getPath().endsWith(".apk"));
		// The saved APK must have the same byte length as the package file the server serves.
		assertEquals(new File("stubs/data/www/www.vendor.example/for_albums/albumsxk_1.4.apk").length(),
				new File(last().getData().getPath()).length());
		// After the handoff to the installer, the app goes on to the slideshow.
		waitFor(ActivityMainBrowse.class, 2000);
	}

	@Test
	public void j16_analyticsAreUploaded() {
		// Taken before the launch; the parsed start time must lie between one second before this
		// and the moment the app is left.
		long began = System.currentTimeMillis();
		laterRun("");
		launchTo(ActivityMainBrowse.class);
		// the upload starts five seconds after the app has left the screen
		long left = System.currentTimeMillis();
		// Two backs leave the app; host.key adds no settle time before the upload wait.
		host.key(KEYCODE_BACK);
		host.key(KEYCODE_BACK);
		assertTrue(host.pumpUntil(9000, () -> requested("POST http://collector.example/")));
		// Latest upload body the server recorded.
		String upload = AppHost.server.analytics().get(AppHost.server.analytics().size() - 1);
		// The id field must be the ANDROID_ID that AppHost writes before each test.
		assertTrue(upload, upload.startsWith("id=a1b2c3d4e5f60718|aid=504|cid=5004|vid=13|time="));
		assertTrue(upload, upload.contains("&cmd[2]=start_time="));
		// the run started when the first screen came up, before the app was left
		long start = Long.parseLong(upload.replaceFirst("(?s).*&cmd\\[2\\]=start_time=(\\d+).*", "$1"));
		assertTrue(upload, start >= began - 1000 && start <= left);
	}

	@Test
	public void j17_backgroundPartsWakePartnersReportAndRefreshTheLoadingAd() {
		HashMap<Integer, Integer> reads = new HashMap<Integer, Integer>();
		reads.put(101, 3);
		// Seeds three reads of album 101, so an upload must report albumPlayCount 101=3.
		DBOperateUtils.saveOrUpdateAllAlbumStatsInfo(host.app, reads, 1);
		launchTo(ActivityWelcome.class);
		host.key(KEYCODE_BACK);
		assertTrue(host.pumpUntil(9000, () -> {
			for (String upload : AppHost.server.analytics()) {
				if (upload.contains("albumPlayCount_1d7d33[]=101=3")) {
					return true;
				}
			}
			return false;
		}));
		boolean partner = false;
		// At least one outside intent must target the partner's FocusService class.
		for (Intent i : host.outside) {
			partner |= "com.elralio.focus.FocusService".equals(i.getComponent().getClassName());
		}
		assertTrue(partner);
		// Position 0 must end with exactly one stored loading ad whose image path is set, and the
		// reported stats rows must be gone.
		List<LoadingAdInfo> ads = DBOperateUtils.findAllLoadingAdInfoListByPosition(host.app, 0);
		assertEquals(1, ads.size());
		assertNotNull(ads.get(0).getAdImgPath());
		assertTrue(DBOperateUtils.findAllAlbumStatsInfo(host.app).isEmpty());
	}
}
