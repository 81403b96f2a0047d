package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import evdaza.stub.SiteStub;

/** The Musics tab: browsing, search, the player, downloads and links. */
@RunWith(RobolectricTestRunner.class)
public class MusicsTest {
	/**
	 * Every played track lasts this many ms; a seek to p percent is expected at LENGTH / 100 * p.
	 */
	private static final int LENGTH = 240000;
	private SiteStub site;
	private EvdazaActivity tabs;
	private MusicsActivity musics;

	@Before
	public void openMusics() throws Exception {
		site = Host.site();
		// the device's player knows every played link as a four-minute track
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		tabs = Host.start().get();
		musics = Host.tab(tabs, "tabMusics", MusicsActivity.class);
		// Every test starts with page 1 shown and the loading image hidden.
		loaded("Page 1");
	}

	private static String status() {
		return EvdazaActivity.tvStatus.getText().toString();
	}

	private void loaded(String status) {
		// Waits for both the status text and the hidden loading image, so a test never acts while
		// a load is still on screen.
		Host.waitFor(() -> status().equals(status) && musics.findViewById(R.id.LoadingIMG)
				.getVisibility() == View.INVISIBLE);
	}

	private ExpandableListView list() {
		return musics.findViewById(R.id.ExLv);
	}

	private String page() {
		return ((TextView) musics.findViewById(R.id.tvCurrentPage)).getText().toString();
	}

	private void click(int id) {
		musics.findViewById(id).performClick();
	}

	/** The row of a track, with its group opened as a user opens it. */
	private View track(int group, int child) {
		ExpandableListView list = list();
		list.expandGroup(group);
		// Turns group and child into the index among visible rows, which counts group rows and the
		// children of expanded groups.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.setSelection(flat); // scrolled to, as a user scrolls
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only the views on screen, so the flat index is offset by the first
		// visible position; setSelection above brings the row among them.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private void search(String key) {
		EditText field = musics.findViewById(R.id.searchEt);
		field.requestFocus();
		// Robolectric does not move focus by itself, so it is set by hand to make getCurrentFocus
		// return the field, as after a user tapped it.
		shadowOf(musics).setCurrentFocus(field);
		field.setText(key);
		click(R.id.searchBtn);
	}

	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private MediaPlayer play(int group, int child) {
		track(group, child).findViewById(R.id.playCmd).performClick();
		MediaPlayer mp = Host.runServices().mp;
		Host.waitFor(mp::isPlaying);
		return mp;
	}

	/** A buffering update as a stream sends it. */
	private static void buffered(MediaPlayer mp, int percent) {
		MediaPlayer.OnBufferingUpdateListener listener =
				ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
		listener.onBufferingUpdate(mp, percent);
		// One second of looper time lets delayed work posted within that second run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(SeekBar bar, int percent) {
		// Maps a percent onto the bar's track between its paddings; for a 200 px bar with 10 px
		// each side and 30 percent, x = 10 + 180 * 0.3 = 64.
		float x = bar.getPaddingLeft()
				+ (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
		// A down then an up at the same point makes a tap.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
		}
	}

	@Test
	public void browsePageOne() {
		assertEquals("1/" + site.maxPages(), page());
		android.widget.ExpandableListAdapter covers = list().getExpandableListAdapter();
		assertEquals(SiteStub.PAGE_SIZE, covers.getGroupCount());
		// The first four covers on page 1 each show a different icon, in this order.
		int[] icons = {R.drawable.music, R.drawable.album, R.drawable.music_prm, R.drawable.album_prm};
		for (int i = 0; i < icons.length; i++) {
			View row = covers.getGroupView(i, false, null, list());
			assertEquals(icons[i],
					shadowOf(row.findViewById(R.id.Image).getBackground()).getCreatedFromResId());
			if (i == 0) {
				assertEquals("Blue River", ((TextView) row.findViewById(R.id.latinName)).getText());
				assertEquals("Some Singer", ((TextView) row.findViewById(R.id.latinSinger)).getText());
				assertEquals("Uploaded on 2012-05-01 - 120 Views",
						((TextView) row.findViewById(R.id.Info)).getText());
			}
		}
		// Tracks are listed with their position from 1, so the first track of cover 1 reads "1 .
		// Night Roads".
		assertEquals("1 . Night Roads", covers.getChild(1, 0));
	}

	@Test
	public void pagesStayWithinOneToMaxPages() {
		click(R.id.nextButton);
		loaded("Page 2");
		// Page 2 is the last of two pages.
		assertEquals("2/2", page());
		assertEquals("Paper Moon", ((GroupEntity) list().getExpandableListAdapter().getGroup(0)).latinName);
		// of the two incomplete covers, the one without a name is left out and the other has no tracks
		assertEquals(3, list().getExpandableListAdapter().getGroupCount());
		assertEquals(0, list().getExpandableListAdapter().getChildrenCount(2));
		click(R.id.nextButton);
		// Next on the last page loads nothing, so the status stays "Page 2"; prev on page 1 below
		// does the same.
		assertEquals("Page 2", status());
		click(R.id.prevButton);
		loaded("Page 1");
		assertEquals("1/2", page());
		click(R.id.prevButton);
		assertEquals("Page 1", status());
		click(R.id.nextButton);
		loaded("Page 2");
		// Refresh goes back to page 1, not to the current page.
		click(R.id.refreshButton);
		loaded("Page 1");
		assertEquals("1/2", page());
	}

	@Test
	public void failedLoadsLetTheUserRetry() throws Exception {
		// COVERS_URL is static, so it is saved here and restored at the end for the reload and for
		// later tests.
		String covers = MusicsActivity.COVERS_URL;
		// no server at the address, then an answer that isn't a list of covers
		String[][] cases = {{Host.noServer() + "covers", "Cannot connect to server"}, {site.settingsUrl(), "Server not found"}};
		for (String[] c : cases) {
			MusicsActivity.COVERS_URL = c[0];
			click(R.id.refreshButton);
			loaded(c[1]);
			// After either failure the refresh and search buttons must be usable again.
			assertTrue(musics.findViewById(R.id.refreshButton).isEnabled());
			assertTrue(musics.findViewById(R.id.searchBtn).isEnabled());
		}
		MusicsActivity.COVERS_URL = covers;
		click(R.id.refreshButton);
		loaded("Page 1");
	}

	@Test
	public void searchListsTheMatches() {
		search("anna");
		// Results arrive from a worker thread, so the test waits until the single match has
		// replaced the page's covers.
		Host.waitFor(() -> list().getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("Night Roads", ((GroupEntity) list().getExpandableListAdapter().getGroup(0)).latinName);
	}

	@Test
	public void searchRules() {
		search("ab");
		// Keys under three characters are refused with a dialog before any request.
		assertEquals("Please enter at least 3 characters", dialogMessage());
		ShadowDialog.reset();
		search("");
		// An empty key only selects the field: no dialog, no request, status unchanged.
		assertTrue(musics.findViewById(R.id.searchEt).isSelected());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Page 1", status());
		search("zzz");
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Sorry, no results found for : zzz", dialogMessage());
		// A search with no results leaves the current page's covers in the list.
		assertEquals(SiteStub.PAGE_SIZE, list().getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void playATrack() {
		track(1, 0).findViewById(R.id.playCmd).performClick();
		Intent command = shadowOf(Host.app()).peekNextStartedService();
		// The command is "1" followed by the link, the file name and the singer, joined with '>'.
		assertEquals("1" + site.downloadsUrl() + "/64/Anna_Vale-Night_Roads.mp3>Night Roads.mp3>Anna Vale",
				command.getStringExtra(EvdazaService.USER_COMMAND));
		MediaPlayer mp = Host.runServices().mp;
		shadowOf(Looper.getMainLooper()).idle();
		// The status reads "Buffering..." before the shadow player has finished preparing.
		assertEquals("Buffering...", status());
		Host.waitFor(mp::isPlaying);
		// After 60 s of looper time the position is 60000 of 240000 ms, so progress is 25, while
		// the buffering update of 40 sets the secondary progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		buffered(mp, 40);
		assertEquals("Playing Anna Vale - Night Roads.mp3", status());
		assertEquals(40, MusicsActivity.Sbar.getSecondaryProgress());
		assertEquals(25, MusicsActivity.Sbar.getProgress());
	}

	@Test
	public void pauseAndResume() {
		MediaPlayer mp = play(0, 0);
		ImageButton button = musics.findViewById(R.id.PlayerBtn);
		// While playing the button shows the pause image; each click queues a command, and image
		// and state flip once runServices delivers it.
		assertEquals(R.drawable.pausebtn, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		Host.runServices();
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.playbtn, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		Host.runServices();
		assertTrue(mp.isPlaying());
		assertEquals(R.drawable.pausebtn, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void seekWithinTheBufferedPartOnly() {
		MediaPlayer mp = play(0, 0);
		buffered(mp, 40);
		SeekBar bar = musics.findViewById(R.id.SeekBar);
		// 30 percent lies inside the 40 percent buffered, so the seek takes place; touch rounding
		// leaves progress between 28 and 32.
		tap(bar, 30);
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idle();
		int progress = bar.getProgress();
		assertTrue(progress >= 28 && progress <= 32);
		// The position is whole percent steps of LENGTH; progress 30 gives 2400 * 30 = 72000 ms.
		assertEquals(LENGTH / 100 * progress, mp.getCurrentPosition());

		// 80 percent is past the buffered 40, so the position must stay where the first seek put
		// it.
		tap(bar, 80);
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LENGTH / 100 * progress, mp.getCurrentPosition());
	}

	@Test
	public void menuStopAndExit() {
		MediaPlayer mp = play(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		buffered(mp, 40);
		assertEquals(25, MusicsActivity.Sbar.getProgress());
		// Stop halts the player, sets the status to "Stopped" and clears both bars.
		shadowOf(tabs).clickMenuItem(R.id.menu_stop);
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(mp.isPlaying());
		assertEquals("Stopped", status());
		assertEquals(0, MusicsActivity.Sbar.getProgress());
		assertEquals(0, MusicsActivity.Sbar.getSecondaryProgress());

		// Exit stops the service and finishes the tabs activity.
		shadowOf(tabs).clickMenuItem(R.id.menu_exit);
		assertEquals(EvdazaService.class.getName(),
				shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void downloadOpensTheLink() {
		track(0, 0).findViewById(R.id.dlCmd).performClick();
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is DOWNLOADS_URL, the quality, then Singer-Name.mp3 with spaces turned to
		// underscores; this cover downloads at 320.
		assertEquals(site.downloadsUrl() + "/320/Some_Singer-Blue_River.mp3", view.getDataString());
	}

	@Test
	public void longPressShowsTheLink() {
		// A long press on a track's name opens the link dialog holding the same link.
		track(0, 1).findViewById(R.id.latinName).performLongClick();
		LinkDialogActivity dialog = Host.follow(LinkDialogActivity.class).get();
		assertEquals(site.downloadsUrl() + "/320/Some_Singer-Blue_River_Live.mp3",
				((TextView) dialog.findViewById(R.id.Et1)).getText().toString());
	}

	@Test
	public void qualityRules() {
		// play: the higher of MinQ (64 here) and the setting; download: the lower of MaxQ (128)
		// and the setting
		String[][] cases = {{"0", "0", "64", "128"}, {"3", "1", "128", "64"}};
		for (String[] c : cases) {
			EvdazaActivity.PubDefPlQ = c[0];
			EvdazaActivity.PubDefDlQ = c[1];
			// The settings are static fields, so a refresh rebuilds the rows for the new values to
			// reach the links.
			click(R.id.refreshButton);
			loaded("Page 1");
			View row = track(1, 0);
			row.findViewById(R.id.playCmd).performClick();
			assertTrue(shadowOf(Host.app()).getNextStartedService().getStringExtra(EvdazaService.USER_COMMAND)
					.startsWith("1" + site.downloadsUrl() + "/" + c[2] + "/"));
			row.findViewById(R.id.dlCmd).performClick();
			assertEquals(site.downloadsUrl() + "/" + c[3] + "/Anna_Vale-Night_Roads.mp3",
					shadowOf(Host.app()).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void premiumCoversCannotBeDownloadedOrLinked() {
		// Cover 2 is a premium cover.
		View row = track(2, 0);
		row.findViewById(R.id.dlCmd).performClick();
		assertEquals("Only premium members can download this file", dialogMessage());
		row.findViewById(R.id.latinName).performLongClick();
		// No link dialog is started for a premium cover.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void reopeningMusicsShowsThePlayerState() {
		play(0, 0);
		// Lists the service as running, so the reopened tab treats the player as live.
		Host.playerRuns();
		musics = Host.tab(tabs, "tabMusics", MusicsActivity.class);
		// Reopening the tab sends command "4" to the running service; after delivery the button
		// shows pause for the track still playing.
		assertEquals("4", shadowOf(Host.app()).peekNextStartedService()
				.getStringExtra(EvdazaService.USER_COMMAND));
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idle();
		ImageButton button = musics.findViewById(R.id.PlayerBtn);
		assertEquals(R.drawable.pausebtn, shadowOf(button.getBackground()).getCreatedFromResId());
	}
}
