/*
 * Lists Deezer playlists in a ListView from either a DeezerData array or a list of DeezerObject
 * items; the array is used whenever its holder is set. Each row reuses the track-row layout: the
 * title goes in the track-name view and the creator line in the artist view, while the rank column
 * and menu button are hidden. Public playlists open a DeezerPlaylistFragment that loads their
 * songs; other playlists are greyed and show only a not-available toast. The constructors read the
 * Deezer token from the media service's settings manager, so that service must exist when the
 * adapter is built.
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
import com.renvora.android.fragments.cloud.deezer.DeezerPlaylistFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

import java.util.List;

public class DeezerPlaylistsAdapter extends BaseAdapter {

    private RockiFragmentActivity parentActivity;
    private DeezerData deezerData;
    private ImageView albumArt;
    /**
     * Read once at construction and not refreshed afterward.
     */
    private String token;
    private ImageView songMenuButton;
    private LayoutInflater inflater = null;
	private TextView chartPosition;
	private TextView playlistTitle;
	private TextView userName;
	private SettingsManager sm;
	private List<DeezerObject> playlists;

    /**
     * Array-backed mode: playlists stays null.
     */
    public DeezerPlaylistsAdapter(RockiFragmentActivity parentActivity,
			DeezerData deezerData) {
	    this.parentActivity = parentActivity;
	    this.deezerData = deezerData;
		sm = this.parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * List-backed mode: deezerData stays null, so getCount and getView fall through to the list.
	 */
	public DeezerPlaylistsAdapter(RockiFragmentActivity parentActivity,
			List<DeezerObject> playlists) {
	    this.parentActivity = parentActivity;
	    this.playlists = playlists;
		sm = this.parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
    /**
     * Zero when the holder's array is null or neither source is set.
     */
    @Override
    public int getCount() {
	int i = 0;
	if (deezerData != null) {
	    if (deezerData.getData() != null) {
		i = deezerData.getData().length;
	    }
	} else if (playlists != null)
	    i = playlists.size();
	
	return i;
    }

    /**
     * Returns the whole holder regardless of position, and null in list-backed mode.
     */
    @Override
    public DeezerData getItem(int position) {
	return deezerData;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

	public static class ViewHolder {
	    TextView radioTitle;
	    TextView chartPosition;
	    TextView onAir;
	    ImageView albumArt;
	}	

    /**
     * Inflates a fresh row on every call; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View rootView = LayoutInflater.from(parentActivity).inflate(
		R.layout.deezer_track_row, parent, false);

	DeezerObject deezerPlaylist;

	if (deezerData != null) {
	    deezerPlaylist = deezerData.getData()[position];
	} else {
	    deezerPlaylist = playlists.get(position);
	}
	
	playlistTitle = (TextView) rootView
				.findViewById(R.id.trackName);
		playlistTitle.setTypeface(parentActivity.gothamLight);

	userName = (TextView) rootView
			.findViewById(R.id.artistName);	
		userName.setTypeface(parentActivity.gothamLight);

	songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);
	songMenuButton.setVisibility(View.GONE);

	// The public flag decides the row's whole behavior. Public playlists get white text and a tap
	// that navigates; others get grey text and a toast.
	if (deezerPlaylist.isIspublic()) {
	    rootView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    String playlist = deezerPlaylist
			    .getTracklist();
		    final int id = deezerPlaylist.getId();

		    DeezerPlaylistFragment dplf = new DeezerPlaylistFragment();

		    // The fragment is attached through the activity before loadSongsByPlaylist is called
		    // on it with the type, picture, title, id and tracklist value.
		    parentActivity.loadFragment(dplf, true, true);

		    dplf.loadSongsByPlaylist(deezerPlaylist.getType(),
			    deezerPlaylist.getPicture(), deezerPlaylist.getTitle(), id,
			    playlist);

		}
	    });

	    playlistTitle.setTextColor(Color.WHITE);

	    userName.setTextColor(Color.WHITE);

	} else {
	    playlistTitle.setTextColor(Color.GRAY);

	    userName.setTextColor(Color.GRAY);

	    songMenuButton.setVisibility(View.GONE);
	    
	    rootView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Toast.makeText(parentActivity, R.string.notavailablePlaylist, Toast.LENGTH_SHORT).show();
		}
	    });

	}

	playlistTitle.setVisibility(View.VISIBLE);
	userName.setVisibility(View.VISIBLE);

	albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);

	chartPosition = (TextView) rootView
		.findViewById(R.id.chartPosition);

	deezerData = getItem(position);
	
	playlistTitle.setText(deezerPlaylist.getTitle());
	 
	    // The "by" string resource is placed directly before the creator's name; the code inserts
	    // nothing between them.
	    userName.setText(parentActivity.getString(R.string.by) + deezerPlaylist.getCreator().getName());

	chartPosition.setVisibility(View.GONE);
		BasImageLoader bil = new BasImageLoader(parentActivity);

		// The picture loads into a 60 by 60 target only when its string is non-empty.
		if (deezerPlaylist.getPicture().length() > 0) {
		   	bil.displayImage(deezerPlaylist.getPicture(), parentActivity, null, albumArt, 60, 60, true, true);		
		}
	return rootView;

    }

}
