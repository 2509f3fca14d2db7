/*
 * Lists Deezer playlist tracks in a ListView, taken from either a DeezerData array or a list of
 * DeezerObject items; the array is used whenever its holder is set. Rows reuse the track-row
 * layout with the rank column hidden. Unreadable tracks are greyed and show a toast on tap; in
 * favorites mode they keep a menu button that opens a DeezerTrackDialog with the list and
 * ListView. Readable tracks play on tap, open the plain dialog on long press, and open a dialog
 * from the menu button. Playing converts the track to a Track and passes it to the current
 * renderer through a NowPlayingFragment.
 */
package com.renvora.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.DeezerTrackDialog;

import java.util.ArrayList;
import java.util.List;

public class DeezerPlaylistAdapter extends BaseAdapter {

    private RockiFragmentActivity parentActivity;
    private DeezerData deezerData;
    private ImageView albumArt;
    private ImageView songMenuButton;
    private static LayoutInflater inflater = null;
	/**
	 * These row views are overwritten by each getView call, so they refer only to the last row
	 * bound.
	 */
	private TextView chartPosition;
	private TextView trackName;
	private TextView artistName;
	/**
	 * Starts as an empty list, so the DeezerData constructor leaves it non-null. The list
	 * constructors replace it with the caller's list.
	 */
	private List<DeezerObject> deezerPlaylist = new ArrayList<DeezerObject>();
	/**
	 * Shared by the menu-button handlers of all rows; each tap replaces it with a new dialog
	 * before showing it.
	 */
	private DeezerTrackDialog dsd;
	private ListView listView;
	private boolean favorites;

    /**
     * Array-backed mode: getCount and getView read deezerData.getData().
     */
    public DeezerPlaylistAdapter(RockiFragmentActivity parentActivity,
			DeezerData deezerData) {
	    this.parentActivity = parentActivity;
	    this.deezerData = deezerData;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DeezerPlaylistAdapter(RockiFragmentActivity parentActivity,
			List<DeezerObject> deezerPlaylist) {
	    this.parentActivity = parentActivity;
	    this.deezerPlaylist = deezerPlaylist;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Favorites mode: the given list and ListView go to DeezerTrackDialog, so the dialog works on
	 * the rows this adapter shows.
	 */
	public DeezerPlaylistAdapter(RockiFragmentActivity parentActivity,
			List<DeezerObject> deezerPlaylist, boolean favorites, ListView listView) {
	    this.parentActivity = parentActivity;
	    this.deezerPlaylist = deezerPlaylist;
	    this.favorites = favorites;
	    this.listView = listView;
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
    /**
     * Zero when the holder's array is null; the list branch is reached only when deezerData itself
     * is null.
     */
    @Override
    public int getCount() {
	int i = 0;
	if (deezerData != null) {
	    if (deezerData.getData() != null) {
		i = deezerData.getData().length;
	    }
	} else if (deezerPlaylist != null)
	    i = deezerPlaylist.size();

	return i;
    }

    /**
     * Returns the whole holder for every position, and null in list-backed mode. getView reads the
     * track itself instead.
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
	    TextView trackName;
	    TextView artistName;
	    TextView chartPosition;
	    ImageView albumArt;
	}	

    /**
     * A new row is inflated on every call; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View rootView = LayoutInflater.from(parentActivity).inflate(
		R.layout.deezer_track_row, parent, false);

	final DeezerObject deezerTrack;

	if (deezerData != null) {
	    deezerTrack = deezerData.getData()[position];
	} else {
	    deezerTrack = deezerPlaylist.get(position);
	}
	
	trackName = (TextView) rootView.findViewById(R.id.trackName);

	trackName.setVisibility(View.VISIBLE);
	trackName.setText(deezerTrack.getTitle());
	trackName.setTypeface(parentActivity.gothamMedium);
	
	artistName = (TextView) rootView.findViewById(R.id.artistName);

	artistName.setVisibility(View.VISIBLE);
	artistName.setText(deezerTrack.getArtist().getName());
	artistName.setTypeface(parentActivity.gothamLight);

	chartPosition = (TextView) rootView.findViewById(R.id.chartPosition);

	// Playlist rows carry no rank, so the rank view is removed from the layout.
	chartPosition.setVisibility(View.GONE);
	
	songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);

	// Readable rows keep the layout's default text color; only unreadable ones are set grey.
	if (!deezerTrack.isReadable()) {
		trackName.setTextColor(Color.GRAY);

		artistName.setTextColor(Color.GRAY);

	
	// For unreadable tracks the menu button is visible only in favorites mode, where it is the
	// only handler that opens a dialog for the row.
	if (favorites) {
		songMenuButton.setVisibility(View.VISIBLE);
		songMenuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dsd = new DeezerTrackDialog(parentActivity, deezerTrack, true, deezerPlaylist, listView);
				dsd.build(deezerTrack).show();
			}
		});
	} else {
		songMenuButton.setVisibility(View.GONE);
	}
	
	rootView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Unreadable rows never start playback; a tap only shows the not-available message.
		    Toast.makeText(parentActivity, R.string.notavailable, Toast.LENGTH_SHORT).show();
		    return;
		}
	});
	} else {
	// Readable rows leave the menu button's visibility as the layout defines it.
	songMenuButton.setOnClickListener(new OnClickListener() {
		private AlertDialog adReference;

		@Override
		public void onClick(View v) {

			// Favorites mode passes the list and ListView to the dialog; otherwise the dialog gets
			// only the activity and the track.
			if (favorites) {
	            dsd = new DeezerTrackDialog(parentActivity,
	                    deezerTrack, true, deezerPlaylist, listView);
			} else {
				dsd = new DeezerTrackDialog(parentActivity, deezerTrack);
			}
            dsd.build(deezerTrack).show();

		}
	});
	
	rootView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
	         NowPlayingFragment npf = new NowPlayingFragment();
             Track newTrack = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);

             // Nothing happens when the media service has no current renderer.
             if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

                 List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();

					// Empty queue: the track is set on the media service and the fragment is
					// refreshed with the renderer's tracks, but the fragment is not loaded.
					if (currentTracks.size() < 1) {
                             Track a = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
                             parentActivity.getRockiMediaService().setTrack(a);
							npf.refreshTrackList(parentActivity
									.getRockiMediaService().getCurrentRenderer()
									.getCurrentTracks(), a,
									true, false, true, false, parentActivity,
									false);										

					} else {
							// Non-empty queue: the fragment is refreshed twice before it is shown.
							// The first refresh uses the current tracks plus the new track; the
							// second uses a one-item list with no selected track.
							npf.refreshTrackList(currentTracks, newTrack,
									false, false, false, true, parentActivity,
									false);
	                        List<Track> addList = new ArrayList<Track>();
	                        addList.add(newTrack);
							npf.refreshTrackList(addList, null,
									false, false, false, true, parentActivity,
									false);
									
							parentActivity.loadNowPlayingFragment(npf);
					}
             }			
		}
	});
	
	// A long press always opens the plain dialog, even in favorites mode. Returning true keeps the
	// tap handler from also firing.
	rootView.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				
				DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity,
                        deezerTrack);

	             dsd.build(deezerTrack).show();

				
				return true;
			}
		
	});

	}
		
	albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);

		deezerData = getItem(position);
		
		BasImageLoader bil = new BasImageLoader(parentActivity);

		// The album and the cover string are each checked for null before the length test, so
		// tracks without album data get no image load.
		if (deezerTrack.getAlbum() != null) {
			if (deezerTrack.getAlbum().getCover() != null) {
				if (deezerTrack.getAlbum().getCover().length() > 0) {
					bil.displayImage(deezerTrack.getAlbum().getCover(), parentActivity, null, albumArt, 60, 60, true, true);		
				}
			}
		}

	return rootView;

    }

}
