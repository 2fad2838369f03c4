/*
 * Runnable posted to the main thread by GameStoreActivity.broadcastBuyResult. It wraps a purchase
 * result in a buy-result intent and passes it straight to the open store's handleIntent instead of
 * starting an activity.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.content.Context;
import android.content.Intent;

final class BuyResultBroadcaster implements Runnable {
	final Context context;
	final int coins;
	final int errorCode;

	BuyResultBroadcaster(Context context, int coins, int errorCode) {
		this.context = context;
		this.coins = coins;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		Intent intent = new Intent(
				"com.cybelix.game.android.zhajinhua.GAME_STORE_BUY_ITEM_RESULT");
		// Makes the intent explicit, though it is handed over directly rather than sent.
		intent.setClass(context, GameStoreActivity.class);
		intent.putExtra("gold_coins", coins);
		intent.putExtra("error_code", errorCode);
		// With no store open, the result is dropped.
		if (GameStoreActivity.instance != null){
			GameStoreActivity.instance.handleIntent(intent);
		}
	}
}
