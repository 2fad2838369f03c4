/*
 * Completes the update checker with this app's server URL and keeps update state: flags in the
 * "update" preferences file, downloaded files under external storage, and the latest update JSON
 * in the app's files directory. Downloads run on their own thread and write to a .part file first,
 * renaming it to the final name only after the whole body has been copied.
 */
package com.mimeren.browser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.zhenrenzhajinhua.R;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.service.BaseUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * 更新管理：查询结果、自动下载设置和下载的更新文件。
 */
public class UpdateManager extends BaseUpdateManager {

	private static UpdateManager instance;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private static Context context() {
		return AppContext.get();
	}

	private static SharedPreferences prefs() {
		return context().getSharedPreferences("update", Context.MODE_PRIVATE);
	}

	@Override
	protected String getUpdateUrl() {
		return context().getString(R.string.update_server_url);
	}

	/** 记录是否有更新。 */
	public void saveUpdate(boolean hasUpdate) {
		prefs().edit().putBoolean("has_update", hasUpdate).commit();
	}

	/** 是否在Wi-Fi下自动下载更新，默认开启。 */
	public boolean isAutoDownloadUpdate() {
		return prefs().getBoolean("auto_download", true);
	}

	/** 上次应用失败的更新的hash，没有时为0。 */
	public int getBrowserApplyErrorHashCode() {
		return prefs().getInt("apply_error_hash", 0);
	}

	/** 下载的更新文件存放的目录。 */
	public static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "mimeren/update");
	}

	/** 在后台下载更新文件；hash与上次应用失败的相同时跳过。 */
	public void autoDownloadUpdate(final UpdateInfo update, int applyErrorHash) {
		// Skips an update whose hash matches the one recorded for a failed apply, so the same file
		// is not fetched again.
		if (update.hash == applyErrorHash) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = getDownloadDir();
				// The file name is the URL's last path segment, so a URL ending in /game.apk saves
				// as game.apk.
				File target = new File(dir, update.url.substring(update.url.lastIndexOf('/') + 1));
				File part = new File(dir, target.getName() + ".part");
				try {
					dir.mkdirs();
					InputStream in = new URL(update.url).openStream();
					FileOutputStream out = new FileOutputStream(part);
					in.transferTo(out);
					out.close();
					in.close();
					// Renaming only after a full copy means a file under the final name was not
					// left mid-download.
					part.renameTo(target);
				} catch (Exception e) {
					Log.w("update", "download failed: " + update.url, e);
					// Removes the partial file so the next attempt starts from scratch.
					part.delete();
				}
			}
		}).start();
	}

	/** 保存更新信息（JSON），供安装时读取。 */
	public void saveBrowserUpdateDataToFile(String json) {
		try {
			Files.write(new File(context().getFilesDir(), "update.json").toPath(), json.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.w("update", "save update data failed", e);
		}
	}
}
