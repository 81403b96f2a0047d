package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import evdaza.stub.SiteStub;

/** The start screen and the tabs screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private SiteStub site;

	@Before
	public void setUp() throws Exception {
		site = Host.site();
	}

	private static String status(StartActivity start) {
		return ((TextView) start.findViewById(R.id.Tv1)).getText().toString();
	}

	@Test
	public void startHandsTheSiteSettingsOnAndOpensTheTabs() {
		EvdazaActivity tabs = Host.start().get();
		assertEquals(site.homePage(), MusicsActivity.HOME_PAGE);
		assertEquals(site.settingsUrl().replace("settings", "covers"), MusicsActivity.COVERS_URL);
		assertEquals(site.settingsUrl().replace("settings", "search"), MusicsActivity.SEARCH_URL);
		assertEquals(site.downloadsUrl(), MusicsActivity.DOWNLOADS_URL);
		assertEquals(site.maxPages(), MusicsActivity.MAX_PAGES);
		// The shared status line starts at "Loading..." before any tab has loaded.
		assertEquals("Loading...", EvdazaActivity.tvStatus.getText().toString());
		assertTrue(tabs.findViewById(android.R.id.tabhost).isShown());
	}

	@Test
	public void failuresShowTheirMessage() throws Exception {
		// A free port with no listener gives a connection failure.
		System.setProperty("evdaza.server", Host.noServer() + "settings");
		StartActivity start = Host.launch();
		Host.waitFor(() -> status(start).startsWith("Cannot"));
		assertEquals("Cannot connect to server \n Please check your connection", status(start));
		ImageView image = start.findViewById(R.id.Img1);
		// On failure the start screen shows the failed image and hides the progress marker.
		assertEquals(R.drawable.failed, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, start.findViewById(R.id.marker_progress).getVisibility());

		// the covers address answers an error for the missing page field: no settings XML
		System.setProperty("evdaza.server", site.settingsUrl().replace("settings", "covers"));
		StartActivity other = Host.launch();
		Host.waitFor(() -> status(other).startsWith("Server"));
		assertEquals("Server not found \n Please try agian later", status(other));
		// Neither failure goes on to the tabs screen.
		assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void newVersionAsksToUpdate() {
		site.lastVersion = "1.1";
		StartActivity start = Host.launch();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A new version of Evdaza is available. Do you want to update now?",
				shadowOf(ask).getMessage().toString());
		// Yes opens the update address in a view intent and finishes the start screen.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(site.settingsUrl().replace("settings", "update"), update.getDataString());
		assertTrue(start.isFinishing());

		// Clears the first dialog so that the wait below sees only the second launch's dialog.
		ShadowDialog.reset();
		Host.launch();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No goes on to the tabs screen as usual.
		Host.follow(EvdazaActivity.class);
	}

	@Test
	public void stopButtonShowsOnlyWhileThePlayerRuns() {
		StartActivity idle = Host.launch();
		// With no running service the stop button is hidden, and the start screen goes on and
		// finishes by itself.
		assertEquals(View.INVISIBLE, idle.findViewById(R.id.StopBtn).getVisibility());
		// The first launch must finish before the list of running services is changed.
		Host.waitFor(() -> idle.isFinishing());

		Host.playerRuns();
		StartActivity start = Host.launch();
		Button stop = start.findViewById(R.id.StopBtn);
		// With EvdazaService listed as running, the button shows.
		assertEquals(View.VISIBLE, stop.getVisibility());
		stop.performClick();
		assertEquals(EvdazaService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
		// Stopping stops the service and finishes the start screen.
		assertTrue(start.isFinishing());
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
	}

	@Test
	public void tabsScreenHasThreeTabsWithTitlesAndIcons() {
		EvdazaActivity tabs = Host.start().get();
		String[] titles = {"Musics", "Settings", "Info"};
		int[] icons = {R.drawable.evdaza2424, R.drawable.settings2424, R.drawable.info2424};
		Class<?>[] screens = {MusicsActivity.class, OptionsActivity.class, InfoActivity.class};
		for (int i = 0; i < 3; i++) {
			// Tags are "tab" plus the title, such as "tabMusics".
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag("tab" + titles[i]);
			View tab = shadowOf(spec).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) tab.findViewById(R.id.title)).getText().toString());
			ImageView icon = tab.findViewById(R.id.tabImage);
			assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
			// Each tab's content intent names the activity for that tab.
			assertEquals(screens[i].getName(),
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// The shared status line shows on the tabs screen.
		assertTrue(EvdazaActivity.tvStatus.isShown());
	}
}
