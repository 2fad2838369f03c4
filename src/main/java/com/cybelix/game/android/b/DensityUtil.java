/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int cast,
 * which rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
 */
package com.cybelix.game.android.b;

import android.content.Context;

import com.cybelix.game.android.app.AppContext;

public final class DensityUtil {

	public static int dipToPx(int dip) {
		return dipToPx(AppContext.get(), dip);
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
