/*
 * Callback that receives the parsed update info, or null when the request fails.
 */
package com.elralio.update;

import com.elralio.update.utils.UpdateInfo;

public interface UpdateCheckListener {
	public void onUpdate(UpdateInfo updateInfo);
}
