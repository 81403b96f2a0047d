package evdaza.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 14 and 15: the Settings and Info tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	@Test
	public void settingsAreSavedAndRestored() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		Spinner dl = options.findViewById(R.id.Spn1);
		Spinner play = options.findViewById(R.id.Spn2);
		assertEquals("Best available", dl.getSelectedItem());
		dl.setSelection(3);
		play.setSelection(2);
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

		EvdazaActivity.PubDefDlQ = null;
		OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertEquals("192 kbps", ((Spinner) again.findViewById(R.id.Spn1)).getSelectedItem());
		assertEquals("64 kbps", ((Spinner) again.findViewById(R.id.Spn2)).getSelectedItem());
		assertFalse(((CheckBox) again.findViewById(R.id.Chk1)).isChecked());
		assertEquals("3", EvdazaActivity.PubDefDlQ);
	}

	@Test
	public void infoShowsDescriptionAndWebsite() {
		MusicsActivity.HOME_PAGE = "http://127.0.0.1/home";
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		String desc = ((TextView) info.findViewById(R.id.tvDesc)).getText().toString();
		assertTrue(desc.startsWith("\u0622\u064a\u0631\u0648\u0645\u0648\u0632\u064a\u06a9 "));
		assertTrue(desc.contains("\n\u062f\u0631 \u0635\u0648\u0631\u062a"));
		assertEquals(" Website : http://127.0.0.1/home",
				((TextView) info.findViewById(R.id.tvWebsite)).getText().toString());
	}
}
