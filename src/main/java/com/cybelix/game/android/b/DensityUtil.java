package com.cybelix.game.android.b;

import com.cybelix.game.android.app.AppContext;

public final class DensityUtil {

	public static int dipToPx(int dip) {
		return (int) (dip * AppContext.get().getResources().getDisplayMetrics().density + 0.5f);
	}
}
