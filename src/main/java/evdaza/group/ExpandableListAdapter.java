/*
 * Binds a list of GroupEntity groups to an expandable list, with one header per group and one row
 * per GroupItemEntity, and turns row buttons into play, download and link actions. The constructor
 * registers expand and collapse listeners that keep only one group open and record open state in
 * groupStatus, which getGroupView reads to pick the header background. Each row action builds a
 * URL from MusicsActivity.DOWNLOADS_URL and the row's stored path. It then replaces a "/64/"
 * segment with a bitrate taken from the user's settings and limited by the group's MinQ or MaxQ.
 * Play sends a command to EvdazaService, download opens the URL in another app, and long press
 * passes it to LinkDialogActivity.
 */
package evdaza.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Working values shared by the row click handlers; each getChildView call rewrites the quality
	 * fields.
	 */
	String Link;
	String AvailableMaxQ;
	String AvailableMinQ;
	String SettingsDlQ;
	String SettingsPlQ;

	/**
	 * Static hand-off to LinkDialogActivity, set just before that activity is started on long
	 * press.
	 */
	public static String DialogLink = "";

	/**
	 * Starts at 0, so the first expand of another group also calls collapseGroup(0), which has no
	 * effect if group 0 is closed.
	 */
	int lastExpandedGroupPosition;
	private List<GroupEntity> mGroupCollection;
	private Context mContext;
	private ExpandableListView mExpandableListView;
	/**
	 * One entry per group: 1 when expanded, 0 when collapsed. It is sized once here, so indexes
	 * beyond the group count at construction are out of range.
	 */
	private int[] groupStatus;

	public ExpandableListAdapter(Context pContext,
			ExpandableListView pExpandableListView,
			List<GroupEntity> pGroupCollection) {
		mContext = pContext;
		mGroupCollection = pGroupCollection;
		mExpandableListView = pExpandableListView;
		groupStatus = new int[mGroupCollection.size()];
		setListEvent();
	}

	private void setListEvent() {
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Marked first; collapseGroup below fires onGroupCollapse, which resets
						// the previously open group's entry to 0.
						groupStatus[groupPosition] = 1;

						// Only one group stays expanded at a time
						if (groupPosition != lastExpandedGroupPosition) {
							mExpandableListView
									.collapseGroup(lastExpandedGroupPosition);
						}
						lastExpandedGroupPosition = groupPosition;
					}
				});

		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						groupStatus[groupPosition] = 0;
					}
				});
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Returns the item's name string, not the item object.
		return mGroupCollection.get(groupPosition).GroupItemCollection.get(
				childPosition).latinName;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which hasStableIds reports as stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder holder;

		// A new row is inflated once and its views are cached in a ChildHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_group_item, null);
			holder = new ChildHolder();

			holder.trackName = (TextView) convertView
					.findViewById(R.id.latinName);
			holder.trackUrl = (TextView) convertView
					.findViewById(R.id.musicLink);
			holder.playCmd = (ImageButton) convertView
					.findViewById(R.id.playCmd);
			holder.dlCmd = (ImageButton) convertView.findViewById(R.id.dlCmd);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.itemLayout);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.trackName.setText(mGroupCollection.get(groupPosition).GroupItemCollection
				.get(childPosition).latinName);
		holder.trackUrl.setText(mGroupCollection.get(groupPosition).GroupItemCollection
				.get(childPosition).Url);

		// Quality bounds come from the group, not from the individual item.
		AvailableMinQ = mGroupCollection.get(groupPosition).MinQ;
		AvailableMaxQ = mGroupCollection.get(groupPosition).MaxQ;

		// Map the stored quality settings to bitrates
		SettingsPlQ = EvdazaActivity.PubDefPlQ;
		// Play codes "0" and "1" both give 20, "2" gives 64 and "3" gives 128. Any other value
		// passes through unchanged and must already be numeric for parseInt in the click handler.
		if (SettingsPlQ.equals("0")) {
			SettingsPlQ = "20";
		} else if (SettingsPlQ.equals("1")) {
			SettingsPlQ = "20";
		} else if (SettingsPlQ.equals("2")) {
			SettingsPlQ = "64";
		} else if (SettingsPlQ.equals("3")) {
			SettingsPlQ = "128";
		}

		SettingsDlQ = EvdazaActivity.PubDefDlQ;
		// Download codes "0" and "4" both give 320, "1" gives 64, "2" gives 128 and "3" gives 192.
		if (SettingsDlQ.equals("0")) {
			SettingsDlQ = "320";
		} else if (SettingsDlQ.equals("1")) {
			SettingsDlQ = "64";
		} else if (SettingsDlQ.equals("2")) {
			SettingsDlQ = "128";
		} else if (SettingsDlQ.equals("3")) {
			SettingsDlQ = "192";
		} else if (SettingsDlQ.equals("4")) {
			SettingsDlQ = "320";
		}

		holder.playCmd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path comes from the row's musicLink text, which getChildView filled from the
				// item's Url.
				Link = MusicsActivity.DOWNLOADS_URL + "/"
						+ holder.trackUrl.getText().toString();

				// Play uses the higher of the group minimum and the setting. With MinQ "64",
				// setting 20 gives "/64/" and setting 128 gives "/128/". A path without "/64/" is
				// used unchanged.
				if (Integer.parseInt(AvailableMinQ) > Integer
						.parseInt(SettingsPlQ)) {
					Link = Link.replace("/64/", "/" + AvailableMinQ + "/");
				} else {
					Link = Link.replace("/64/", "/" + SettingsPlQ + "/");
				}

				String latinName;
				String latinSinger;
				// Takes the last path segment, turns underscores into spaces and splits on "-".
				// For example, "A_B-C_D.mp3" gives singer "A B" and name "C D.mp3". A segment
				// without "-" throws at arrayofStrings[1].
				String[] arrayofStrings = Link.substring(
						Link.lastIndexOf('/') + 1, Link.length()).replace("_",
						" ").split("-");
				latinSinger = arrayofStrings[0];
				latinName = arrayofStrings[1];

				// The player UI switches to its playing state and resets progress before the
				// service is asked to play.
				MusicsActivity.playerBtn
						.setBackgroundResource(R.drawable.pausebtn);
				MusicsActivity.appIsPlaying = true;
				MusicsActivity.Sbar.setProgress(0);
				MusicsActivity.Sbar.setSecondaryProgress(-1);

				Intent serviceIntent = new Intent(mContext,
						EvdazaService.class);
				// The command is "1" followed by the URL, name and singer, joined with ">".
				serviceIntent
						.putExtra(EvdazaService.USER_COMMAND, "1" + Link + ">" + latinName + ">" + latinSinger);
				mContext.startService(serviceIntent);

				LayoutAnimationController animation = AnimationUtils
						.loadLayoutAnimation(mContext,
								R.drawable.list_layout_controller);
				holder.layout.setLayoutAnimation(animation);

				EvdazaActivity.tvStatus.setSelected(true);
			}
		});

		holder.dlCmd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Premium "1" only shows a dialog; any other value downloads.
				if (mGroupCollection.get(groupPosition).Premium.equals("1")) {
					final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
							.create();
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.cancel();
								}
							});
					alertDialog
							.setMessage("Only premium members can download this file");
					alertDialog.show();
				} else {
					Link = MusicsActivity.DOWNLOADS_URL + "/"
							+ holder.trackUrl.getText().toString();

					// Download uses the lower of the group maximum and the setting. MaxQ 128 with
					// setting 320 gives "/128/", and MaxQ 320 with setting 192 gives "/192/".
					if (Integer.parseInt(AvailableMaxQ) < Integer
							.parseInt(SettingsDlQ)) {
						Link = Link.replace("/64/", "/" + AvailableMaxQ + "/");
					} else {
						Link = Link.replace("/64/", "/" + SettingsDlQ + "/");
					}

					// ACTION_VIEW hands the URL to whichever installed app handles it.
					Intent i = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(Link));
					mContext.startActivity(i);

					LayoutAnimationController animation = AnimationUtils
							.loadLayoutAnimation(mContext,
									R.drawable.list_layout_controller);
					holder.layout.setLayoutAnimation(animation);
					EvdazaActivity.tvStatus.setSelected(true);
				}
			}
		});

		holder.trackName.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Link = MusicsActivity.DOWNLOADS_URL + "/"
						+ holder.trackUrl.getText().toString();

				if (Integer.parseInt(AvailableMaxQ) < Integer
						.parseInt(SettingsDlQ)) {
					Link = Link.replace("/64/", "/" + AvailableMaxQ + "/");
				} else {
					Link = Link.replace("/64/", "/" + SettingsDlQ + "/");
				}

				// The URL is always computed, but only groups with Premium "0" open the link
				// dialog.
				if (mGroupCollection.get(groupPosition).Premium.equals("0")) {
					DialogLink = Link;
					Intent myIntent = new Intent(mContext,
							LinkDialogActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mContext.startActivity(myIntent);
				}

				// Returning false reports the long press as not handled.
				return false;
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupCollection.get(groupPosition).GroupItemCollection.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupCollection.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupCollection.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_group, null);
			holder = new GroupHolder();

			holder.Ll = (LinearLayout) convertView
					.findViewById(R.id.groupLayout);
			holder.latinName = (TextView) convertView
					.findViewById(R.id.latinName);
			holder.latinSinger = (TextView) convertView
					.findViewById(R.id.latinSinger);
			holder.info = (TextView) convertView.findViewById(R.id.Info);
			holder.Image = (ImageView) convertView.findViewById(R.id.Image);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// The background follows groupStatus, which the expand and collapse listeners keep
		// current.
		if (groupStatus[groupPosition] == 0) {
			holder.Ll.setBackgroundResource(R.drawable.group_normal);
		} else {
			holder.Ll.setBackgroundResource(R.drawable.group_selected);
		}

		// Only TYPE "M" and "A" set an icon; any other type keeps whatever background a recycled
		// view already had.
		if (mGroupCollection.get(groupPosition).TYPE.equals("M")) {
			if (mGroupCollection.get(groupPosition).Premium.equals("1")) {
				holder.Image.setBackgroundResource(R.drawable.music_prm);
			} else {
				holder.Image.setBackgroundResource(R.drawable.music);
			}
		}

		if (mGroupCollection.get(groupPosition).TYPE.equals("A")) {
			if (mGroupCollection.get(groupPosition).Premium.equals("1")) {
				holder.Image.setBackgroundResource(R.drawable.album_prm);
			} else {
				holder.Image.setBackgroundResource(R.drawable.album);
			}
		}

		holder.latinName.setText(mGroupCollection.get(groupPosition).latinName);
		holder.latinSinger
				.setText(mGroupCollection.get(groupPosition).latinSinger);
		holder.info.setText(mGroupCollection.get(groupPosition).info);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	class GroupHolder {
		LinearLayout Ll;
		TextView latinName;
		TextView latinSinger;
		TextView info;
		String TYPE;
		String Premium;
		String MinQ;
		String MaxQ;
		ImageView Image;
	}

	class ChildHolder {
		TextView trackName;
		TextView trackUrl;
		ImageButton playCmd;
		ImageButton dlCmd;
		RelativeLayout layout;
	}
}
