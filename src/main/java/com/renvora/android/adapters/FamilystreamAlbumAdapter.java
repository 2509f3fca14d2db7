/*
 * Shows Familystream albums from FamilystreamData.getAlbums() as cards in familystream_card_row.
 * The constructor reads the Familystream token from the media service's SettingsManager. Each
 * card's click builds an albums-page URL from the base-URL string resource, the album id and that
 * token, opens FamilystreamPlaylistFragment and asks it to load the album's songs. Cards hide the
 * user and status bars and pick a favourite icon from the album's fav string.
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
import com.renvora.android.cloud.familystream.FamilystreamAlbum;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.fragments.cloud.familystream.FamilystreamPlaylistFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.SettingsManager;

public class FamilystreamAlbumAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;

	private RockiFragmentActivity parentActivity;

	private FamilystreamData familystreamData;

	private SettingsManager sm;

	/**
	 * Stays null when the media service is missing at construction. String concatenation then puts
	 * the text "null" into the request URL.
	 */
	private String token;

	private RelativeLayout statusBar;
	private TextView title;
	private TextView byArtist;
	private ImageView recommendedImage;
	private ImageView deezerLove;
	private TextView timeAgo;
	private ImageView familystreamFavoritIcon;
	private RelativeLayout userBar;

	public FamilystreamAlbumAdapter(RockiFragmentActivity parentActivity,
			FamilystreamData familystreamData) {
		super();
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;
		// parentActivity must be non-null here, because both getRockiMediaService() and
		// getSystemService are called on it.
		if (parentActivity.getRockiMediaService() != null) {
			sm = parentActivity.getRockiMediaService().getSettingsManager();
			token = sm.getFamilystreamToken();
		}
		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Counts albums only; returns zero when the data or its album array is null.
	 */
	public int getCount() {
		int length = 0;
		if (familystreamData != null) {
			if (familystreamData.getAlbums() != null) {
				length = familystreamData.getAlbums().length;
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
				R.layout.familystream_card_row, parent, false);

		final FamilystreamAlbum familystreamAlbum = familystreamData
				.getAlbums()[position];

		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For album id 42 and token abc, the URL is the base-URL string followed by
				// "page=albums&album_id=42&token=abc".
				String playlist = parentActivity
						.getString(R.string.familystreambaseurl)
						+ "page=albums&album_id="
						+ familystreamAlbum.getId()
						+ "&token=" + token;
				FamilystreamPlaylistFragment fsplf = new FamilystreamPlaylistFragment();
				// The fragment is loaded first and then told which album to fetch. The numeric id
				// is turned into a String with + "".
				parentActivity.loadFragment(fsplf, true, true);
				fsplf.loadSongsByPlaylist("album",
						familystreamAlbum.getArt_large(),
						familystreamAlbum.getName(),
						familystreamAlbum.getId() + "",
						familystreamAlbum.getFav(), false, playlist);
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
		familystreamFavoritIcon = (ImageView) rootView
				.findViewById(R.id.familystreamFavoritIcon);
		// Substring test on the fav text: any value containing "true" shows the white icon. fav
		// must be non-null.
		if (familystreamAlbum.getFav().contains("true")) {
			familystreamFavoritIcon
					.setImageResource(R.drawable.familystream_favorites_white);
		} else {
			familystreamFavoritIcon
					.setImageResource(R.drawable.familystream_favorites);
		}

		title = (TextView) rootView.findViewById(R.id.deezerAlbumTitle);
		title.setTypeface(parentActivity.gothamLight);
		// The album string resource is prefixed directly, with no separator added here.
		title.setText(parentActivity.getString(R.string.album)
				+ familystreamAlbum.getName());
		byArtist = (TextView) rootView.findViewById(R.id.byArtist);
		byArtist.setText(parentActivity.getString(R.string.by)
				+ familystreamAlbum.getArtist());
		recommendedImage = (ImageView) rootView
				.findViewById(R.id.recommendedImage);

		BasImageLoader bil = new BasImageLoader(parentActivity);
		// A null or empty art_large skips the image request, leaving the layout's default picture.
		if (familystreamAlbum.getArt_large() != null) {
			if (familystreamAlbum.getArt_large().length() > 0) {
				bil.displayImage(familystreamAlbum.getArt_large(),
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
