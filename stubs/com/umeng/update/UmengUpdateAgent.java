/*
 * Plain stand-in for the umeng update service (an outside update server, not served by any
 * registry): it takes the settings it is given and never finds an update. The app's own update
 * path, com.elralio.update, is what updates.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
