/*
 * Gives install and device facts read from the platform on each call: package version and first
 * install time, a hash of the Android ID, the cache directory, and a client id kept in shared
 * preferences. Every method goes through AppContext.get(), so it needs the application's onCreate
 * to have run first.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

/**
 * 应用的安装和设备信息。
 */
public class AppConfig {

	private static AppConfig instance;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private PackageInfo getPackageInfo() {
		AppContext context = AppContext.get();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAndroidIdHash() {
		String androidId = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Only the String hashCode is exposed, as up to eight hex digits; a negative hash such as
		// -1 prints as ffffffff, and a null ID yields an empty result.
		return androidId == null ? "" : Integer.toHexString(androidId.hashCode());
	}

	/** 首次调用时生成并保存客户端id，之后一直返回同一个值。 */
	public String getClientGUID() {
		SharedPreferences prefs = AppContext.get().getSharedPreferences("app_config", Context.MODE_PRIVATE);
		String guid = prefs.getString("cid", null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			// commit() writes synchronously, so the new id is stored before it is returned and
			// later calls read the same value.
			prefs.edit().putString("cid", guid).commit();
		}
		return guid;
	}

	public File getTempDir() {
		return AppContext.get().getCacheDir();
	}

	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public long getInstallTime() {
		return getPackageInfo().firstInstallTime;
	}
}
