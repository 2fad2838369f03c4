package com.cybelix.game.android.zhajinhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybelix.game.android.crashreporter.BugReporter;
import com.cybelix.game.android.zhajinhua.login.LoginManager;

/**
 * 启动界面：承载游戏引擎的视图。
 */
public class GL2JNIActivity extends Activity {

	private static GL2JNIActivity instance;

	public static GL2JNIActivity getInstance() {
		return instance;
	}

	/** 暂停eng层。 */
	public static void pauseEngine() {
		GL2JNILib.pause();
	}

	/** 恢复eng层。 */
	public static void resumeEngine() {
		GL2JNILib.resume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(new GL2JNIView(getApplication()));
		// 检查上次运行以来logcat中是否有native崩溃
		BugReporter.getInstance().scanForMarker("native crash");
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseEngine();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeEngine();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!LoginManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 商城在前台时eng层保持暂停。 */
	public void onStoreResumed() {
		pauseEngine();
	}

	/** 商城关闭时由其onDestroy恢复eng层，这里不必处理。 */
	public void onStorePaused() {
	}
}
