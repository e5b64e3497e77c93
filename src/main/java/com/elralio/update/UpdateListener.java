/*
 * Callback that UpdateManager.startUpdate invokes when it opens the update dialog.
 */
package com.elralio.update;

public interface UpdateListener {
	public void onView();
}
