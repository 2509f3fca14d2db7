/*
 * Shows one remote playlist or album as a list with a cover image, a play button and, for albums,
 * a favorite toggle. loadSongsByPlaylist stores the list's details and starts a background fetch,
 * and the fetch result is kept in a field. The result is bound to the views by
 * refresh(FamilystreamData) once the view exists, and a recreated view is rebound from the stored
 * result. Playing hands the converted track list to a NowPlayingFragment, and the favorite toggle
 * sends a save or delete request whose reply updates the icon.
 */
package com.renvora.android.fragments.cloud.familystream;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.FamilystreamPlaylistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamAlbum;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamToRockiTrackConverter;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamPlaylistThread;
import com.renvora.android.cloud.familystream.threads.SetFamilystreamDataThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

public class FamilystreamPlaylistFragment extends Fragment {

	private LinearLayout backButtonLayout;
	private TextView playIcon, backText;
	private ListView listView;
	/**
	 * Converted from the last bound result; it stays null until a result has been bound, and an
	 * empty list means nothing can be played.
	 */
	private List<Track> trackList;
	/**
	 * Set by loadSongsByPlaylist; favorite is a text flag that is tested by whether it contains
	 * "true", and typeText is chosen from the list type when a result is bound.
	 */
	private String type, title, playlist, cover, typeText, favorite, token, albumId;
	private boolean favList;
	/**
	 * Holds the last fetch result, which may be null, so that a recreated view can be rebound
	 * without a new request.
	 */
	private FamilystreamData familystreamData = new FamilystreamData();
	/**
	 * Filled only for album lists, with the title, the image and a fixed id of 100000.
	 */
	private FamilystreamAlbum familystreamAlbum = new FamilystreamAlbum();
	/**
	 * Becomes true after a result has been bound to the views; until then both onCreate and
	 * onCreateView start a fetch, so two requests can be running at once.
	 */
	private boolean inited = false;
	private RockiFragmentActivity parentActivity;
	private TextView playlistTitle;
	private ImageView playlistArt, favoriteButton;
	private SettingsManager sm;

	private String[] params;

	public FamilystreamPlaylistFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetch sends the link stored by loadSongsByPlaylist, so that call has to come before
		// the fragment is created.
		if (!inited) {
			refresh();
		}
	}

	private void loadViews(View v) {
		listView = (ListView) v.findViewById(R.id.songlistview);
	}

	/**
	 * Binds a fetched result (possibly null) to the list, the play button and the favorite button,
	 * and marks the fragment as initialised.
	 */
	private void refresh(FamilystreamData familystreamData) {

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		if (parentActivity != null) {
			sm = parentActivity.getRockiMediaService().getSettingsManager();
			token = sm.getFamilystreamToken();
			FamilystreamPlaylistAdapter fpla = new FamilystreamPlaylistAdapter(parentActivity, familystreamData);
			listView.setAdapter(fpla);

			// Sizes the list to show every row at once, because it sits inside the scroll view:
			// the row total plus one divider between each pair of rows, so 5 rows with a 2-pixel
			// divider add 8 pixels.
			int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, fpla,
					parentActivity.getResources().getDisplayMetrics());

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
			// The height is written into the list's existing layout params object.
			params.height = totalHeight + (listView.getDividerHeight() * (fpla.getCount() - 1));
		}

		// A null result means the fetch failed: a toast is shown and the play button stays hidden,
		// so PlayRadio cannot be reached with no list.
		if (familystreamData != null) {
			trackList = convertFamilystreamObjectsToRockiTracks(familystreamData);
			playIcon.setVisibility(View.VISIBLE);
		}

		else {
			if (parentActivity != null) {
				Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
			}
			playIcon.setVisibility(View.GONE);
		}

		playIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayRadio();

			}
		});

		// type must already be set by loadSongsByPlaylist; album lists get the favorite button and
		// the album label, and any other type gets the playlist label.
		if (type.contains("album")) {

			favoriteButton.setVisibility(View.VISIBLE);
			typeText = parentActivity.getString(R.string.typeAlbum);

			// An album opened from the favorites list counts as a favorite whatever its favAlbum
			// text says.
			if (favList) {
				favorite = "true";
			}

			if (favorite != null) {

				if (favorite.trim().contains("true")) {
					favoriteButton.setImageResource(R.drawable.familystream_favorites_white);
				} else {
					favoriteButton.setImageResource(R.drawable.familystream_favorites);
				}
			}

			favoriteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current flag chooses the request: delfav removes a favorite and savefav
					// adds one, both for albumId and the stored token. favorite changes only when
					// the server's reply reports success.
					if (favorite != null && favorite.trim().contains("true")) {
						String setfav = parentActivity.getString(R.string.familystreambaseurl) + "page=delfav&album_id="
								+ albumId + "&token=" + token;
						CustomRemoveFamilystreamFavoriteThread crfsft = new CustomRemoveFamilystreamFavoriteThread();

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							crfsft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setfav);
						} else {
							crfsft.execute(setfav);
						}
					} else {
						String setfav = parentActivity.getString(R.string.familystreambaseurl) + "page=savefav&album_id="
								+ albumId + "&token=" + token;
						CustomSetFamilystreamFavoriteThread csfsft = new CustomSetFamilystreamFavoriteThread();

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							csfsft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setfav);
						} else {
							csfsft.execute(setfav);
						}
					}

				}
			});

		} else {
			typeText = parentActivity.getString(R.string.typePlaylist);
		}
		playIcon.setText(parentActivity.getString(R.string.play) + typeText);

		inited = true;
	}

	@SuppressLint("NewApi")
	public void refresh() {
		CustomGetFamilystreamPlaylistThread cgfspt = new CustomGetFamilystreamPlaylistThread();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgfspt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
		} else {
			cgfspt.execute(playlist);
		}
	}

	/**
	 * Records what to show and starts the fetch for link; the title, cover and type it stores are
	 * read when the view is created and when a result is bound.
	 */
	public void loadSongsByPlaylist(String listType, String listImage, String listTitle, String id, String favAlbum,
			boolean fav, String link) {
		this.playlist = link;
		this.title = listTitle;
		this.cover = listImage;
		this.type = listType;
		this.favorite = favAlbum;
		this.favList = fav;
		this.albumId = id;

		if (type.contains("album")) {
			familystreamAlbum.setName(listTitle);
			familystreamAlbum.setArt_large(listImage);
			familystreamAlbum.setId(100000);
		}

		CustomGetFamilystreamPlaylistThread cgfspt = new CustomGetFamilystreamPlaylistThread();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgfspt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
		} else {
			cgfspt.execute(playlist);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept in a field because the click listeners and the image loader use it later.
		parentActivity = (RockiFragmentActivity) getActivity();

		View v = inflater.inflate(R.layout.familystream_playlist_fragment, container, false);

		backButtonLayout = (LinearLayout) v.findViewById(R.id.backButtonLayout);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.getSupportFragmentManager().popBackStack();
			}
		});

		backText = (TextView) v.findViewById(R.id.backText);
		backText.setText(typeText);
		backText.setTypeface(parentActivity.gothamLight);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.onBackPressed();

			}
		});

		favoriteButton = (ImageView) v.findViewById(R.id.favoriteButton);
		playIcon = (TextView) v.findViewById(R.id.playIcon);
		playIcon.setTypeface(parentActivity.gothamLight);
		// Hidden until a non-null result has been bound.
		playIcon.setVisibility(View.GONE);

		playlistArt = (ImageView) v.findViewById(R.id.image_view);

		playlistTitle = (TextView) v.findViewById(R.id.albumtitle);
		playlistTitle.setTypeface(parentActivity.gothamLight);
		playlistTitle.setText(title);

		// A null or empty cover hides the image view; any other cover is loaded at 400 by 400.
		if (cover != null) {
			if (cover.length() > 0) {
				BasImageLoader bil = new BasImageLoader(parentActivity);
				if (cover.length() > 0) {
					bil.displayImage(cover, parentActivity, null, playlistArt, 400, 400, false, false);
				}
			}

			else {
				playlistArt.setVisibility(View.GONE);
			}
		}

		else {
			playlistArt.setVisibility(View.GONE);
		}

		// The list view has to be found before either refresh path runs, because both use it.
		loadViews(v);

		// A result bound to an earlier view is bound again to this one without a new fetch.
		if (inited) {
			refresh(familystreamData);
		}

		FrameLayout parallaxImageWrapper = (FrameLayout) v.findViewById(R.id.parallaxImageWrapper);
		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

		// The image wrapper scrolls at half the speed of the content, but only when the scroll
		// view supports parallax.
		if (scrollView instanceof Parallaxor) {
			((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, 0.5f);
		}

		if (!inited) {
			refresh();
		}

		return v;

	}

	/**
	 * Puts the first track forward, passes the whole list to a new NowPlayingFragment, shows it
	 * and starts playback; an empty list does nothing.
	 */
	private void PlayRadio() {
		NowPlayingFragment npf = new NowPlayingFragment();
		if (trackList.size() >= 1) {
			npf.setPredefinedSong(trackList.get(0));
			npf.refreshTrackList(trackList, trackList.get(0), false, false, true, false, parentActivity, false);
			parentActivity.loadNowPlayingFragment(npf);
			npf.startFirstTrack(parentActivity);
		}
	}

	/**
	 * Turns the fetch result into app tracks, giving each track an album object that holds art,
	 * name and id. If albums are present, only the first album's tracks are used, and each gets
	 * its own copy of that album's details. Otherwise each track's own album fields are used. If
	 * neither array is present, the list is empty.
	 */
	private List<Track> convertFamilystreamObjectsToRockiTracks(FamilystreamData familystreamData) {
		List<Track> trackList = new ArrayList<Track>();

		Track t;
		int counter = 0;

		if (familystreamData.getAlbums() != null) {
			for (FamilystreamTrack track : familystreamData.getAlbums()[0].getTracks()) {

				// counter walks the same array as the loop, so this is the current loop element.
				FamilystreamTrack familystreamTrack = familystreamData.getAlbums()[0].getTracks()[counter];

				FamilystreamAlbum newAlbum = new FamilystreamAlbum();
				newAlbum.setArt_large(familystreamData.getAlbums()[0].getArt_large());
				newAlbum.setName(familystreamData.getAlbums()[0].getName());
				newAlbum.setId(familystreamData.getAlbums()[0].getId());

				familystreamTrack.setAlbum(newAlbum);

				t = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);

				trackList.add(t);
				counter++;
			}
		}

		else if (familystreamData.getTracks() != null) {
			for (FamilystreamTrack track : familystreamData.getTracks()) {

				FamilystreamTrack familystreamTrack = familystreamData.getTracks()[counter];

				FamilystreamAlbum newAlbum = new FamilystreamAlbum();
				newAlbum.setArt_large(familystreamData.getTracks()[counter].getArt_large());
				newAlbum.setName(familystreamData.getTracks()[counter].getAlbum_name());
				newAlbum.setId(familystreamData.getTracks()[counter].getAlbum_id());

				familystreamTrack.setAlbum(newAlbum);

				t = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);

				trackList.add(t);
				counter++;
			}
		}

		return trackList;
	}

	private class CustomGetFamilystreamPlaylistThread extends GetFamilystreamPlaylistThread {
		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);

			// The result may be null. It is stored, and bound only while the view exists (not
			// before onCreateView or after the view is destroyed); once bound, a later view is
			// rebound from it without a new request.
			familystreamData = result;
			if (getView() != null) {
				refresh(result);
			}
		}
	}

	private class CustomSetFamilystreamFavoriteThread extends SetFamilystreamDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Success is detected by the substring "succes" anywhere in the reply; any other reply
			// leaves the flag and the icon unchanged.
			if (result.contains("succes")) {
				favorite = "true";
				Toast.makeText(parentActivity, "Added to Favorites", Toast.LENGTH_SHORT).show();
				favoriteButton.setImageResource(R.drawable.familystream_favorites_white);
			}

		}
	}

	private class CustomRemoveFamilystreamFavoriteThread extends SetFamilystreamDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Same success test as for adding; on success the flag becomes "false" and the plain
			// icon is restored.
			if (result.contains("succes")) {
				favorite = "false";
				Toast.makeText(parentActivity, "Removed from Favorites", Toast.LENGTH_SHORT).show();
				favoriteButton.setImageResource(R.drawable.familystream_favorites);
			}

		}
	}
}
