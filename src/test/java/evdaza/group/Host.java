package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import evdaza.stub.SiteStub;

/**
 * The host's part, for tests and Launch: the site stand-in, and what Android does that Robolectric
 * only records (starting the activities that the app asks for, running the main looper).
 */
final class Host {
	private static SiteStub site;
	/**
	 * Built from the first service intent in runServices and set back to null by site(), so each
	 * test gets a new service.
	 */
	private static ServiceController<EvdazaService> player;
	/**
	 * Only grows, giving every startCommand a distinct start id.
	 */
	private static int startId;

	/**
	 * Sets a test or run up as a new process: starts the site stand-in once and points the app's
	 * evdaza.server setting at it.
	 */
	static SiteStub site() throws IOException {
		if (site == null) {
			site = new SiteStub();
		}
		player = null;
		MusicsActivity.appIsPlaying = false;
		// A test that wants the update prompt raises this afterwards, as StartTest sets "1.1";
		// resetting it here keeps that from leaking into the next test.
		site.lastVersion = "1.0";
		// Read by the app when it launches; tests may override it after site() to point at a dead
		// port or a wrong address.
		System.setProperty("evdaza.server", site.settingsUrl());
		return site;
	}

	/** An address on this machine where no server listens. */
	static String noServer() throws IOException {
		// Port 0 lets the system pick a free port, and the socket closes when the try block ends,
		// so the returned address has no listener.
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds, while the app's worker threads do their part. */
	static void waitFor(BooleanSupplier done) {
		// Wall-clock time, not looper time, because the work being awaited runs on real threads.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the callbacks posted to the main thread first, so results that a worker posted
			// back are applied before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Gives the worker threads time to move on between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Hands each service intent that the app started to the one EvdazaService, as Android does. */
	static EvdazaService runServices() {
		// Drains every recorded start in order, so several queued commands are all delivered in
		// one call.
		for (Intent sent; (sent = shadowOf(app()).getNextStartedService()) != null;) {
			if (player == null) {
				// create() runs once per test; later intents go to the same service, as a running
				// Android service receives repeated onStartCommand calls.
				player = Robolectric.buildService(EvdazaService.class, sent).create();
			}
			player.withIntent(sent).startCommand(0, ++startId);
		}
		// Needs at least one service start in this test; otherwise player is still null here.
		return player.get();
	}

	/** Lists EvdazaService among the running services, as Android does while it plays. */
	static void playerRuns() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), EvdazaService.class);
		// Replaces the list of running services the shadow reports with this single entry.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
	}

	/** Launches StartActivity as the launcher does. */
	static StartActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), StartActivity.class);
		// setup() takes the activity through create, start, postCreate, resume and visible, so it
		// is showing when returned.
		return Robolectric.buildActivity(StartActivity.class, main).setup().get();
	}

	/** Opens the next activity that the app started, as Android would. */
	static <T extends Activity> ActivityController<T> follow(Class<T> type) {
		Intent started = shadowOf(app()).getNextStartedActivity();
		// Fails the test if the next started activity is of another class.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup();
	}

	/** Launches the app and follows it into the tabs screen. */
	static ActivityController<EvdazaActivity> start() {
		launch();
		// The tabs are started only after StartActivity's background work ends, so the looper is
		// idled until that start is recorded.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return follow(EvdazaActivity.class);
	}

	/** Opens a tab's activity from its spec's intent, as the tab host does on Android. */
	static <T extends Activity> T tab(EvdazaActivity tabs, String tag, Class<T> type) {
		// Robolectric's TabHost does not launch tab content, so every call builds a fresh activity
		// from the spec's intent; two calls give two separate instances.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, content).setup().get();
	}
}
