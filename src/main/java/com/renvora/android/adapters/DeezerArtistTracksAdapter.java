/*
 * Backs a list of Deezer tracks and builds one deezer_track_row view for each entry of the
 * DeezerData array given at construction. Each getView call inflates a fresh row without reusing
 * convertView, fills in the title and artist name, hides the chart position and loads a small
 * album cover through BasImageLoader. A tap on the row and a tap on its menu button both open a
 * DeezerTrackDialog for that track. The view fields are overwritten on every getView call, so they
 * only ever hold the views of the row built last.
 */
package com.renvora.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.DeezerTrackDialog;

public class DeezerArtistTracksAdapter extends BaseAdapter {

	/**
	 * Static, so one inflater is shared by all instances and is replaced by each construction that
	 * gets a non-null activity.
	 */
	private static LayoutInflater inflater = null;
	private RockiFragmentActivity parentActivity;
	private DeezerData deezerData;
	private TextView trackName, artistName, chartPosition;
	private ImageView deezerAlbumArt, songMenuButton;

	public static class ViewHolder {
		ImageView albumArt;
		TextView trackName, artistName;
	}

	public DeezerArtistTracksAdapter(RockiFragmentActivity a, DeezerData d) {
		super();
		parentActivity = a;
		deezerData = d;

		if (a != null)
			inflater = (LayoutInflater) parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reads the array length with no null check, so deezerData and its data array must be non-null
	 * before the list asks for rows. An empty array gives zero rows.
	 */
	public int getCount() {
		return deezerData.getData().length;
	}

	/**
	 * Returns the whole data set rather than one entry and ignores position, so callers must index
	 * getData() themselves.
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

		// Get item data
		final DeezerObject deezerTrack = deezerData.getData()[position];

		// Set on click listener
		rootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on every tap, for the track captured when this row was
				// made.
				DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity,
						deezerTrack);
				dsd.build(deezerTrack).show();

			}
		});

		// Get the trackName TextView in the deezer_track_row.xml layout file
		trackName = ((TextView) rootView.findViewById(R.id.trackName));
		trackName.setTypeface(parentActivity.gothamLight);

		// Set the name of the song
		trackName.setText(deezerTrack.getTitle());
		trackName.setVisibility(View.VISIBLE);

		// Get the artistName TextView in the deezer_track_row.xml layout file
		artistName = ((TextView) rootView.findViewById(R.id.artistName));
		artistName.setTypeface(parentActivity.gothamLight);

		// Set the views artist name
		artistName.setText(deezerTrack.getArtist().getName());
		artistName.setVisibility(View.VISIBLE);

		chartPosition = (TextView) rootView.findViewById(R.id.chartPosition);
		// The shared row layout has a chart position slot that this list does not use, so it is
		// hidden.
		chartPosition.setVisibility(View.GONE);

		// Get the menu button
		songMenuButton = ((ImageView) rootView
				.findViewById(R.id.songMenuButton));

		// Opens the same track dialog as a tap on the row, so both targets behave alike.
		songMenuButton.setOnClickListener(new OnClickListener() {

			AlertDialog adReference;

			@Override
			public void onClick(View v) {

				DeezerTrackDialog dsd = new DeezerTrackDialog(parentActivity,
						deezerTrack);
				dsd.build(deezerTrack).show();

			}
		});

		deezerAlbumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// Calls length() on the album cover directly, so the album and its cover must be non-null.
		// An empty cover string skips loading and leaves the image view untouched. Otherwise
		// "?size=small" is appended and the image is requested at 300 by 300.
		if (deezerTrack.getAlbum().getCover().length() > 0) {
			bil.displayImage(deezerTrack.getAlbum().getCover() + "?size=small",
					parentActivity, null, deezerAlbumArt, 300, 300, false,
					false);
		}

		return rootView;
	}
}
