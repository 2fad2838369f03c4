/*
 * Acts as the Application. It stores itself in a static field for global lookup and gives the
 * crash-reporting base class its dialog texts, icon and report address.
 */
package com.cybelix.game.android.app;

import android.os.Bundle;

import com.cybelix.game.android.crashreporter.CrashReportingApplication;
import com.cybelix.game.android.zhenrenzhajinhua.R;

/**
 * 游戏的Application：安装崩溃处理，并向各模块提供全局的Context。
 */
public class AppContext extends CrashReportingApplication {

	private static AppContext instance;

	public static AppContext get() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate() so that anything the base onCreate triggers can already
		// reach get().
		instance = this;
		super.onCreate();
	}

	@Override
	public Bundle getStrings() {
		// Collects the crash dialog and report mail texts into one Bundle under fixed RES_ keys,
		// with the platform alert icon stored as an int.
		Bundle strings = new Bundle();
		strings.putString("RES_EMAIL_SUBJECT", getString(R.string.report_email_subject));
		strings.putString("RES_EMAIL_TEXT", getString(R.string.report_email_text));
		strings.putString("RES_DIALOG_TEXT", getString(R.string.crash_dialog_message));
		strings.putString("RES_BUTTON_CANCEL", getString(R.string.crash_dialog_cancel));
		strings.putString("RES_BUTTON_REPORT", getString(R.string.crash_dialog_report));
		strings.putString("RES_BUTTON_RESTART", getString(R.string.crash_dialog_restart));
		strings.putString("RES_DIALOG_TITLE", getString(R.string.crash_dialog_title));
		strings.putInt("RES_DIALOG_ICON", android.R.drawable.ic_dialog_alert);
		return strings;
	}

	@Override
	public String getReportEmail() {
		return getString(R.string.report_email);
	}
}
