/*
 * Lists the tracks of a fetched result, taken either from the first album or from a flat track
 * array, and lets the user queue or inspect each one. getCount and getView choose the source by
 * the same test, albums before tracks, so the row count matches the array being indexed. A tap
 * converts the row's track and hands it to the media service's current renderer and a
 * NowPlayingFragment. The menu button and a long press both open a FamilystreamTrackDialog for it.
 * Album art comes from the first album's small art for every row, or from each track's own art in
 * the flat case.
 */
package com.renvora.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamToRockiTrackConverter;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.FamilystreamTrackDialog;

import java.util.ArrayList;
import java.util.List;

public class FamilystreamPlaylistAdapter extends BaseAdapter {
	private RockiFragmentActivity parentActivity;
	private FamilystreamData familystreamData;
	private TextView trackName;
	private TextView artistName;
	private TextView chartPosition;
	private ImageView albumArt;
	private int chart;
	private ImageView songMenuButton;

	public FamilystreamPlaylistAdapter(RockiFragmentActivity parentActivity,
			FamilystreamData familystreamData) {
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;

		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int length = 0;
		if (familystreamData != null) {
			if (familystreamData.getAlbums() != null) {
				// Only element 0 of the albums array is read, so a non-null albums array must hold
				// at least one album. If that album's tracks are null the count stays 0 and the
				// flat tracks array is not consulted. Example: one album of 12 tracks gives 12; no
				// albums and 5 tracks gives 5.
				if (familystreamData.getAlbums()[0].getTracks() != null)
					length = familystreamData.getAlbums()[0].getTracks().length;
			} else if (familystreamData.getTracks() != null) {
				if (familystreamData.getTracks() != null)
					length = familystreamData.getTracks().length;
			}

		} 
		return (length);
	}

	public FamilystreamData getItem(int position) {
		return familystreamData;
	}

	public long getItemId(int position) {
		return position;

	}

	private static LayoutInflater inflater = null;

	public static class ViewHolder {
		TextView trackName;
		TextView artistName;
		TextView chartPosition;
		ImageView albumArt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_track_row, parent, false);
		
		// Declared final so the click listeners below can capture this row's track.
		final FamilystreamTrack familystreamTrack;

		if (familystreamData.getAlbums() != null) {
			familystreamTrack = familystreamData
					.getAlbums()[0].getTracks()[position];
		} else {
			familystreamTrack = familystreamData.getTracks()[position];
		}

		trackName = (TextView) vi.findViewById(R.id.trackName);
		trackName.setVisibility(View.VISIBLE);
		trackName.setText(familystreamTrack.getTitle());
		trackName.setTypeface(parentActivity.gothamMedium);
		artistName = (TextView) vi.findViewById(R.id.artistName);
		artistName.setVisibility(View.VISIBLE);
		artistName
				.setText(familystreamTrack.getTrack_length());
		artistName.setTypeface(parentActivity.gothamLight);
		
		chartPosition = (TextView) vi.findViewById(R.id.chartPosition);
		chartPosition.setVisibility(View.GONE);

		songMenuButton = (ImageView) vi.findViewById(R.id.songMenuButton);
		songMenuButton.setOnClickListener(new OnClickListener() {
			private AlertDialog adReference;

			@Override
			public void onClick(View v) {
				FamilystreamTrackDialog fstd = new FamilystreamTrackDialog(
						parentActivity, familystreamTrack);

				// The dialog is built with the track captured for this row, so each row's button
				// opens its own track.
				fstd.build(familystreamTrack).show();

			}

		});

		vi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NowPlayingFragment npf = new NowPlayingFragment();
				Track track = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);
				
				
				// With no current renderer the tap does nothing.
				if(parentActivity.getRockiMediaService().getCurrentRenderer()!=null){
					List<Track> currentTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();
					// An empty queue is started from this track: setTrack is called first, and the
					// renderer is checked again before its track list is read back into the
					// fragment. No now-playing screen is loaded on this path.
					if(currentTracks.size() < 1){
						Track startTrack = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);
						parentActivity.getRockiMediaService().setTrack(startTrack);
						
						if(parentActivity.getRockiMediaService().getCurrentRenderer()!=null){
							npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks(), startTrack, true, false, true, false, parentActivity, false);
						}
					}else{
						// For a non-empty queue the fragment is refreshed with the existing tracks
						// and this track, then again with a one-element list holding only this
						// track. Only after both calls is it shown.
						npf.refreshTrackList(currentTracks, track, false, false, false, true, parentActivity, false);
						List<Track> addList = new ArrayList<Track>();
						addList.add(track);
						npf.refreshTrackList(addList, null, false, false, false, true, parentActivity, false);
						parentActivity.loadNowPlayingFragment(npf);			
					}
				}
			}

		});
		/**
		 * Long click opens the track dialog
		 */
		vi.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				FamilystreamTrackDialog fstd = new FamilystreamTrackDialog(
						parentActivity, familystreamTrack);
				fstd.build(familystreamTrack).show();
				return true;
			}
		});
		albumArt = (ImageView) vi.findViewById(R.id.deezerAlbumArt);

		familystreamData = getItem(position);

		BasImageLoader bil = new BasImageLoader(parentActivity);

		// In the album case every row shows the same art from album 0. An empty art string leaves
		// the image view as inflated, and images are requested at 60 by 60.
		if (familystreamData != null) {
			if (familystreamData.getAlbums() != null) {
				if (familystreamData
						.getAlbums()[0] != null) {
					if (familystreamData
							.getAlbums()[0]
							.getArt_small().length() > 0) {
						bil.displayImage(familystreamData
								.getAlbums()[0]
								.getArt_small(),
								parentActivity, null, albumArt, 60, 60, true,
								true);
					}
				}
			} else if (familystreamData.getTracks() != null) {
				if (familystreamData.getTracks()[position]
						.getArt_small().length() > 0) {
					bil.displayImage(
							familystreamData.getTracks()[position].getArt_small(),
							parentActivity, null, albumArt, 60, 60, true, true);
				}
			}
		}
		return vi;
	}

}
