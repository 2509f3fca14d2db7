/*
 * Shows one row per item with its title in white, and on tap opens a radio list screen for that
 * item. The tap builds a request URL from a base string resource, the item's id and the token read
 * from settings. It then loads a FamilystreamRadiolistFragment and asks it to load songs from that
 * URL.
 */
package com.renvora.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamItems;
import com.renvora.android.fragments.cloud.familystream.FamilystreamRadiolistFragment;
import com.renvora.android.utils.SettingsManager;

public class FamilystreamRadioAdapter extends BaseAdapter {
	private RockiFragmentActivity parentActivity;
	private FamilystreamData familystreamData;
	private SettingsManager sm;
	private String token;
	private TextView radioTitle;
	private TextView chartPosition;
	private ImageView albumArt;
	private ImageView songMenuButton;

	public FamilystreamRadioAdapter(RockiFragmentActivity parentActivity,
			FamilystreamData familystreamData) {
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;

		sm = this.parentActivity.getRockiMediaService().getSettingsManager();
		// The token is read once here, so a token changed later in settings is not seen by rows of
		// this adapter.
		token = sm.getFamilystreamToken();

		inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int length = 0;
		if (familystreamData != null) {
			if (familystreamData.getItems() != null)
				length = familystreamData.getItems().length;
		}
		return (length);
	}

	public FamilystreamData getItem(int position) {
		return familystreamData;
	}

	public long getItemId(int position) {
		return position;

	}

	private LayoutInflater inflater = null;

	public static class ViewHolder {
		TextView radioTitle;
		TextView onAir;
		TextView chartPosition;
		ImageView albumArt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = LayoutInflater.from(parentActivity).inflate(
				R.layout.deezer_track_row, parent, false);

		// Declared final so the click listener can capture this row's item; position stays below
		// getCount, which counts the same items array.
		final FamilystreamItems familystreamRadio = familystreamData
				.getItems()[position];

		radioTitle = (TextView) vi.findViewById(R.id.radioName);
		radioTitle.setTypeface(parentActivity.gothamLight);

		songMenuButton = (ImageView) vi.findViewById(R.id.songMenuButton);
		songMenuButton.setVisibility(View.GONE);

		vi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an item with id 42 this yields the base string followed by
				// page=radio&id=42&token= and the stored token. The id and token are appended as
				// they are, without URL encoding.
				String playlist = new StringBuilder()
						.append(parentActivity
								.getString(R.string.familystreambaseurl))
						.append("page=radio&id=")
						.append(familystreamRadio.getId())
						.append("&token=")
						.append(token).toString();

				FamilystreamRadiolistFragment fsrlf = new FamilystreamRadiolistFragment();
				// The fragment is put on screen before loadSongsByPlaylist is called with the
				// radio label, an empty string, the item's title, 0 and the built URL.
				parentActivity.loadFragment(fsrlf, true, true);
				fsrlf.loadSongsByPlaylist(
						parentActivity.getString(R.string.radio), "" ,familystreamRadio
								.getTitle(), 0, playlist);
			}

		});

		radioTitle.setTextColor(Color.WHITE);
		radioTitle.setVisibility(View.VISIBLE);

		albumArt = (ImageView) vi.findViewById(R.id.deezerAlbumArt);
		chartPosition = (TextView) vi.findViewById(R.id.chartPosition);

		familystreamData = getItem(position);

		radioTitle.setText(familystreamRadio.getTitle());
		// Position number and album art stay hidden, so each row shows only the title.
		chartPosition.setVisibility(View.GONE);
		albumArt.setVisibility(View.GONE);

		return vi;
	}

}
