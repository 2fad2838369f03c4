package com.cybelix.game.android.zhajinhua;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the engine's GL view: a plain view filling the screen, since the native renderer is
 * not rebuilt here.
 */
public class GL2JNIView extends View {

	public GL2JNIView(Context context) {
		super(context);
		setBackgroundColor(0xFF0B5D1E);
	}
}
