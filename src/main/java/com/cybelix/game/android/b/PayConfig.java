/*
 * Loads a properties file bundled as a raw resource once, on the first getInstance(), and serves
 * its values by key. A load failure is only logged, which leaves the settings empty so every
 * lookup returns null.
 */
package com.cybelix.game.android.b;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

/**
 * 随应用发布的支付配置（res/raw/pay_config.properties）。
 */
public class PayConfig {

	private static PayConfig instance;

	public static PayConfig getInstance() {
		if (instance == null) {
			instance = new PayConfig();
		}
		return instance;
	}

	private final Properties settings = new Properties();

	private PayConfig() {
		try {
			InputStream in = AppContext.get().getResources().openRawResource(R.raw.pay_config);
			try {
				settings.load(in);
			} finally {
				// Closed in finally so the resource stream is released even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			AppLog.logException("PayConfig", e);
		}
	}

	public String get(String key) {
		return settings.getProperty(key);
	}

	/** 列出全部支付配置，每行 key = value。 */
	public String getSummary() {
		StringBuilder builder = new StringBuilder("PayConfig:\n");
		// Copying the keys into a TreeSet sorts them, so the summary lists entries in a stable
		// alphabetical order.
		for (Object key : new TreeSet(settings.keySet())) {
			builder.append(key).append(" = ").append(settings.get(key)).append('\n');
		}
		return builder.toString();
	}
}
