package com.elralio.albumsxk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The app under its host at 1920x1080, with the stand-in server behind the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public abstract class AppTestBase {
	protected AppHost host;
	/** How many requests the stand-in server had answered when the test began. */
	private int firstRequest;

	@Before
	public void startHost() throws Exception {
		host = new AppHost();
		// The server lives across tests, so requests before this index belong to earlier ones.
		firstRequest = AppHost.server.requests().size();
	}

	@After
	public void closeApp() {
		// Stops this test's screens and services so their timers cannot run into the next test.
		host.close();
	}

	/** A later start: the tour was taken, the update was put off, these categories were chosen. */
	protected void laterRun(String categories) {
		com.elralio.albumsxk.utils.SharedPrefreUtils.putBoolean(host.app, Constant.SP_SHOW_WELCOME_PAGES, false);
		com.elralio.albumsxk.utils.SharedPrefreUtils.putString(host.app, Constant.SP_CATEGORY_GROUP, categories);
		putOffUpdate();
	}

	/** As if 三天后 had just been chosen in the update dialog. */
	protected void putOffUpdate() {
		// Putting it off now holds the update dialog back; j15 sets 0 so the dialog shows.
		com.elralio.update.utils.SharedPrefreUtils.putLong(host.app, com.elralio.update.form.Constant.SP_IGNORED_DATE,
				System.currentTimeMillis());
	}

	/** From the slideshow's menu to the favourites grid, with the default favourites saved. */
	protected void openFavouritesGrid() {
		laterRun("");
		com.elralio.albumsxk.utils.ImageSaveUtils.saveDefaultFavorites(host.app);
		launchTo(ActivityMainBrowse.class);
		// OK on the menu's first entry opens the favourites.
		press(android.view.KeyEvent.KEYCODE_MENU, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(ActivityFavorites.class, 2000);
	}

	/** Launches and waits for the screen of that class. */
	protected <T extends Activity> T launchTo(Class<T> screen) {
		host.launch();
		// Ten seconds leaves time for the loading screen before the target.
		return waitFor(screen, 10000);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T waitFor(Class<T> screen, long ms) {
		assertTrue("no " + screen.getSimpleName() + " but " + host.foreground() + " in " + host.stack.size(),
				host.pumpUntil(ms, () -> screen.isInstance(host.foreground())));
		return (T) host.foreground();
	}

	/** Presses the key and lets the screen settle; the slideshows take one key a second. */
	protected void press(int... keyCodes) {
		for (int keyCode : keyCodes) {
			host.key(keyCode);
			// A little over a second per key, as each slideshow takes one key a second.
			host.pump(1100);
		}
	}

	protected List<String> requests() {
		List<String> all = AppHost.server.requests();
		return all.subList(firstRequest, all.size());
	}

	protected boolean requested(String prefix) {
		for (String r : requests()) {
			if (r.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected View view(int id) {
		return host.foreground().findViewById(id);
	}
}
