/*
 * Handles the store's delayed timeout message on the main thread by hiding the progress mask and
 * showing a timeout toast; other message codes are ignored.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.os.Handler;
import android.os.Message;

import com.cybelix.game.android.zhenrenzhajinhua.R;

/** 商城的超时事件handler。 */
class StoreTimeoutHandler extends Handler {

	/**
	 * Strong reference; onDestroy removes pending timeout messages so none reach a destroyed
	 * store.
	 */
	final GameStoreActivity activity; 

	StoreTimeoutHandler(GameStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GameStoreActivity.MSG_WHAT_TIMEOUT:
			activity.hideProgress();
			// 提示超时。
			activity.showToast(R.string.game_store_error_buy_timeout);
			break;
		}
	}

	
}
