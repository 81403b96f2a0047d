/*
 * Checks that the Settings tab writes its two quality spinners and keep-playing box both to
 * EvdazaActivity's static fields and to the EvdazaAppSettings preferences, and restores them when
 * the tab reopens, and that the Info tab shows its description and website. The values are stored
 * as strings of spinner positions, with "0" for an unticked box.
 */
package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evdaza.stub.SiteStub;

/** The Settings and Info tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	@Test
	public void settingsAreSavedAndRestored() throws Exception {
		Host.site();
		EvdazaActivity tabs = Host.start().get();
		OptionsActivity options = Host.tab(tabs, "tabSettings", OptionsActivity.class);
		Spinner dl = options.findViewById(R.id.Spn1);
		Spinner play = options.findViewById(R.id.Spn2);
		// The download spinner starts at its first entry.
		assertEquals("Best available", dl.getSelectedItem());
		// Position 3 of the download list is "192 kbps" and position 2 of the play list is "64
		// kbps", as the reopened tab shows below.
		dl.setSelection(3);
		play.setSelection(2);
		// Idling delivers the spinners' selection callbacks before the values are read.
		shadowOf(Looper.getMainLooper()).idle();
		CheckBox keep = options.findViewById(R.id.Chk1);
		assertTrue(keep.isChecked());
		keep.performClick();

		assertEquals("3", EvdazaActivity.PubDefDlQ);
		assertEquals("2", EvdazaActivity.PubDefPlQ);
		assertEquals("0", EvdazaActivity.PubKeepPlay);
		SharedPreferences saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("EvdazaAppSettings", Context.MODE_PRIVATE);
		assertEquals("3", saved.getString("DefDlQ", null));
		assertEquals("2", saved.getString("DefPlQ", null));
		assertEquals("0", saved.getString("KeepPlay", null));

		// Clearing the static field shows that the reopened tab reads the saved preferences, since
		// PubDefDlQ comes back as "3".
		EvdazaActivity.PubDefDlQ = null;
		OptionsActivity again = Host.tab(tabs, "tabSettings", OptionsActivity.class);
		assertEquals("192 kbps", ((Spinner) again.findViewById(R.id.Spn1)).getSelectedItem());
		assertEquals("64 kbps", ((Spinner) again.findViewById(R.id.Spn2)).getSelectedItem());
		assertFalse(((CheckBox) again.findViewById(R.id.Chk1)).isChecked());
		assertEquals("3", EvdazaActivity.PubDefDlQ);
	}

	@Test
	public void infoShowsDescriptionAndWebsite() throws Exception {
		SiteStub site = Host.site();
		InfoActivity info = Host.tab(Host.start().get(), "tabInfo", InfoActivity.class);
		String desc = ((TextView) info.findViewById(R.id.tvDesc)).getText().toString();
		// two sentences in Persian, the line break of the HTML between them
		assertEquals(2, desc.split("\n").length);
		// The second sentence must start right after the first one's full stop and the line break.
		assertTrue(desc.contains(".\n\u062f\u0631 \u0635\u0648\u0631\u062a"));
		// The line keeps its leading space and the " : " after the label.
		assertEquals(" Website : " + site.homePage(),
				((TextView) info.findViewById(R.id.tvWebsite)).getText().toString());
	}
}
