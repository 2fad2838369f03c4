/*
 * Exposes one string resource id as a constant, so shared modules can refer to it by this name.
 */
package com.cybelix.game.android.app;

import com.cybelix.game.android.zhenrenzhajinhua.R;

/** 公共模块使用的字符串资源id。 */
public final class AppStrings {
	public static final int crash_report_send_toast = R.string.crash_report_send_toast;
}
