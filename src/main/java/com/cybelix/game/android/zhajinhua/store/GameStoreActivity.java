/*
 * Shows the in-game store as a list and routes every store message through handleIntent. start
 * pauses the native engine and launches the store with a show intent carrying coins and items. Buy
 * results reach handleIntent directly on the static instance through broadcastBuyResult; other
 * intents arrive through onCreate or onNewIntent. onDestroy cancels the pending timeout, releases
 * the mask, clears the instance, tells native code the store closed and resumes the engine.
 * scheduleTimeout and StoreTimeoutHandler hide the mask and warn when no result arrives within 5
 * seconds.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelix.game.android.b.AppLog;
import com.cybelix.game.android.util.UiThreadRunner;
import com.cybelix.game.android.ui.ProgressMask;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhajinhua.PetBridger;
import com.cybelix.game.android.zhajinhua.login.LoginManager;
import com.cybelix.game.android.zhenrenzhajinhua.R;

public class GameStoreActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * Non-null only between an onCreate that kept the store open and onDestroy.
	 */
	static GameStoreActivity instance;
	private static final String tag = GameStoreActivity.class.getSimpleName();

	/** 与超时有关的消息代号： */
	static final int MSG_WHAT_TIMEOUT = 1;

	public static GameStoreActivity getInstance() {
		return instance;
	}

	/**
	 * The engine paused here is resumed in onDestroy when the store closes.
	 */
	public static void start(Context context, int coins, GameStoreItem[] items) {
		// 关闭eng层
		GL2JNIActivity.pauseEngine();
		Intent intent = new Intent("com.cybelix.game.android.zhajinhua.GAME_STORE_SHOW");
		intent.setClass(context, GameStoreActivity.class);
		intent.putExtra("gold_coins", coins);
		intent.putExtra("store_items", items);
		context.startActivity(intent);
	}

	/** 在主线程把购买结果交给商城界面处理。 */
	public static void broadcastBuyResult(Context context, int errorCode,
			int coins) {
		// The constructor takes coins before errorCode, the reverse of this method's parameters.
		UiThreadRunner.post(new BuyResultBroadcaster(context, coins, errorCode));
	}

	/** 通过主线程显示toast。 */
	public static void postToast(Context context, String message) {
		// Uses the given context rather than the store, so it works with no store open.
		UiThreadRunner.post(new ToastTask(context, message));
	}

	private StoreAdapter storeAdapter;

	/** 显示当前账户的剩余金币的文本框。 */
	private TextView coinsText;

	/** 超时handler。 */
	private final Handler handler = new StoreTimeoutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_store);
		bindViews();

		Intent intent = getIntent();

		// A first intent that is a toast or an unknown action returns true, so the store closes
		// without being shown and instance stays null.
		if (handleIntent(intent)) {
			finish();
		} else {
			setListAdapter(storeAdapter);
			instance = this;
		}
	}

	/** 绑定并设置该界面所有控件。 */
	private void bindViews() {
		coinsText = (TextView) findViewById(R.id.textCoins);

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnClose.setOnTouchListener(new CloseButtonTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnClose:
			finish();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The return value is ignored here, so a toast or unknown intent does not close a running
		// store.
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.debug(tag, "GameStore resumed.");
		// Assumes the native activity instance exists while the store is open.
		GL2JNIActivity.getInstance().onStoreResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.debug(tag, "GameStore paused.");
		GL2JNIActivity.getInstance().onStorePaused();
	}

	@Override
	protected void onDestroy() {
		AppLog.debug(tag, "GameStore destoryed.");
		// 关闭点击遮罩
		ProgressMask.release(this);
		// 取消超时提示
		handler.removeMessages(MSG_WHAT_TIMEOUT);

		// Cleared before the native callbacks, so buy results that arrive later are dropped.
		instance = null;

		GL2JNILib.onGameStoreClosed();
		// 恢复eng层
		GL2JNIActivity.resumeEngine();
		super.onDestroy();
	}

	/**
	 * 处理intent，返回true表示不需要显示商城界面。
	 */
	boolean handleIntent(Intent intent) {
		String action = intent.getAction();
		// Defaults to 0 when the extra is missing.
		int coins = intent
				.getIntExtra("gold_coins", 0);

		if ("com.cybelix.game.android.zhajinhua.GAME_STORE_SHOW".equals(action)) {
			Parcelable[] itemParcelables = intent
					.getParcelableArrayExtra("store_items");
			// Show intents must carry store_items, otherwise itemParcelables is null and this line
			// throws.
			GameStoreItem[] items = new GameStoreItem[itemParcelables.length];

			for (int i = 0; i < itemParcelables.length; ++i) {
				items[i] = (GameStoreItem) itemParcelables[i];
			}

			storeAdapter = new StoreAdapter(this, coins, items);
		} else if ("com.cybelix.game.android.zhajinhua.GAME_STORE_BUY_ITEM_RESULT"
				.equals(action)) {
			handler.removeMessages(MSG_WHAT_TIMEOUT);

			// A result that arrives before the store list was built only updates the coins text.
			if (storeAdapter != null) {
				hideProgress();
				storeAdapter.updateCoins(coins);
			}
		}
		// 显示toast。
		else if ("com.cybelix.game.android.zhajinhua.GAME_STORE_TOAST".equals(action)) {
			handler.removeMessages(MSG_WHAT_TIMEOUT);

			hideProgress();
			showToast(intent.getStringExtra("message"));
			return true;
		} else {
			AppLog.info(tag, "Unrecognized intent: %s.", intent.toString());
			return true;
		}

		// Reached only for show and buy-result intents.
		coinsText.setText(String.valueOf(coins));

		return false;
	}

	/**
	 * Package-private so StoreTimeoutHandler can call it.
	 */
	final void hideProgress() {
		// 关闭点击遮罩。
		ProgressMask.of(this).hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;

		// Short-circuit: LoginManager is asked only when PetBridger did not handle the result.
		if (PetBridger.onActivityResult(requestCode, resultCode, data)
				|| LoginManager.handleActivityResult(requestCode, resultCode,
						data)) {
			handled = true;
		}

		AppLog.verbose(tag, "onActivityResult(%d, %d, %s), handled = %s.", requestCode,
				resultCode, data, handled);

		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 显示一个toast。 */
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 显示一个toast。 */
	void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancelled by removeMessages if a buy result or toast intent arrives or the store closes first.
	 * Each call queues another message.
	 */
	void scheduleTimeout() {
		// 5秒后提示超时。
		handler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, 5000);
	}
}
