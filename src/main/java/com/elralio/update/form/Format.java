/*
 * Builds the xUtils request parameters that identify the app to the update server: the stored aid
 * and cid plus the app version from InfoCollector.
 */
package com.elralio.update.form;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.elralio.update.utils.DataProvider;

public class Format {

	public static RequestParams getHeader(Context mContext,
			DataProvider dataProvider) {
		RequestParams rqParams = null;
		if (dataProvider != null) {
			String[] idArray = dataProvider.getID();
			// Returns null when the provider is null or no IDs are saved; getID puts aid at index
			// 0 and cid at index 1.
			if (idArray != null && idArray.length > 1) {
				rqParams = new RequestParams();
				rqParams.addBodyParameter("aid", idArray[0]);
				rqParams.addBodyParameter("cid", idArray[1]);
				rqParams.addBodyParameter("vid",
						InfoCollector.getInstance().getVersion(mContext) + "");
			}
		}
		return rqParams;
	}

}
