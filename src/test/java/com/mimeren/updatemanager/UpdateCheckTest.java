/*
 * Runs the update check that MainActivity starts against a local UpdateServer on port 18080. It
 * then checks what the check leaves behind: the has_update flag in the "update" preferences, the
 * downloaded file in UpdateManager's download dir, and update.json in the files dir. check blocks
 * until UpdateManager reports no check in progress, so a test can run several checks in a row and
 * read the results after each.
 */
package com.mimeren.updatemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mimeren.browser.update.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private static final byte[] FILE = "patch-2".getBytes();

	private UpdateServer server;
	private Context app;
	private SharedPreferences prefs;
	/**
	 * Named like the published file, so its existence shows a download happened.
	 */
	private final File downloaded = new File(UpdateManager.getDownloadDir(), "game-2.patch");

	@Before
	public void setUp() throws Exception {
		server = new UpdateServer(18080);
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("update", Context.MODE_PRIVATE);
		// Both files live on disk across tests, so leftovers are removed before the download
		// assertions read them.
		downloaded.delete();
		new File(app.getFilesDir(), "update.json").delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void wifi(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts MainActivity and lets its check run to the end. */
	private void check() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs 1.5 seconds of main looper time, then polls up to 500 times, 20 ms apart, while the
		// check runs on another thread, idling between polls so its posted results land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		for (int i = 0; i < 500 && UpdateManager.getInstance().isCheckingUpdate(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(UpdateManager.getInstance().isCheckingUpdate());
	}

	private void waitForDownload() throws InterruptedException {
		// Polls only for the file to appear, for up to about ten seconds.
		for (int i = 0; i < 500 && !downloaded.exists(); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void emptyListRecordsNoUpdate() throws Exception {
		// has_update starts as true, so the check must write false when the list is empty.
		prefs.edit().putBoolean("has_update", true).commit();
		check();
		assertFalse(prefs.getBoolean("has_update", true));
	}

	@Test
	public void updateOnWifiIsDownloadedAndSaved() throws Exception {
		wifi(true);
		server.publish(1, "2.0", "game-2.patch", FILE);
		check();
		assertTrue(prefs.getBoolean("has_update", false));
		waitForDownload();
		assertArrayEquals(FILE, Files.readAllBytes(downloaded.toPath()));
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(app.getFilesDir(), "update.json").toPath())));
		assertEquals("2.0", saved.getString("version"));
		// The saved url joins the update.example host and port with the published file name.
		assertEquals("http://update.example:18080/update/files/game-2.patch", saved.getString("url"));
	}

	@Test
	public void noDownloadWithoutWifiAutoDownloadOrForFailedHash() throws Exception {
		server.publish(1, "2.0", "game-2.patch", FILE);
		// On mobile data the update is recorded, but update.json is not written.
		wifi(false);
		check();
		assertTrue(prefs.getBoolean("has_update", false));
		assertFalse(new File(app.getFilesDir(), "update.json").exists());

		wifi(true);
		// An apply_error_hash equal to Arrays.hashCode of the file holds back a download of that
		// same content.
		prefs.edit().putInt("apply_error_hash", Arrays.hashCode(FILE)).commit();
		check();
		// auto_download set to false also holds the download back.
		prefs.edit().remove("apply_error_hash").putBoolean("auto_download", false).commit();
		check();
		server.publish(2, "2.0", "game-2.patch", FILE);
		prefs.edit().remove("auto_download").commit();
		check();
		// Gives any late download 300 ms to appear before asserting that none did.
		Thread.sleep(300);
		assertFalse(downloaded.exists());
	}

	@Test
	public void unreachableServerEndsCheckAndNextOneRuns() throws Exception {
		// With the server down the check still ends, and has_update stays absent rather than being
		// set either way.
		server.stop();
		prefs.edit().remove("has_update").commit();
		check();
		assertFalse(prefs.contains("has_update"));

		// A new server on the same port gets a normal check, so the failed check left no check
		// stuck in progress.
		server = new UpdateServer(18080);
		check();
		assertFalse(prefs.getBoolean("has_update", true));
	}
}
