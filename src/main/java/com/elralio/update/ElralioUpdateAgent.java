/*
 * Entry point that wraps an UpdateManager. update() goes on only when app and channel IDs are
 * stored, or can be collected, and a storage path exists. It then runs the manager's check and
 * passes any non-null result to startUpdate with the caller's listener. Exceptions are only
 * logged.
 */
package com.elralio.update;

import android.content.Context;
import android.util.Log;

import com.elralio.update.form.Constant;
import com.elralio.update.form.InfoCollector;
import com.elralio.update.utils.DataProvider;
import com.elralio.update.utils.StorageUtil;
import com.elralio.update.utils.UpdateInfo;

public class ElralioUpdateAgent {
	private Context mContext;
	private UpdateManager updateManager;
	
	public ElralioUpdateAgent(Context context, boolean isSilentUpdate, int language) {
		try {
			mContext = context;
			updateManager = new UpdateManager(context, isSilentUpdate, language);
		} catch (Exception e) {
			Log.e("",e.getMessage());
		}

	}
	
	public ElralioUpdateAgent(Context context, boolean isSilentUpdate, int language,int app_id , int channel_id , int versionCode ) {
		// These static Constant fields are process-wide, so the values apply to every later
		// request, not just this agent's.
		Constant.AID	= app_id;
		Constant.CID	= channel_id;
		Constant.VID	= versionCode;
		
		try {
			mContext = context;
			updateManager = new UpdateManager(context, isSilentUpdate, language);
		} catch (Exception e) {
			Log.e("",e.getMessage());
		}

	}

	public void update( final UpdateListener listener ) {
		try {
			// The storage path is queried only once the IDs are confirmed.
			if (checkUserIDExists() && StorageUtil.getUpdateStoragePath(mContext) != null) {
				updateManager.checkUpdate(new UpdateCheckListener() {

					@Override
					public void onUpdate(UpdateInfo updateInfo) {
						// A failed request delivers null, and in that case no update starts.
						if (updateInfo != null) {
							updateManager.startUpdate( updateInfo , listener );
						}
						
					}
				});
			}

		} catch (Exception e) {
			Log.e("",e.getMessage());
		}
	}

	private boolean checkUserIDExists() {
		boolean isGot = false;
		DataProvider dp = DataProvider.getInstance(mContext);
		String[] header = dp.getID();
		if (header == null) {
			InfoCollector ic = InfoCollector.getInstance();
			String[] id = ic.getAppAndChannel(mContext);
			// The collected IDs are saved only when at least two entries come back. getID is then
			// read again to decide the result.
			if (id != null && id.length > 1) {
				dp.saveID(id[0], id[1]);
			}
			if (dp.getID() != null) {
				isGot = true;
			}
		} else {
			isGot = true;
		}
		return isGot;
	}

}
