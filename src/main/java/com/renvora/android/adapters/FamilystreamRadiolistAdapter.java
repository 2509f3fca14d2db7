/*
 * Lists the entries of a flat track array, each row showing the title and the track length, with
 * the track's small art loaded when present. Both the menu button and a long press open a
 * FamilystreamTrackDialog for the row's track; a plain tap has no handler here. getView indexes
 * the same tracks array that getCount measures.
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
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.FamilystreamTrackDialog;

public class FamilystreamRadiolistAdapter extends BaseAdapter {
	private RockiFragmentActivity parentActivity;
	/**
	 * Source for every row; getItem returns this whole object, not the entry at the position.
	 */
	private FamilystreamData familystreamData;
	private TextView trackName;
	private TextView artistName;
	private TextView chartPosition;
	private ImageView albumArt;
	private int chart;
	private ImageView songMenuButton;

	public FamilystreamRadiolistAdapter(RockiFragmentActivity parentActivity,
			FamilystreamData familystreamData) {
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;

		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One row per entry of getTracks(), so getView indexes only entries that exist. No data or no
	 * tracks array gives no rows.
	 */
	public int getCount() {
		int length = 0;
		if (familystreamData != null && familystreamData.getTracks() != null)
			length = familystreamData.getTracks().length;
		return (length);
	}

	public FamilystreamData getItem(int position) {
		return familystreamData;
	}

	public long getItemId(int position) {
		return position;

	}

	/**
	 * The inflater is static, so each constructor replaces the one shared by all instances.
	 */
	private static LayoutInflater inflater = null;

	public static class ViewHolder {
		TextView trackName;
		TextView artistName;
		TextView chartPosition;
		ImageView albumArt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so no images or
		// listeners carry over from another position.
		View vi = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_track_row, parent, false);

		
		final FamilystreamTrack familystreamTrack;
			// getCount keeps the position below getTracks().length, so this index is in range. The
			// entry itself must be non-null, since its title is read next.
			familystreamTrack = this.familystreamData.getTracks()[position];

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
		// Both handlers build a new dialog from the captured track each time, so nothing is shared
		// between rows or taps.
		songMenuButton.setOnClickListener(new OnClickListener() {
			private AlertDialog adReference;

			@Override
			public void onClick(View v) {
				FamilystreamTrackDialog fstd = new FamilystreamTrackDialog(
						parentActivity, familystreamTrack);

				fstd.build(familystreamTrack).show();

			}

		});

		vi.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				FamilystreamTrackDialog fstd = new FamilystreamTrackDialog(
						parentActivity, familystreamTrack);
				fstd.build(familystreamTrack).show();
				// Returning true consumes the long press, so no regular click follows it.
				return true;
			}
		});
		albumArt = (ImageView) vi.findViewById(R.id.deezerAlbumArt);

		familystreamData = getItem(position);

		BasImageLoader bil = new BasImageLoader(parentActivity);

		// An empty small-art string skips the load and leaves the image as inflated; otherwise a
		// 60 by 60 image is requested from that string.
		if (familystreamData.getTracks()[position] != null) {
			if (familystreamData.getTracks()[position].getArt_small()
					.length() > 0) {
				bil.displayImage(familystreamData.getTracks()[position]
						.getArt_small(), parentActivity, null, albumArt, 60, 60,
						true, true);
			}
		}

		return vi;
	}

}
