/*
 * Reads the SIM's subscriber id through TelephonyManager and turns both a null id and a refused
 * permission into "", so callers only need to test for empty.
 */
package com.velvovio;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneBaseUtil {

	/** SIM卡的IMSI；没有权限或没有SIM卡时返回""。 */
	public static String getSubscriberId(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}
}
