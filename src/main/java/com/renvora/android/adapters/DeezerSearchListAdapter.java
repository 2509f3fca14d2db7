/*
 * Lists Deezer search results, where each element of DeezerData.getData() is one track row.
 * getView builds a deezer_track_row showing title, artist and album art. A menu-button press or a
 * long press opens a DeezerTrackDialog. A tap converts the track with DeezerToRockiTrackConverter
 * and passes it to the media service's current renderer through NowPlayingFragment. Every row is
 * inflated afresh.
 */
package com.renvora.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class DeezerSearchListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;

	private RockiFragmentActivity parentActivity;

	private DeezerData deezerData;

	private TextView trackName;
	private TextView artistName;
	private ImageView albumArt;
	private TextView chartPosition;
	private ImageView songMenuButton;
	private int chart;
	

	public DeezerSearchListAdapter(RockiFragmentActivity parentActivity, DeezerData deezerData) {
		super();
		this.parentActivity = parentActivity;
		this.deezerData = deezerData;
		if (parentActivity != null) {
			inflater = (LayoutInflater) parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Length of the data array, or zero when either the DeezerData or its array is null.
	 */
	public int getCount() {
		int length = 0;
		if (deezerData != null){
			if (deezerData.getData()!=null){
				length = deezerData.getData().length;
			}
		}
		return length;
	}

	/**
	 * Returns the same DeezerData for every position; the single track comes from indexing
	 * getData().
	 */
	public DeezerData getItem(int position) {
		return deezerData;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootView;
		rootView = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_track_row, parent, false);
		
		// position indexes the array directly, which stays in range because getCount reports that
		// array's length.
		final DeezerObject deezerTrack = deezerData.getData()[position];
		
		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		trackName = (TextView) rootView.findViewById(R.id.trackName);
		trackName.setVisibility(View.VISIBLE);
		trackName.setText(deezerTrack.getTitle());
		trackName.setTypeface(parentActivity.gothamMedium);
		
		artistName = (TextView) rootView.findViewById(R.id.artistName);
		artistName.setVisibility(View.VISIBLE);
		// Each track must carry an artist, since its name is read without a null check.
		artistName.setText(deezerTrack.getArtist().getName());
		artistName.setTypeface(parentActivity.gothamLight);
		

		songMenuButton = (ImageView) rootView.findViewById(R.id.songMenuButton);
		songMenuButton.setOnClickListener(new View.OnClickListener() {
			private AlertDialog adReference;

			public void onClick(View v) {
				DeezerTrackDialog dsd = new DeezerTrackDialog(
						parentActivity, deezerTrack);
				dsd.build(deezerTrack).show();
			}
		});

		// Replaces the empty listener set above, since a View keeps only one click listener.
		rootView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				NowPlayingFragment npf = new NowPlayingFragment();
				Track newTrack = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
				// Nothing happens on a tap when no renderer is active.
				if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();
					// With an empty queue, the track is set straight on the media service and the
					// track list is refreshed from the renderer with it as the current track.
					if (currentTracks.size() < 1) {
						Track a = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
						parentActivity.getRockiMediaService().setTrack(a);
						if (parentActivity.getRockiMediaService()
								.getCurrentRenderer() != null) {
							npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer()
									.getCurrentTracks(), a, true,
									false, true, false, parentActivity, false);
						}
					} else {
						// With a non-empty queue, the list is refreshed with the existing tracks,
						// then again with a one-track list holding the new track. Only this branch
						// shows the now-playing fragment.
						npf.refreshTrackList(currentTracks, newTrack, false, false, false, true, parentActivity, false);
						List<Track> addList = new ArrayList<Track>();
						addList.add(newTrack);
						npf.refreshTrackList(addList, null, false, false, false, true, parentActivity, false);
						parentActivity.loadNowPlayingFragment(npf);
					}
				}
			}
		});

		rootView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				DeezerTrackDialog dsd = new DeezerTrackDialog(
						parentActivity, deezerTrack);
				dsd.build(deezerTrack).show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

		chartPosition = (TextView) rootView.findViewById(R.id.chartPosition);
		chartPosition.setVisibility(View.GONE);

		albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);
		
		// getItem ignores position and returns this same object, so the field keeps its value.
		deezerData = getItem(position);
		
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// The track's album and cover must be non-null. An empty cover string skips the 60x60
		// image load.
		if (deezerTrack.getAlbum().getCover().length()>0){
			bil.displayImage(deezerTrack.getAlbum().getCover(), parentActivity, null, albumArt, 60, 60, true, true);
		}
		
		return rootView;
	}

	public static class ViewHolder {
		TextView artistName;
		TextView trackName;
		TextView chartPosition;
		ImageView albumArt;
	}
}
