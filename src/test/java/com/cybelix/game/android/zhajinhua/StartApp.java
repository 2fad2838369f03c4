/*
 * Launches the app the way the device launcher would and prints the resulting view tree, so the
 * screen can be inspected from a test run. The launcher class is taken from the manifest's launch
 * intent, and print walks the decor view recursively.
 */
package com.cybelix.game.android.zhajinhua;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric creates the app from its manifest, this launches the
 * launcher activity and prints what is on the screen.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loading the class by name lets the test follow whichever activity the manifest marks as
		// launcher.
		Class launcher = Class.forName(launch.getComponent().getClassName());
		Activity activity = (Activity) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("app: " + app.getClass().getName() + " \"" + app.getApplicationInfo().loadLabel(app.getPackageManager()) + "\"");
		System.out.println("screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons extend TextView, so their labels are printed too.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Sizes are the laid-out pixel sizes after setup; each level of depth adds two spaces of
		// indent.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
