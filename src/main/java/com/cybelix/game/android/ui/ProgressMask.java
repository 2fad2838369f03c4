/*
 * Keeps one progress dialog per activity in a static map and shows it while work is pending,
 * blocking touches. release() must be called when the activity is destroyed, or the map keeps the
 * activity alive.
 */
package com.cybelix.game.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;

/**
 * 点击遮罩：请求未返回时盖住界面，屏蔽点击。每个activity一个。
 */
public class ProgressMask {

	private static final HashMap masks = new HashMap();

	public static ProgressMask of(Activity activity) {
		ProgressMask mask = (ProgressMask) masks.get(activity);
		if (mask == null) {
			mask = new ProgressMask(activity);
			masks.put(activity, mask);
		}
		return mask;
	}

	/** activity销毁时关闭并释放它的遮罩。 */
	public static void release(Activity activity) {
		ProgressMask mask = (ProgressMask) masks.remove(activity);
		if (mask != null) {
			mask.hide();
		}
	}

	private final Activity activity;

	private ProgressDialog dialog;

	private ProgressMask(Activity activity) {
		this.activity = activity;
	}

	public void show(CharSequence title, CharSequence message, boolean indeterminate) {
		// Dismisses any dialog already shown, so repeated show() calls replace it rather than
		// stacking.
		hide();
		// The final false makes the dialog non-cancelable, so the back key cannot remove the mask.
		dialog = ProgressDialog.show(activity, title, message, indeterminate, false);
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
