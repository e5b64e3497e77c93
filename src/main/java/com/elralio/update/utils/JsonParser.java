/*
 * Turns an update-check JSON response into UpdateInfo by reading five required string fields. A
 * missing field or malformed JSON prints the stack trace and yields null.
 */
package com.elralio.update.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static UpdateInfo parseUpdateInfo(String response) {
		UpdateInfo info = null;
		try {
			JSONObject json = new JSONObject(response);
			// 解析json数据
			info = new UpdateInfo(json.getString("pkg_name"),
					json.getString("version_name"), json.getString("url"),
					json.getString("upgrading"), json.getString("filesize"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

}
