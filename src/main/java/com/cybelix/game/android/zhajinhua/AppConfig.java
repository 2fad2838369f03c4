/*
 * Reads the environment setting as an integer resource on each call, so changing it needs only a
 * resource change.
 */
package com.cybelix.game.android.zhajinhua;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.zhenrenzhajinhua.R;

public final class AppConfig {

	/** 运行环境：0为正式环境，1为测试环境（res/values/settings.xml）。 */
	public static int getEnvironment() {
		return AppContext.get().getResources().getInteger(R.integer.environment);
	}
}
