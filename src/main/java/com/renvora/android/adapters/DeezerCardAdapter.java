/*
 * Backs a card list of Deezer tracks and inflates a fresh deezer_card_row for each position of the
 * DeezerData array. Each card shows the track title and the artist name, each prefixed by a
 * localized string, plus a big album cover. The user bar, time label, love icon and share icon are
 * hidden. Tapping a card builds a DeezerArtistFragment from that track and hands it to the
 * activity's loadFragment.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.fragments.cloud.deezer.DeezerArtistFragment;
import com.renvora.android.utils.BasImageLoader;

/**
 * Shows Deezer tracks as cards; tapping a card opens the artist screen.
 */
public class DeezerCardAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private RockiFragmentActivity parentActivity;
	private DeezerData deezerData;
	private ImageView recommendedImage, deezerShareIcon, deezerLove;
	private TextView title, byArtist, timeAgo;
	private RelativeLayout statusBar, userBar;

	public static class ViewHolder {
		ImageView albumArt;
		TextView trackName, artistName;
	}

	public DeezerCardAdapter(RockiFragmentActivity a, DeezerData d) {
		super();
		parentActivity = a;
		deezerData = d;

		// The activity is dereferenced without a null check, so the adapter needs a non-null
		// activity.
		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Returns zero both for a null DeezerData and for a null array. For example, a DeezerData
	 * whose getData() is null gives an empty list instead of a NullPointerException.
	 */
	public int getCount() {

		if (deezerData != null) {
			if (deezerData.getData() != null) {
				return deezerData.getData().length;
			} else {
				return 0;
			}
		} else {
			return 0;
		}

	}

	/**
	 * Returns the whole data set and ignores position. Callers index getData() themselves.
	 */
	public DeezerData getItem(int position) {
		return deezerData;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parentActivity);
		View rootView = mInflater.inflate(R.layout.deezer_card_row, parent,
				false);

		// Get item data
		// The array is indexed directly, which is only reached when getCount returned more than
		// zero.
		final DeezerObject deezerTrack = deezerData.getData()[position];

		// Set on click listener
		rootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new artist fragment is created on each tap and gets the whole track object
				// captured for this row.
				final DeezerArtistFragment daf = new DeezerArtistFragment(
						deezerTrack);
				parentActivity.loadFragment(daf, true, true);

			}
		});

		// These parts of the card layout are hidden because this list shows no user, time, love or
		// share details.
		userBar = (RelativeLayout) rootView.findViewById(R.id.userBar);
		userBar.setVisibility(View.GONE);

		statusBar = (RelativeLayout) rootView.findViewById(R.id.statusBar);

		timeAgo = (TextView) rootView.findViewById(R.id.timeAgo);
		timeAgo.setVisibility(View.GONE);

		deezerLove = (ImageView) rootView.findViewById(R.id.deezerLove);
		deezerLove.setVisibility(View.GONE);

		deezerShareIcon = (ImageView) rootView
				.findViewById(R.id.deezerShareIcon);
		deezerShareIcon.setVisibility(View.GONE);

		// Get the title TextView in the deezer_card_row.xml layout file
		title = ((TextView) rootView.findViewById(R.id.deezerAlbumTitle));
		// The title is the localized "track" string followed directly by the track title. No
		// separator is added here.
		title.setTypeface(parentActivity.gothamLight);

		// Set the views track title
		title.setText(parentActivity.getString(R.string.track)
				+ deezerTrack.getTitle());

		// Show artist
		byArtist = (TextView) rootView.findViewById(R.id.byArtist);
		// If the track has no artist, the byArtist view keeps the text it has from the layout.
		if (deezerTrack.getArtist() != null) {
			byArtist.setText(parentActivity.getString(R.string.by)
					+ deezerTrack.getArtist().getName());
		}

		recommendedImage = (ImageView) rootView
				.findViewById(R.id.recommendedImage);

		// Image loader
		BasImageLoader bil = new BasImageLoader(parentActivity);

		// The checks short-circuit in order, so a missing album, a null cover or an empty cover
		// string each skip loading. Otherwise "?size=big" is appended and the image is requested
		// at 400 by 400.
		if (deezerTrack.getAlbum() != null
				&& deezerTrack.getAlbum().getCover() != null
				&& deezerTrack.getAlbum().getCover().length() > 0) {
			// Display images from url
			bil.displayImage(deezerTrack.getAlbum().getCover() + "?size=big",
					parentActivity, null, recommendedImage, 400, 400, false,
					false);
		}

		return rootView;
	}
}
