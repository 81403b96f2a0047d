/*
 * Hosts the app's three tabs (music list, settings, info) and holds state they share: the status
 * TextView and three setting codes, which are loaded from private SharedPreferences into static
 * fields. The settings are loaded before the tabs are added, so the tab activities see non-null
 * values. The list adapter reads PubDefPlQ and PubDefDlQ from here when it binds rows. Menu
 * commands and onPause reach EvdazaService through intents: they either stop it or send it a
 * command code under EvdazaService.USER_COMMAND.
 */
package evdaza.group;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class EvdazaActivity extends TabActivity {

	private TabHost tabHost;
	SharedPreferences settings;
	NotificationManager notificationManager;

	/**
	 * Static so that other classes can reach the status line. It is assigned only in onCreate and
	 * stays null until this activity has been created.
	 */
	public static TextView tvStatus;

	/**
	 * Setting codes kept as strings, "0" when never saved; ExpandableListAdapter maps them to
	 * bitrates.
	 */
	public static String PubDefDlQ;
	public static String PubDefPlQ;
	/**
	 * Defaults to "1"; only "0" makes onPause stop the playback service.
	 */
	public static String PubKeepPlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		settings = getSharedPreferences("EvdazaAppSettings", MODE_PRIVATE);
		loadSettings();

		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvStatus.setText("Loading...");

		setTabs();
	}

	private void setTabs() {
		tabHost = getTabHost();

		addTab("Musics", MusicsActivity.class);
		addTab("Settings", OptionsActivity.class);
		addTab("Info", InfoActivity.class);
	}

	private void addTab(String tabTitle, Class<?> activity) {
		Intent intent = new Intent(this, activity);

		// The tag is "tab" plus the title, for example "tabMusics", so titles must differ for the
		// tags to differ.
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + tabTitle);

		// Inflated against the tab widget so layout params apply, but not attached (false); the
		// TabHost attaches it when the spec is added.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(tabTitle);

		ImageView Img = (ImageView) tabIndicator.findViewById(R.id.tabImage);
		// The icon is chosen by exact title text, so a title other than these three gets no icon.
		if (tabTitle.equals("Musics")) {
			Img.setBackgroundResource(R.drawable.evdaza2424);
		} else if (tabTitle.equals("Settings")) {
			Img.setBackgroundResource(R.drawable.settings2424);
		} else if (tabTitle.equals("Info")) {
			Img.setBackgroundResource(R.drawable.info2424);
		}

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Posts under fixed id 0, so each call replaces the previous notification instead of adding
	 * another. The text shown is whatever tvStatus holds at that moment.
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon24,
				"Evdaza", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(this, EvdazaActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "Evdaza", tvStatus.getText()
				.toString(), contentIntent);
		// A freshly built Notification starts at 0, so this always sets the badge to 1.
		notification.number += 1;
		notificationManager.notify(0, notification);
	}

	/**
	 * notificationManager is assigned only in createNotification; if this runs first, the
	 * resulting exception is swallowed by the empty catch.
	 */
	public void RemoveNotification() {
		try {
			notificationManager.cancelAll();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any value other than "0" leaves playback running when this activity leaves the
		// foreground.
		if (PubKeepPlay.equals("0")) {
			Intent stopService = new Intent(this, EvdazaService.class);
			this.stopService(stopService); 
		}
	}

	private void loadSettings() {
		PubDefDlQ = settings.getString("DefDlQ", "0");
		PubDefPlQ = settings.getString("DefPlQ", "0");
		PubKeepPlay = settings.getString("KeepPlay", "1");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Exit stops the service and closes the activity, while menu_stop keeps the service and
		// only sends it a command.
		case R.id.menu_exit:
			Intent stopService = new Intent(this, EvdazaService.class);
			this.stopService(stopService);
			finish();
			return true;
		case R.id.menu_stop:
			Intent serviceIntent = new Intent(this, EvdazaService.class);
			// startService delivers command "5" to the running service instance, or creates one if
			// none exists.
			serviceIntent.putExtra(EvdazaService.USER_COMMAND, "5");
			startService(serviceIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
