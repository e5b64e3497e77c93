package com.elralio.albumsxk;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app from its launcher at 1920x1080 and feeds it the remote
 * keys of -Dkeys (comma separated: DPAD_LEFT, DPAD_RIGHT, DPAD_UP, DPAD_DOWN, DPAD_CENTER, LONG_CENTER,
 * MENU, BACK, SCREEN_OFF, LAUNCH (the launcher icon again), WAIT or WAIT:seconds). After each step it prints the screen in front and its
 * texts and saves a picture of it under target/screens/. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppStart {

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		report(host, "START");
		// With no keys, only START is reported.
		String keys = System.getProperty("keys", "");
		for (String key : keys.split(",")) {
			key = key.trim();
			if (key.isEmpty()) {
				continue;
			}
			if (key.startsWith("WAIT")) {
				// WAIT:2.5 reads 2.5 from after "WAIT:" and pumps 2500 ms; plain WAIT pumps 3000
				// ms.
				host.pump(key.contains(":") ? (long) (Double.parseDouble(key.substring(5)) * 1000) : 3000);
			} else if (key.equals("LAUNCH")) {
				host.launch();
			} else if (key.equals("SCREEN_OFF")) {
				host.screenOff();
				host.pump(300);
			} else if (key.equals("LONG_CENTER")) {
				host.longKey(KeyEvent.KEYCODE_DPAD_CENTER);
				host.pump(300);
			} else {
				// Any other name is tried as a KEYCODE_ constant; a name that matches none gives
				// KEYCODE_UNKNOWN.
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + key));
				host.pump(300);
			}
			report(host, key);
		}
		System.out.println("requests the stand-in server answered:");
		for (String r : AppHost.server.requests()) {
			System.out.println("  " + r);
		}
		System.out.println("other apps' intents: " + host.outside);
	}

	/**
	 * Static so a toast is printed once and not again at each later step.
	 */
	private static android.widget.Toast lastToast;

	private static void report(AppHost host, String step) throws Exception {
		if (host.foreground() == null) {
			System.out.println("== " + step + " -> (app closed)");
			return;
		}
		String name = host.foreground().getClass().getSimpleName();
		System.out.println("== " + step + " -> " + name);
		System.out.println("   texts: " + host.texts());
		android.view.View focus = host.foreground().getWindow().getDecorView().findFocus();
		// A view with no id is printed as itself, since it has no entry name.
		System.out.println("   focus: " + (focus == null || focus.getId() <= 0 ? focus
				: host.foreground().getResources().getResourceEntryName(focus.getId())));
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		System.out.println("   screen: " + host.screenshot(name));
	}
}
