/*
 * Swaps the close button's background to the pressed image on touch down and back to the normal
 * image on touch up.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.view.MotionEvent;
import android.view.View;

import com.cybelix.game.android.zhenrenzhajinhua.R;

class CloseButtonTouchListener implements View.OnTouchListener {

	final GameStoreActivity activity; 

	CloseButtonTouchListener(GameStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.game_store_btn_close_pressed);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.game_store_btn_close);
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires
		// and closes the store.
		return false;
	}

}
