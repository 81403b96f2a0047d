/*
 * A manual run rather than a check: it walks the screens a user sees (start, tabs, Musics,
 * Settings, Info), prints each one's key text to standard output and saves a 480 by 800 PNG of it.
 * It asserts nothing itself, so it fails only on an exception or a Host.waitFor time-out. Native
 * graphics mode makes drawing into the bitmap produce real pixels.
 */
package evdaza.group;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, against the site stand-in, and prints what each screen shows;
 * a PNG of each goes under target/. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		Host.site();
		StartActivity start = Host.launch();
		// Printed straight after setup, before the settings fetch ends, so it shows the start
		// screen's first status.
		show("start", start, "status: " + text(start, R.id.Tv1));

		// Host.start() launches another StartActivity and follows that one into the tabs; the
		// first is left as it is.
		EvdazaActivity tabs = Host.start().get();
		show("tabs", tabs, "status: " + EvdazaActivity.tvStatus.getText());

		MusicsActivity musics = Host.tab(tabs, "tabMusics", MusicsActivity.class);
		// startsWith rather than equals accepts whatever page is shown.
		Host.waitFor(() -> EvdazaActivity.tvStatus.getText().toString().startsWith("Page"));
		StringBuilder list = new StringBuilder("status: " + EvdazaActivity.tvStatus.getText()
				+ "\npage: " + text(musics, R.id.tvCurrentPage));
		ExpandableListAdapter covers = ((ExpandableListView) musics.findViewById(R.id.ExLv))
				.getExpandableListAdapter();
		for (int i = 0; i < covers.getGroupCount(); i++) {
			// Each group is one cover and its children are the cover's tracks, printed indented
			// beneath it.
			GroupEntity cover = (GroupEntity) covers.getGroup(i);
			list.append("\n").append(cover.latinName).append(" / ").append(cover.latinSinger)
					.append(" (").append(cover.TYPE).append(", premium ").append(cover.Premium)
					.append(") ").append(cover.info);
			for (int j = 0; j < covers.getChildrenCount(i); j++) {
				list.append("\n    ").append(covers.getChild(i, j));
			}
		}
		show("musics", musics, list.toString());

		OptionsActivity options = Host.tab(tabs, "tabSettings", OptionsActivity.class);
		// Prints the selected entries of both quality spinners and the keep-playing box as the
		// Settings tab shows them.
		show("settings", options, "download: "
				+ ((Spinner) options.findViewById(R.id.Spn1)).getSelectedItem() + "\nplay: "
				+ ((Spinner) options.findViewById(R.id.Spn2)).getSelectedItem() + "\nkeep playing: "
				+ ((CheckBox) options.findViewById(R.id.Chk1)).isChecked());

		InfoActivity info = Host.tab(tabs, "tabInfo", InfoActivity.class);
		show("info", info, text(info, R.id.tvDesc) + "\n" + text(info, R.id.tvWebsite));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void show(String name, Activity screen, String shows) throws Exception {
		System.out.println("== " + name + " ==\n" + shows + "\n");
		// No real window sizes the view tree under Robolectric, so it is measured and laid out by
		// hand at the bitmap's size.
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Drawn once, then animations are cleared and it is drawn again over the same bitmap, so
		// the saved picture is the settled one.
		root.draw(new Canvas(shot));
		settle(root);
		root.draw(new Canvas(shot));
		// Writes into target/, which must already exist, since FileOutputStream does not create
		// directories.
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the list's layout animation, as the time that a real screen shows would. */
	private static void settle(View view) {
		// Recurses through the whole tree, so the list rows nested deep inside are settled too.
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				settle(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
