/*
 * Fills the Deezer card layout (deezer_card_row) from FamilystreamData.getItems(), one album item
 * per row. A click builds the albums-page URL with the stored token, picks artwork (640 before
 * 200) and a title (name before title) with a single-space fallback, and opens
 * FamilystreamPlaylistFragment. The favList flag is passed through to that fragment. User bar,
 * status bar, share icon and artist line are all hidden.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamItems;
import com.renvora.android.fragments.cloud.familystream.FamilystreamPlaylistFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

public class FamilystreamArtistAlbumAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;

	private RockiFragmentActivity parentActivity;

	private FamilystreamData familystreamData;

	private SettingsManager sm;

	private String token;

	private RelativeLayout statusBar;
	private TextView title;
	private TextView byArtist;
	private ImageView recommendedImage;
	private ImageView deezerLove;
	private TextView timeAgo;
	private ImageView deezerShareIcon;
	private RelativeLayout userBar;
	/**
	 * Fixed at construction and passed unchanged to loadSongsByPlaylist on every click.
	 */
	private boolean favList;

	public FamilystreamArtistAlbumAdapter(RockiFragmentActivity parentActivity,
			FamilystreamData familystreamData, boolean favList) {
		super();
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;
		this.favList = favList;
		// Only the activity is null-checked. getRockiMediaService() is dereferenced, so a media
		// service must exist when the adapter is built.
		if (parentActivity != null) {
			sm = parentActivity.getRockiMediaService().getSettingsManager();
			token = sm.getFamilystreamToken();
			inflater = (LayoutInflater) parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Counts items; returns zero when the data or its item array is null.
	 */
	public int getCount() {
		int length = 0;
		if (familystreamData != null) {
			if (familystreamData.getItems() != null) {
				length = familystreamData.getItems().length;
			}
		}
		return length;
	}

	public FamilystreamData getItem(int position) {
		return familystreamData;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView;
		rootView = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_card_row, parent, false);

		final FamilystreamItems familystreamAlbum = familystreamData.getItems()[position];

		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String playlist = parentActivity
						.getString(R.string.familystreambaseurl)
						+ "page=albums&album_id="
						+ familystreamAlbum.getId()
						+ "&token=" + token;
				// Falls back to a single space when both sizes are null. If art_640 is null and
				// art_200 is set, art_200 is used.
				String albumArt = " ";
				if (familystreamAlbum.getArt_640()!=null){
					albumArt = familystreamAlbum.getArt_640();
				} else if (familystreamAlbum.getArt_200()!=null){
					albumArt = familystreamAlbum.getArt_200();
				}
				String title = " ";
				// name is preferred and title is the fallback, while the card text below uses
				// getTitle() alone. The header shown after a click can therefore differ from the
				// card.
				if (familystreamAlbum.getName()!=null){
					title = familystreamAlbum.getName();
				} else if (familystreamAlbum.getTitle()!=null){
					title = familystreamAlbum.getTitle();
				}
				FamilystreamPlaylistFragment fsplf = new FamilystreamPlaylistFragment();
				parentActivity.loadFragment(fsplf, true, true);
				fsplf.loadSongsByPlaylist("album", albumArt, title,
						familystreamAlbum.getId(), familystreamAlbum.getFav(),
						favList, playlist);
			}
		});

		userBar = (RelativeLayout) rootView.findViewById(R.id.userBar);
		userBar.setVisibility(View.GONE);

		statusBar = (RelativeLayout) rootView.findViewById(R.id.statusBar);
		statusBar.setVisibility(View.GONE);
		timeAgo = (TextView) rootView.findViewById(R.id.timeAgo);
		timeAgo.setVisibility(View.GONE);
		deezerLove = (ImageView) rootView.findViewById(R.id.deezerLove);
		deezerLove.setVisibility(View.GONE);
		deezerShareIcon = (ImageView) rootView
				.findViewById(R.id.deezerShareIcon);
		deezerShareIcon.setVisibility(View.GONE);

		title = (TextView) rootView.findViewById(R.id.deezerAlbumTitle);
		title.setTypeface(parentActivity.gothamLight);
		// A null title is concatenated as the text "null" after the album prefix.
		title.setText(parentActivity.getString(R.string.album)
				+ familystreamAlbum.getTitle());
		byArtist = (TextView) rootView.findViewById(R.id.byArtist);
		byArtist.setVisibility(View.GONE);

		recommendedImage = (ImageView) rootView
				.findViewById(R.id.recommendedImage);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		// The null check picks the branch, so an empty but non-null art_640 loads no image at all
		// and art_200 is not tried.
		if (familystreamAlbum.getArt_640() != null){
			if (familystreamAlbum.getArt_640().length() > 0) {
				bil.displayImage(familystreamAlbum.getArt_640(),
						parentActivity, null, recommendedImage, 400, 400,
						false, false);
			}
		} else if (familystreamAlbum.getArt_200() != null){
			if (familystreamAlbum.getArt_200().length() > 0) {
				bil.displayImage(familystreamAlbum.getArt_200(),
						parentActivity, null, recommendedImage, 400, 400,
						false, false);
			}
		}

		return rootView;
	}

	public static class ViewHolder {
		TextView artistName;
		TextView trackName;
		ImageView albumArt;
	}
}
