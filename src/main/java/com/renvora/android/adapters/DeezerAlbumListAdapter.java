/*
 * Lists the tracks of a Deezer album from a DeezerData's object array, inflating one new row per
 * call with the track title and artist name. For playable tracks, tapping the row or its menu
 * button opens a DeezerTrackDialog built for that track. Tracks whose isReadable is false are
 * shown in grey, lose the menu button and show a short not-available toast when tapped.
 */
package com.renvora.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.views.DeezerTrackDialog;

public class DeezerAlbumListAdapter extends BaseAdapter {
	private DeezerData deezerData;
	private RockiFragmentActivity parentActivity;
	private static LayoutInflater inflater=null;
	private ImageView songMenuButton;
	private int chart;
	private TextView trackName;
	private TextView chartPosition;
	private TextView artistName;
	private ImageView albumArt;

	public DeezerAlbumListAdapter(RockiFragmentActivity parentActivity, DeezerData deezerData) {
		this.parentActivity = parentActivity;
		this.deezerData = deezerData;
		inflater = (LayoutInflater) parentActivity.
				getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	@Override
	public int getCount() {
		// A null DeezerData or null array yields a count of 0 instead of throwing.
		int length = 0;
		if(deezerData != null){
			if(deezerData.getData()!=null)
			length = deezerData.getData().length;
		}
			return length;
	}

	@Override
	public DeezerData getItem(int position) {
		// Gives back the whole DeezerData for any position; a single track is getData()[position].
		return deezerData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView, so each call builds a new row and fresh listeners.
		View rootView = LayoutInflater.from(parentActivity).inflate(R.layout.deezer_album_track_row, parent, false);

		final DeezerObject deezerTrack = deezerData.getData()[position];

		// Default row listener. It is replaced below for unreadable tracks, because a view keeps
		// only the last listener set.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity, deezerTrack);
				dsd.build(deezerTrack).show();
			}
		});
		
		trackName = (TextView) rootView.findViewById(R.id.trackName);
		trackName.setVisibility(View.VISIBLE);
		trackName.setText(deezerTrack.getTitle());
		trackName.setTypeface(parentActivity.gothamMedium);
		
		artistName = (TextView) rootView.findViewById(R.id.artistName);
		artistName.setVisibility(View.VISIBLE);
		// Every track must have a non-null artist, or this line throws.
		artistName.setText(deezerTrack.getArtist().getName());
		artistName.setTypeface(parentActivity.gothamLight);
		
		songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);

		// Unreadable tracks get grey text, no menu button, and a row listener that replaces the
		// dialog with a toast.
		if(!deezerTrack.isReadable()){
			trackName.setTextColor(Color.GRAY);
			artistName.setTextColor(Color.GRAY);
			songMenuButton.setVisibility(View.GONE);
			rootView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Toast.makeText(parentActivity, R.string.notavailable, Toast.LENGTH_SHORT).show();		
				}
			});
		}
		else
			songMenuButton.setOnClickListener(new View.OnClickListener() {
				private AlertDialog adReference;

				@Override
				public void onClick(View v) {
					DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity, deezerTrack);
					dsd.build(deezerTrack).show();
				}
			});
		deezerData = getItem(position);
		
		return rootView;
	}
	
    /**
     * Holds the views of a row.
     */
    public static class ViewHolder
    {
    	ImageView albumArt;
        TextView trackName;
        TextView chartPosition;
        TextView artistName;
    }

}
