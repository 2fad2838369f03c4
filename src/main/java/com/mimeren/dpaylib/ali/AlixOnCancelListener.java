/*
 * When a dialog is cancelled, for example with the back key, this listener sends a back-key press
 * to the activity it was built with.
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 *  监听dialog取消消息，即返回键
 *  取消时向activity转发返回键
 *
 */
class AlixOnCancelListener implements DialogInterface.OnCancelListener {

	Activity mcontext;
	AlixOnCancelListener(Activity context){
		mcontext = context;
	}
	@Override
	public void onCancel(DialogInterface dialog) {

		// The KeyEvent passed here is null, so the activity's onKeyDown must handle a null event.
		mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
