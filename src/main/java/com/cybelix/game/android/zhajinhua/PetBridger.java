/*
 * Offers an activity-result hook that claims nothing, returning false so callers fall through to
 * their own handling.
 */
package com.cybelix.game.android.zhajinhua;

import android.content.Intent;

public final class PetBridger {

	/** 现有代码没有由它发起的请求，所以不处理任何结果。 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
