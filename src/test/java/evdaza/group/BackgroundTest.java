package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tabs screen in the background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private ActivityController<EvdazaActivity> screen;
	private EvdazaActivity tabs;

	@Before
	public void openTabs() throws Exception {
		Host.site();
		screen = Host.start();
		tabs = screen.get();
	}

	private static Intent nextServiceIntent() {
		// Removes the recorded intent from the queue; the result is null when the app started no
		// service since the last call.
		return shadowOf(Host.app()).getNextStartedService();
	}

	@Test
	public void leavingTheTabsStopsThePlayerUnlessKeepPlayingIsTicked() {
		// The keep-playing box is ticked by default, so this first pause must stop no service.
		screen.pause();
		assertNull(shadowOf(Host.app()).getNextStoppedService());

		OptionsActivity options = Host.tab(tabs, "tabSettings", OptionsActivity.class);
		((CheckBox) options.findViewById(R.id.Chk1)).performClick();
		// The controller is already paused from the first step, so it is resumed before pausing
		// again.
		screen.resume().pause();
		assertEquals(EvdazaService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void phoneCallsPauseAndResumePlayback() {
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
		Host.app().sendBroadcast(ringing);
		shadowOf(Looper.getMainLooper()).idle();
		// No track has been played yet, so a ringing phone must send no command.
		assertNull(nextServiceIntent());

		// Gives every data source a length of 240000 ms and no preparation delay, so the shadow
		// player can start on any link.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
		MusicsActivity musics = Host.tab(tabs, "tabMusics", MusicsActivity.class);
		// The covers load on a worker thread; waiting for "Page 1" makes sure the list is filled
		// before a group is expanded.
		Host.waitFor(() -> EvdazaActivity.tvStatus.getText().toString().equals("Page 1"));
		ExpandableListView list = musics.findViewById(R.id.ExLv);
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is the group's own row, so index 1 is its first child.
		list.getChildAt(1).findViewById(R.id.playCmd).performClick(); // the first track
		MediaPlayer mp = Host.runServices().mp;
		Host.waitFor(mp::isPlaying);

		Host.app().sendBroadcast(ringing);
		shadowOf(Looper.getMainLooper()).idle();
		// Ringing while playing queues a service start with USER_COMMAND "2"; peek, not get,
		// leaves it queued for runServices to deliver.
		assertEquals("2", shadowOf(Host.app()).peekNextStartedService().getStringExtra(EvdazaService.USER_COMMAND));
		Host.runServices();
		assertFalse(mp.isPlaying());
		Host.app().sendBroadcast(idle);
		shadowOf(Looper.getMainLooper()).idle();
		// Going idle queues command "1", and once delivered the same player is playing again.
		assertEquals("1", shadowOf(Host.app()).peekNextStartedService().getStringExtra(EvdazaService.USER_COMMAND));
		Host.runServices();
		assertTrue(mp.isPlaying());
	}

	@Test
	public void notificationShowsTheStatusLine() {
		NotificationManager manager =
				(NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		tabs.createNotification();
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		// The text is the shared status line, which still reads "Loading..." because no cover load
		// has finished here.
		assertEquals("Loading...", shadowOf(posted).getContentText().toString());
		// Tapping the notification must reopen the tabs activity.
		assertEquals(EvdazaActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// Removing must clear the one notification posted above, leaving none.
		tabs.RemoveNotification();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
