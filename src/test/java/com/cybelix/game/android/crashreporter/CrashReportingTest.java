/*
 * Drives the crash reporter end to end under Robolectric. Logcat is faked by a file named in
 * LOGCAT_FILE, uploads go to a local CrashReportServer, and a security manager intercepts
 * System.exit so a crash does not end the test JVM. Java crashes are expected to exit with status
 * 10, start CrashReportDialog and upload a zip. Native crashes are found by scanning the fake
 * logcat, and each is compared with the lrt time in BugReporter's preferences so it is sent once.
 */
package com.cybelix.game.android.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhajinhua.GL2JNIView;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.CrashReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

	private CrashReportServer server;
	private SecurityManager previousSecurity;
	/**
	 * Written by whichever thread calls System.exit and read by the test thread, hence volatile;
	 * -1 means no exit has happened yet.
	 */
	private volatile int exitStatus = -1;

	@Before
	public void setUp() throws Exception {
		// Each test starts from an empty fake logcat, so lines written by another test are not
		// scanned.
		writeLogcat("");
		// A scan of an earlier test whose result never reached the main looper would block new ones.
		BugReporter.getInstance().cancelScan();
		// Started before each test and stopped in tearDown.
		server = new CrashReportServer(80);
		previousSecurity = System.getSecurityManager();
		// System.exit ends the app: the process is gone, so no handler sees the exit's exception.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				// The SecurityException below then escapes from System.exit, and the no-op default
				// handler drops it so it is not handled as a second crash.
				Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
				throw new SecurityException("exit " + status);
			}
		});
	}

	@After
	public void tearDown() {
		System.setSecurityManager(previousSecurity);
		server.stop();
	}

	static void writeLogcat(String text) throws Exception {
		// The environment variable must be set for the run; the file is overwritten on each call.
		FileWriter writer = new FileWriter(System.getenv("LOGCAT_FILE"));
		writer.write(text);
		writer.close();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 s. Each round runs pending main-looper work, since
		// the reporter's results are delivered there.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Maps each entry name to its content, read as UTF-8.
	 */
	static Map unzip(byte[] zip) throws Exception {
		Map entries = new HashMap();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			entries.put(entry.getName(), new String(in.readAllBytes(), "UTF-8"));
		}
		return entries;
	}

	private String logLine(Date time) {
		// The year-less timestamp carries milliseconds; the fresh-crash test compares lrt with
		// this time only to the whole second.
		return new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(time) + " F/libc    ( 1234): Fatal signal 11 (SIGSEGV) at 0x00000000\n";
	}

	@Test
	public void launcherShowsEngineAndInstallsCrashHandler() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AppContext);
		// The crash handler must already be installed when the application exists, before any
		// activity starts.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController controller = Robolectric.buildActivity(GL2JNIActivity.class, launch).setup();
		// getInstance must point at the activity that was just created.
		assertTrue(GL2JNIActivity.getInstance() == controller.get());
		ViewGroup content = (ViewGroup) GL2JNIActivity.getInstance().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GL2JNIView);

		GL2JNILib.calls.clear();
		// A pause and resume of the activity must reach the engine as exactly these two calls, in
		// this order.
		controller.pause().resume();
		assertEquals("[pause, resume]", GL2JNILib.calls.toString());
	}

	@Test
	public void uncaughtExceptionUploadsZippedReport() throws Exception {
		writeLogcat("12-16 01:00:00.000 I/game    ( 1234): table joined\n");
		Thread thread = new Thread(() -> {
			// An uncaught exception on a plain thread goes to the default handler that the app
			// installed.
			throw new IllegalStateException("加注失败 A-7781");
		});
		thread.start();
		thread.join();

		Application app = RuntimeEnvironment.getApplication();
		// Status 10 is the exit code the crash handler is expected to use.
		waitFor(() -> exitStatus == 10);
		// The handler must have started CrashReportDialog before exiting; the upload is awaited
		// only after that dialog is built here.
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(CrashReportDialog.class.getName(), report.getComponent().getClassName());
		Robolectric.buildActivity(CrashReportDialog.class, report).setup();

		waitFor(() -> server.uploads.size() == 1);
		Map upload = (Map) server.uploads.get(0);
		// The package field is the package name, then _1_, then the package name again.
		assertEquals(app.getPackageName() + "_1_" + app.getPackageName(), new String((byte[]) upload.get("package"), "UTF-8"));
		Map zip = unzip((byte[]) upload.get("report"));
		String log = (String) zip.get("crash.txt");
		// The zipped log keeps the logcat line written before the crash, followed by the exception
		// and stack frames from this class.
		assertTrue(log.contains("table joined"));
		assertTrue(log, log.contains("E/AndroidRuntime: java.lang.IllegalStateException: 加注失败 A-7781"));
		assertTrue(log, log.contains("at " + getClass().getName()));
		String text = (String) zip.get("report.txt");
		assertTrue(text, text.contains("PackageName=" + app.getPackageName()));
		// report.txt also carries app settings such as dpay_app_id.
		assertTrue(text, text.contains("dpay_app_id = 20013"));
	}

	@Test
	public void freshNativeCrashInLogcatIsUploadedOnce() throws Exception {
		// Without lrt, no crash counts as reported yet, so the line written below is new.
		BugReporter.getInstance().prefs.edit().remove("lrt").commit();
		long now = System.currentTimeMillis();
		writeLogcat(logLine(new Date(now)));

		Robolectric.buildActivity(GL2JNIActivity.class).setup();
		waitFor(() -> server.uploads.size() == 1);
		// lrt is set to the crash line's time; the comparison is by whole seconds.
		assertTrue(BugReporter.getInstance().prefs.getLong("lrt", 0) / 1000 == now / 1000);
		// Still seeing one upload after a short wait shows the same line is not sent again.
		Thread.sleep(500);
		assertEquals(1, server.uploads.size());
	}

	@Test
	public void oldNativeCrashIsNotUploaded() throws Exception {
		long now = System.currentTimeMillis();
		// With lrt at the current time, a line from an hour earlier counts as already handled.
		BugReporter.getInstance().prefs.edit().putLong("lrt", now).commit();
		writeLogcat(logLine(new Date(now - 3600 * 1000)));

		// A one-element array lets the callback lambda store its result.
		final Boolean[] result = new Boolean[1];
		BugReporter.getInstance().scanForCrashes(found -> result[0] = found);
		waitFor(() -> result[0] != null);
		assertEquals(Boolean.FALSE, result[0]);
		// An old crash leaves lrt unchanged and uploads nothing.
		assertEquals(now, BugReporter.getInstance().prefs.getLong("lrt", 0));
		assertEquals(0, server.uploads.size());
	}
}
