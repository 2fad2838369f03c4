/*
 * Reads one update entry from JSON and writes it back under the same three keys; a missing or
 * wrongly typed key makes the constructor throw JSONException.
 */
package com.mimeren.browser.update.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个可用的更新：版本、下载地址和文件的hash。
 */
public class UpdateInfo {

	public final String version;
	public final String url;
	public final int hash;

	public UpdateInfo(JSONObject json) throws JSONException {
		version = json.getString("version");
		url = json.getString("url");
		hash = json.getInt("hash");
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("version", version).put("url", url).put("hash", hash);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
