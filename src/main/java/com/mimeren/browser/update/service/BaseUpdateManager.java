/*
 * Fetches a JSON reply from the subclass's URL, turns its updates array into UpdateInfo objects
 * and hands them, with the reply's type, to a listener on the main thread. The checking flag is
 * raised before onPreUpdate. It is lowered either when the result is delivered or when the fetch
 * fails, and after a failure the listener gets no result.
 */
package com.mimeren.browser.update.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mimeren.browser.update.model.UpdateInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向更新服务器查询更新：同一时间只有一次查询，结果在主线程交给UpdateListener。
 */
public abstract class BaseUpdateManager {

	public interface UpdateListener {
		/** 开始查询。 */
		void onPreUpdate();

		/** 查询结果：更新列表及更新类型。 */
		void onReceivedUpdate(List updates, int updateType);
	}

	private volatile boolean checking;

	/** 更新列表的地址。 */
	protected abstract String getUpdateUrl();

	public boolean isCheckingUpdate() {
		return checking;
	}

	/**
	 * 查询更新；inBackground为true时在后台线程查询。服务器无法访问时结束查询，不回调结果。
	 */
	public void requireUpdate(boolean inBackground, final UpdateListener listener) {
		checking = true;
		listener.onPreUpdate();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable check = new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(getUpdateUrl()).openStream();
					JSONObject reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
					final List updates = new ArrayList();
					JSONArray list = reply.getJSONArray("updates");
					for (int i = 0; i < list.length(); i++) {
						updates.add(new UpdateInfo(list.getJSONObject(i)));
					}
					final int type = reply.getInt("type");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared on the main thread just before delivery, so a listener that
							// starts a new check from onReceivedUpdate sees no check in progress.
							checking = false;
							listener.onReceivedUpdate(updates, type);
						}
					});
				} catch (Exception e) {
					Log.w("update", "update check failed", e);
					checking = false;
				}
			}
		};
		if (inBackground) {
			new Thread(check).start();
		} else {
			// Runs on the calling thread, but the result is still posted, so it arrives only after
			// this method returns.
			check.run();
		}
	}
}
