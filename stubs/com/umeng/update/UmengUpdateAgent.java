/*
 * Plain stand-in for the umeng update service (an outside update server, not served by any
 * registry): it keeps the settings it is given and never finds an update. The app's own update
 * path, com.elralio.update, is what updates.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static boolean updateCheckConfig = true;
	private static boolean deltaUpdate = true;
	private static boolean updateOnlyWifi = true;

	public static void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
	}
}
