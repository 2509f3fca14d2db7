/*
 * Shows a grid of Deezer albums taken from the DeezerObject array inside one DeezerData. Each cell
 * is inflated fresh on every getView call and shows the album title. When a cover URL is present,
 * it also shows the big cover at 300 by 300 through a new BasImageLoader. Tapping a cell loads a
 * DeezerPlaylistFragment into the activity and asks it to load the album's tracklist, with the
 * stored Deezer token appended to the URL.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.fragments.cloud.deezer.DeezerPlaylistFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

public class DeezerAlbumGridAdapter extends BaseAdapter {
	private DeezerData deezerData;
	private RockiFragmentActivity parentActivity;
	private static LayoutInflater inflater=null;
	private ImageView deezerAlbumArt;
	private String token;
	private TextView deezerAlbumTitle;
	private LinearLayout rowLayout;

	private SettingsManager sm;

	public DeezerAlbumGridAdapter(RockiFragmentActivity parentActivity, DeezerData deezerData) {
		// The token is read once at construction and reused by every click handler this adapter
		// creates.
		sm = parentActivity.getRockiMediaService().getSettingsManager();
		token = sm.getDeezerToken();
		this.parentActivity = parentActivity;
		this.deezerData = deezerData;
		inflater = (LayoutInflater) parentActivity.
				getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	@Override
	public int getCount() {
		// The data array must be non-null, or counting throws.
		return deezerData.getData().length;
	}

	@Override
	public DeezerData getItem(int position) {
		// Returns the whole DeezerData whatever the position; the object for a single cell is
		// getData()[position].
		return deezerData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a new cell and attaches new listeners.
		View rootView = LayoutInflater.from(parentActivity).inflate(R.layout.albumblock_deezer, parent, false);

		final DeezerObject deezerAlbum = deezerData.getData()[position];

		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is joined with &, which relies on the tracklist URL already carrying a
				// query string.
				String playlist = deezerAlbum.getTracklist()+"&token="+token;
				DeezerPlaylistFragment dplf = new DeezerPlaylistFragment();
				// The fragment is loaded into the activity first, and only then told which album
				// tracks to load.
				parentActivity.loadFragment(dplf, true, true);
				dplf.loadSongsByPlaylist("album", deezerAlbum.getCover(), deezerAlbum.getTitle(), 0, playlist);
			}
		});
		
		deezerAlbumTitle = (TextView) rootView.findViewById(R.id.deezerAlbumTitle);
		deezerAlbumTitle.setTypeface(parentActivity.gothamLight);
		deezerAlbumTitle.setText(deezerAlbum.getTitle());
		deezerAlbumTitle.setVisibility(View.VISIBLE);
		deezerAlbumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// An empty cover string skips loading, leaving the image view as it was inflated.
		if(deezerAlbum.getCover().length() > 0)
			bil.displayImage(deezerAlbum.getCover()+"?size=big",parentActivity, null, deezerAlbumArt, 300, 300, false, false);
		return rootView;
	}
	
    /**
     * Holds the views of a row.
     */
    public static class ViewHolder
    {
    	ImageView albumArt;
        TextView trackName;
        TextView artistName;
    }

}
