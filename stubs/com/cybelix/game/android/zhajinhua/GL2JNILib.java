package com.cybelix.game.android.zhajinhua;

import android.os.Bundle;

import com.cybelix.game.android.zhajinhua.store.GameStoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's native library (its JNI methods), written in Java. The engine is
 * not rebuilt: each call is recorded in {@link #calls} so a test can read what the game handed to it.
 */
public class GL2JNILib {

	/** Calls in the order they came, e.g. "onPay(3,1)". */
	public static final List calls = new ArrayList();

	/** The extras of the last onPay(int, int, Bundle). */
	public static Bundle lastPayExtras;

	private static synchronized void record(String call) {
		calls.add(call);
	}

	public static void pause() {
		record("pause");
	}

	public static void resume() {
		record("resume");
	}

	public static void onSelectedPayOrder(int payType) {
		record("onSelectedPayOrder(" + payType + ")");
	}

	public static void onPay(int payType, int result) {
		record("onPay(" + payType + "," + result + ")");
	}

	public static void onPay(int payType, int result, Bundle extras) {
		lastPayExtras = extras;
		record("onPay(" + payType + "," + result + ",extras)");
	}

	public static void onBuyGameStoreItem(GameStoreItem item) {
		record("onBuyGameStoreItem(" + item.itemId + "," + item.quantity + ")");
	}

	public static void onGameStoreClosed() {
		record("onGameStoreClosed");
	}

	public static void onWeiboLogin(boolean isAuthed, String accessToken, String uid) {
		record("onWeiboLogin(" + isAuthed + "," + accessToken + "," + uid + ")");
	}

	/** result: the posted status (JSON) or the reason it failed. */
	public static void onWeiboPost(boolean success, String result) {
		record("onWeiboPost(" + success + "," + result + ")");
	}
}
