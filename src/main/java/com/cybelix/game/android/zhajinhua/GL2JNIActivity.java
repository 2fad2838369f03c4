/*
 * Hosts the engine view and links native engine calls with Android. It exposes the current
 * activity and a shared PaymentChooser through static methods, pauses and resumes the engine along
 * with the activity lifecycle, and offers activity results to LoginManager first. The
 * PaymentChooser is static and outlives each activity instance, so onCreate points it at the
 * newest activity for later static callers.
 */
package com.cybelix.game.android.zhajinhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.crashreporter.BugReporter;
import com.cybelix.game.android.zhajinhua.login.LoginManager;
import com.cybelix.game.android.zhajinhua.pay.BuyInfo;
import com.cybelix.game.android.zhajinhua.pay.PaymentChooser;

/**
 * 启动界面：承载游戏引擎的视图。
 */
public class GL2JNIActivity extends Activity {

	private static GL2JNIActivity instance;

	/** 支付方式选择，指向当前的游戏activity。 */
	private static PaymentChooser paymentChooser;

	public static GL2JNIActivity getInstance() {
		return instance;
	}

	/** eng层调用：显示支付方式供玩家选择。 */
	@CalledByJNI
	public static void showPaymentDialog(int[] payTypes, BuyInfo buyInfo) {
		// Relies on onCreate having run, since paymentChooser stays null until then.
		paymentChooser.showPaymentDialog(payTypes, buyInfo);
	}

	/** 所选支付的界面接手时，关闭选择支付方式后显示的等待框。 */
	public static void dismissPaymentProgress() {
		paymentChooser.dismissProgress();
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
		// Reusing the existing chooser after a recreation points it at the new activity instead of
		// the destroyed one.
		if (paymentChooser == null) {
			paymentChooser = new PaymentChooser(this);
		} else {
			paymentChooser.setActivity(this);
		}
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

	/** 支付宝的支付进度框取消时转发返回键，event为null：进度框已关闭，游戏继续。 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event returns true, so the forwarded key is treated as handled and the default
		// back handling is skipped; real key events get the default behavior.
		return event == null || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results LoginManager does not claim fall through to the default handling.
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
