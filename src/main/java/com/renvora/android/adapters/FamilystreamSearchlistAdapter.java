/*
 * Shows the items of one Familystream answer as list rows and turns a tap into a fragment load.
 * The answer's type is read once per row and picks the action. A type containing "genre" opens an
 * artist fragment with the genre's albums. One containing "playlist" opens a playlist fragment and
 * also gets a long-press delete dialog. Any other type, a null one included, opens an album
 * fragment. Each fragment is put on screen with loadFragment before its load call gets a URL built
 * from the familystreambaseurl string, the item's id and the user's token.
 */
package com.renvora.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamItems;
import com.renvora.android.fragments.cloud.familystream.FamilystreamArtistFragment;
import com.renvora.android.fragments.cloud.familystream.FamilystreamPlaylistFragment;
import com.renvora.android.fragments.cloud.familystream.FamilystreamSearchAlbumFragment;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.FamilystreamDeletePlaylistDialog;

/**
 * One row per getItems() element of a search, genres or user playlists answer. A tap opens the
 * genre's albums, the playlist's tracks or the album found; a long press on one of the user's
 * playlists offers to delete it.
 */
public class FamilystreamSearchlistAdapter extends BaseAdapter {

	private RockiFragmentActivity parentActivity;
	private FamilystreamData familystreamData;

	public FamilystreamSearchlistAdapter(RockiFragmentActivity parentActivity, FamilystreamData familystreamData) {
		super();
		this.parentActivity = parentActivity;
		this.familystreamData = familystreamData;
	}

	public int getCount() {
		// Null data and a null item array both count as an empty list, so the adapter can be built
		// before an answer has arrived.
		if (familystreamData == null || familystreamData.getItems() == null)
			return 0;
		return familystreamData.getItems().length;
	}

	public FamilystreamItems getItem(int position) {
		return familystreamData.getItems()[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = LayoutInflater.from(parentActivity).inflate(R.layout.deezer_track_row, parent, false);
		final FamilystreamItems item = getItem(position);
		// The first line falls back to the title when the item has no name; the art prefers the
		// 640 image to the 200 one and is only handed to the opened fragments.
		final String name = item.getName() != null ? item.getName() : item.getTitle();
		final String art = item.getArt_640() != null ? item.getArt_640() : item.getArt_200();
		final String type = familystreamData.getType() != null ? familystreamData.getType() : "";

		TextView trackName = (TextView) rootView.findViewById(R.id.trackName);
		trackName.setText(name);
		trackName.setTypeface(parentActivity.gothamMedium);
		TextView artistName = (TextView) rootView.findViewById(R.id.artistName);
		// The second line shows the title only when the item has both a name and a title, because
		// otherwise the title is already the first line or absent.
		artistName.setText(item.getName() != null && item.getTitle() != null ? item.getTitle() : "");
		artistName.setTypeface(parentActivity.gothamLight);
		rootView.findViewById(R.id.songMenuButton).setVisibility(View.GONE);
		rootView.findViewById(R.id.chartPosition).setVisibility(View.GONE);

		ImageView albumArt = (ImageView) rootView.findViewById(R.id.deezerAlbumArt);
		// The row thumbnail always uses the 200 image; a null or empty one hides the image view.
		if (item.getArt_200() != null && item.getArt_200().length() > 0)
			new BasImageLoader(parentActivity).displayImage(item.getArt_200(), parentActivity, null, albumArt, 60, 60, true, true);
		else
			albumArt.setVisibility(View.GONE);

		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Token and base URL are read at tap time, so a token changed after the list was
				// drawn is the one sent.
				String token = parentActivity.getRockiMediaService().getSettingsManager().getFamilystreamToken();
				String base = parentActivity.getString(R.string.familystreambaseurl);
				if (type.contains("genre")) {
					FamilystreamArtistFragment fsaf = new FamilystreamArtistFragment();
					parentActivity.loadFragment(fsaf, true, true);
					// For example, an item with id 12 in a genres answer requests base +
					// "page=genres&id=12&token=" followed by the token.
					fsaf.loadAlbumsByArtist(base + "page=genres&id=" + android.net.Uri.encode(item.getId()) + "&token=" + token, name, false);
				} else if (type.contains("playlist")) {
					FamilystreamPlaylistFragment fsplf = new FamilystreamPlaylistFragment();
					parentActivity.loadFragment(fsplf, true, true);
					fsplf.loadSongsByPlaylist("playlist", art, name, item.getId(), item.getFav(), false,
							base + "page=playlist&id=" + android.net.Uri.encode(item.getId()) + "&token=" + token);
				} else {
					FamilystreamSearchAlbumFragment fssaf = new FamilystreamSearchAlbumFragment();
					parentActivity.loadFragment(fssaf, true, true);
					fssaf.loadSongsByPlaylist("album", art, name, item.getId(), item.getFav(), false,
							base + "page=albums&album_id=" + item.getId() + "&token=" + token);
				}
			}
		});
		if (type.contains("playlist")) {
			rootView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the row's click listener does not
					// fire as well.
					new FamilystreamDeletePlaylistDialog(parentActivity).build(name).show();
					return true;
				}
			});
		}
		return rootView;
	}
}
