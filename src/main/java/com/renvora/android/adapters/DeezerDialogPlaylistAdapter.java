/*
 * Feeds a dialog list of Deezer playlists taken either from a DeezerData array or from a List,
 * depending on the constructor used. getCount and getView both use the DeezerData source whenever
 * it is non-null and fall back to the list otherwise. Each row reuses the deezer_track_row layout:
 * the title, "by" plus the creator name, and a 60 by 60 picture, with the menu button and chart
 * position hidden. Public playlists are drawn in white. Others are drawn in grey, and a tap on one
 * only shows a short toast saying the playlist is not available.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

import java.util.List;

/**
 * Lists Deezer playlists in a dialog; non-public playlists are greyed out.
 */
public class DeezerDialogPlaylistAdapter extends BaseAdapter {

	private RockiFragmentActivity parentActivity;
	private LayoutInflater inflater = null;
	private DeezerData deezerData;
	private List<DeezerObject> playlists;
	private ImageView albumArt, songMenuButton;
	private TextView playlistTitle, userName, chartPosition;

	private SettingsManager sm;
	private String token;

	public static class ViewHolder {
		ImageView albumArt;
		TextView radioTitle, chartPosition, onAir;
	}

	/**
	 * Takes playlists from a DeezerData array and leaves the playlists field null. The activity's
	 * media service must be available, because it is asked for the settings manager and the Deezer
	 * token.
	 */
	public DeezerDialogPlaylistAdapter(RockiFragmentActivity a,
			DeezerData deezerData) {
		super();
		this.parentActivity = a;
		this.deezerData = deezerData;

		// Settings
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();

		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Takes playlists from a List and leaves deezerData null, so getCount and getView read the
	 * list instead.
	 */
	public DeezerDialogPlaylistAdapter(RockiFragmentActivity a,
			List<DeezerObject> playlists) {
		super();
		this.parentActivity = a;
		this.playlists = playlists;

		// Settings
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();

		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The order of sources matters. A non-null deezerData wins even when its array is null, which
	 * gives zero, and the list is only counted when deezerData is null. For example, a null
	 * deezerData with a list of 4 gives 4 rows.
	 */
	public int getCount() {
		if (deezerData != null) {
			if (deezerData.getData() != null) {
				return deezerData.getData().length;
			} else {
				return 0;
			}
		} else if (playlists != null) {
			return playlists.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the whole DeezerData and ignores position. For an adapter built from a List this is
	 * null.
	 */
	public DeezerData getItem(int position) {
		return deezerData;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parentActivity);
		View rootView = mInflater.inflate(R.layout.deezer_track_row, parent,
				false);

		DeezerObject deezerPlaylist;
		// Makes the same choice of source as getCount, so the position falls within the collection
		// that was counted.
		if (deezerData != null) {
			deezerPlaylist = deezerData.getData()[position];
		} else {
			deezerPlaylist = playlists.get(position);
		}

		// Get the playlistTitle TextView in the deezer_track_row.xml layout file
		playlistTitle = ((TextView) rootView.findViewById(R.id.trackName));
		playlistTitle.setTypeface(parentActivity.gothamLight);

		// Get the userName TextView in the deezer_track_row.xml layout file
		userName = ((TextView) rootView.findViewById(R.id.artistName));
		userName.setTypeface(parentActivity.gothamLight);

		// Get menu button
		songMenuButton = ((ImageView) rootView
				.findViewById(R.id.songMenuButton));
		songMenuButton.setVisibility(View.GONE);

		// Public rows get no click listener here. Non-public rows get a listener that only shows a
		// toast.
		if (deezerPlaylist.isIspublic()) {
			playlistTitle.setTextColor(Color.WHITE);
			userName.setTextColor(Color.WHITE);
		} else {
			playlistTitle.setTextColor(Color.GRAY);
			userName.setTextColor(Color.GRAY);
			songMenuButton.setVisibility(View.GONE);
			rootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(parentActivity, R.string.notavailablePlaylist,
							Toast.LENGTH_SHORT).show();

				}
			});
		}
		playlistTitle.setVisibility(View.VISIBLE);
		userName.setVisibility(View.VISIBLE);

		// Get the album art ImageView in the deezer_track_row.xml layout file
		albumArt = ((ImageView) rootView.findViewById(R.id.deezerAlbumArt));
		chartPosition = (TextView) rootView.findViewById(R.id.chartPosition);
		deezerData = getItem(position);

		playlistTitle.setText(deezerPlaylist.getTitle());
		// getCreator() is dereferenced directly, so every playlist must carry a creator.
		userName.setText(parentActivity.getString(R.string.by)
				+ deezerPlaylist.getCreator().getName());
		chartPosition.setVisibility(View.GONE);

		BasImageLoader bil = new BasImageLoader(parentActivity);
		// The picture must be non-null, and an empty string skips loading. Unlike the track lists,
		// the URL gets no size suffix and is requested at 60 by 60 with both trailing flags set to
		// true.
		if (deezerPlaylist.getPicture().length() > 0) {
			bil.displayImage(deezerPlaylist.getPicture(), parentActivity, null,
					albumArt, 60, 60, true, true);
		}

		return rootView;
	}
}
