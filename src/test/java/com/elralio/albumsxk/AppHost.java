package com.elralio.albumsxk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The app's host under Robolectric, shared by the start command (AppStart) and the tests: the
 * stand-in server behind the JVM proxy setting, a Wi-Fi link, and an activity stack that follows
 * what the app starts (activities, its own services, the broadcasts it registers for), driven by
 * remote keys while the app's own timers run in real time.
 */
public class AppHost {
	/**
	 * Static so one server and one proxy setting serve every AppHost in the JVM; it is started
	 * only once.
	 */
	public static StandInServer server;

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents of other apps (installer, partner services, launched apps), in order. */
	public final List<Intent> outside = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	private final List<org.robolectric.android.controller.ServiceController<? extends Service>> serviceControllers = new ArrayList<>();
	/** Activities of the stack that are paused and stopped, behind the foreground one. */
	private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
	private int shot = 0;
	private Bitmap frame;

	public AppHost() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("stubs/data"));
			int port = server.start();
			// The app's plain HTTP goes through these JVM proxy settings, so its requests reach
			// the local server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			// Empty, so no host, localhost included, bypasses the proxy.
			System.setProperty("http.nonProxyHosts", "");
			// ActivityScreenSaver ends the process when it is destroyed; the host keeps running.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkExit(int status) {
					// the test runner's own main thread still ends the JVM
					if (!"main".equals(Thread.currentThread().getName())) {
						throw new SecurityException("the app asked to exit with " + status);
					}
				}

				// Allows every other permission, so this manager stops only exits.
				@Override
				public void checkPermission(Permission perm) {
				}
			});
		}
		// Runs on every construction, even when the server is already up.
		resetStatics();
		// JobsTest.j16 expects this id at the start of the analytics upload.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi, so NetworkUtil.isNetworkEnable returns true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Launches the activity the manifest names as the launcher, the way the home screen does. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) {
		push(intent);
		follow();
		return foreground();
	}

	/**
	 * As on a device: the foreground activity is paused, finishing or not, before the new one is
	 * created and resumed, and stopped after; a finishing one is then destroyed by follow().
	 */
	private void push(Intent intent) {
		ActivityController<? extends Activity> previous = null;
		// add is false when the top is already stopped, so it is not paused twice.
		if (!stack.isEmpty() && stopped.add(top())) {
			previous = top().windowFocusChanged(false).pause();
		}
		// setup drives the new activity through create, start and resume.
		stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup().windowFocusChanged(true));
		if (previous != null) {
			previous.stop();
		}
	}

	public Activity foreground() {
		// Null means the stack is empty, which callers treat as the app being closed.
		return stack.isEmpty() ? null : top().get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Lets ms of real time pass, running the main looper's due work as it goes. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Steps at least once, even for ms of 0, and can overrun the end by up to one step.
		do {
			step(25);
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds or ms pass; returns whether it held. */
	public boolean pumpUntil(long ms, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step(25);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		// When ms is 0 or less the loop never runs, and this single check gives the answer.
		return condition.getAsBoolean();
	}

	private void step(long ms) {
		try {
			// Real sleep lets the app's own threads make progress; the looper clock then advances
			// by the same 25 ms, so posted delays keep pace.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		follow();
		// the display redraws what changed, which runs scrolls and the count-down
		if (foreground() != null && foreground().getWindow().getDecorView().isDirty()) {
			View decor = foreground().getWindow().getDecorView();
			if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
				// Reused until the decor changes size; both sides are at least 1 because a bitmap
				// cannot be 0 wide or high.
				frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
						Bitmap.Config.ARGB_8888);
			}
			decor.draw(new Canvas(frame));
		}
	}

	/**
	 * Sends one remote key press (down and up) to the foreground window, as the system does: the
	 * window's views and the activity first, then an arrow nothing took moves the focus.
	 */
	public void key(int keyCode) {
		long down = SystemClock.uptimeMillis();
		// Down and up share the down time, as one press does; only the down's result decides
		// whether the focus is moved here.
		boolean handled = input(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		input(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		int direction = direction(keyCode);
		if (!handled && direction != 0 && foreground() != null) {
			View decor = foreground().getWindow().getDecorView();
			View focused = decor.findFocus();
			if (focused == null) {
				// With nothing focused, the arrow only restores the default focus and moves
				// nothing.
				decor.restoreDefaultFocus();
			} else {
				View next = focused.focusSearch(direction);
				if (next != null) {
					next.requestFocus(direction);
				}
			}
		}
		// The key may have started or finished activities.
		follow();
	}

	/** Holds the key long enough for a long press. */
	public void longKey(int keyCode) {
		long down = SystemClock.uptimeMillis();
		input(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		// Real and looper time pass while the key is held.
		pump(800);
		input(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		follow();
	}

	/**
	 * With a focused view the key goes through the window's own input stages; with none, those
	 * hold it back here, so it goes to the window's views and the activity directly.
	 */
	private boolean input(KeyEvent event) {
		Activity a = foreground();
		if (a == null) {
			return false;
		}
		View decor = a.getWindow().getDecorView();
		try {
			// a key leaves touch mode first, which gives the window its default focus
			java.lang.reflect.Method leave = decor.getViewRootImpl().getClass()
					.getDeclaredMethod("ensureTouchModeLocally", boolean.class);
			leave.setAccessible(true);
			leave.invoke(decor.getViewRootImpl(), false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The view-root path counts as handled, so key() moves the focus itself only when no view
		// had it.
		boolean handled = true;
		if (decor.findFocus() != null) {
			decor.getViewRootImpl().dispatchInputEvent(event);
		} else {
			handled = a.dispatchKeyEvent(event);
		}
		// Runs the work the event posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	/**
	 * 0 for any key that is not an arrow, so key() moves no focus for it.
	 */
	private static int direction(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return View.FOCUS_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return View.FOCUS_RIGHT;
		case KeyEvent.KEYCODE_DPAD_UP:
			return View.FOCUS_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return View.FOCUS_DOWN;
		default:
			return 0;
		}
	}

	/** The system's screen-off broadcast. */
	public void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/**
	 * Does what the system would with what the app asked for: starts the activities and services
	 * it started, finishes the activities that finished, and returns results.
	 */
	public void follow() {
		boolean changed = true;
		// Repeats until a pass changes nothing, since a started or finished activity can start or
		// finish more.
		while (changed) {
			changed = false;
			Intent intent;
			// Services do not set changed; an activity their creation starts is still taken by the
			// loop below in the same pass.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				ComponentName cn = intent.getComponent();
				if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
					Class<? extends Service> cls = serviceClass(cn.getClassName());
					boolean running = false;
					for (Service s : services) {
						// One instance per class: a start intent for a class already running is
						// dropped without another startCommand.
						running |= s.getClass() == cls;
					}
					if (!running) {
						org.robolectric.android.controller.ServiceController<? extends Service> sc = Robolectric
								.buildService(cls, intent).create().startCommand(0, 1);
						serviceControllers.add(sc);
						services.add(sc.get());
					}
				} else {
					// Intents with no component, or for other packages, are only recorded.
					outside.add(intent);
				}
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				ComponentName cn = intent.getComponent();
				if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
					push(intent);
				} else {
					outside.add(intent);
				}
				changed = true;
			}
			// Walks from the top down so removals do not shift indices not yet visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					// A stopped activity only needs destroying; the foreground one is paused and
					// stopped first.
					if (stopped.remove(c)) {
						c.destroy();
					} else {
						c.pause().stop().destroy();
					}
					Activity finished = c.get();
					if (wasTop && !stack.isEmpty()) {
						try {
							// Any RuntimeException from handing back the result is ignored, and
							// the finish goes on.
							shadowOf(top().get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
									shadowOf(finished).getResultIntent());
						} catch (RuntimeException notStartedForResult) {
						}
						// Only an uncovered activity that had been stopped is brought back to the
						// front.
						if (stopped.remove(top())) {
							top().restart().start().resume().windowFocusChanged(true);
						}
					}
					changed = true;
				}
			}
		}
	}

	/** Closes the app: its screens go away and its services stop, so none of its timers runs on. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			// The same teardown as in follow(): stopped ones are only destroyed.
			if (stopped.remove(c)) {
				c.destroy();
			} else {
				c.pause().stop().destroy();
			}
		}
		stack.clear();
		for (org.robolectric.android.controller.ServiceController<? extends Service> sc : serviceControllers) {
			sc.destroy();
		}
		serviceControllers.clear();
		services.clear();
		// Runs the work that destroying posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name a component.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts the foreground screen shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (foreground() != null) {
			collect(foreground().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Hidden views and everything under them are skipped, as are empty texts.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Draws the foreground screen into target/screens/NN-name.png and returns the file. */
	public File screenshot(String name) throws Exception {
		View decor = foreground().getWindow().getDecorView();
		// Needs a foreground activity that has been laid out to a size above zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The count runs for the host's life, so the third picture becomes 03-name.png; past 99 it
		// grows to three digits.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * A new app process: the app's singletons and flags start empty again, as they would after a
	 * restart, so each test sees only its own data.
	 */
	private static void resetStatics() throws Exception {
		String[][] fields = {
				{ "com.elralio.albumsxk.databases.DbHelper", "instance" },
				{ "com.elralio.albumsxk.databases.utils.DBOperateUtils", "dbUtils" },
				{ "com.elralio.albumsxk.utils.SharedPrefreUtils", "sp" },
				{ "com.elralio.update.utils.SharedPrefreUtils", "sharedPreferences" },
				{ "com.elralio.albumsxk.utils.NameUtils", "image_path" },
				{ "com.elralio.albumsxk.utils.ScreenUtils", "mWakeLock" },
				{ "com.elralio.albumsxk.download.DownloadAgent4Image", "instance" },
				{ "com.elralio.albumsxk.IconHelper", "instance" },
				{ "com.elralio.albumsxk.ActivityMainBrowse", "isExit" },
				{ "com.elralio.albumsxk.ActivityScreenSaver", "isRunning" },
				{ "com.elralio.albumsxk.screensaver.ServiceScreenSaver", "isRunning" },
				{ "com.elralio.analysis.agent.ElralioAnalysisAgent", "controller" },
				{ "com.elralio.analysis.agent.MainController", "dp" },
				{ "com.elralio.analysis.agent.MainController", "isInstalled" },
				{ "com.elralio.analysis.agent.MainController$UploadHandler", "instance" },
				{ "com.elralio.analysis.data.DataProvider", "instance" },
				{ "com.elralio.analysis.data.DataProvider$DBOpenHelper", "instance" },
				{ "com.elralio.update.utils.DataProvider", "instance" },
				{ "com.elralio.kernal01.kernal01", "updateManager" },
				{ "com.elralio.kernal01.kernal01", "isSilent" },
				{ "com.elralio.kernal01.kernal01", "updateInfo" },
				{ "com.elralio.kernal01.kernal01", "mActivity" },
				{ "com.elralio.kernal01.kernal01", "filePath" },
				{ "com.elralio.kernal01.kernal01", "lan" } };
		for (String[] f : fields) {
			// Every listed class and field must exist, or building the host fails.
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			// Final fields are left as they are; booleans get false because a primitive field
			// cannot be set to null.
			if (!Modifier.isFinal(field.getModifiers())) {
				Object empty = null;
				if (field.getType() == boolean.class || field.getType() == Boolean.class) {
					empty = Boolean.FALSE;
				}
				field.set(null, empty);
			}
		}
		// The image loader's singleton keeps its setup across tests, so it is torn down for the
		// app to set it up again.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}
}
