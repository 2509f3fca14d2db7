/*
 * The constructor chooses the artist and a picture from one track. onCreateView fills the header,
 * then starts two fetches on the thread pool, and each fetch's onPostExecute installs an adapter
 * and fixes the height of its view. The list and grid fields are assigned before the fetches
 * start, which the callbacks rely on. Both callbacks give up when the result has no data or the
 * fragment no longer has an activity, leaving that part of the page empty.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.DeezerAlbumGridAdapter;
import com.renvora.android.adapters.DeezerArtistTracksAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;

/**
 * The page of the artist of one Deezer track: picture, name, top tracks and albums. Both lists
 * are fetched when the view is made.
 */
public class DeezerArtistFragment extends Fragment {
	private static final int ALBUMCOLUMNS = 3;

	/**
	 * Starts as an empty object so getName() and getId() still work when the track carries no
	 * artist.
	 */
	private DeezerObject artist = new DeezerObject();
	private String picture;
	private ListView topTracksListView;
	private GridView albumGrid;

	/**
	 * Fragments are recreated through a public no-argument constructor; this one leaves the artist
	 * empty and picture null, so no image is loaded.
	 */
	public DeezerArtistFragment() {
	}

	public DeezerArtistFragment(DeezerObject track) {
		if (track.getArtist() != null)
			artist = track.getArtist();
		// Artist objects inside recommendations carry no picture; the album cover stands in.
		picture = artist.getPicture();
		// Example: an artist without a picture, on a track whose album has a cover, shows that
		// cover instead.
		if (picture == null && track.getAlbum() != null)
			picture = track.getAlbum().getCover();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a RockiFragmentActivity; any other activity type fails here with a
		// ClassCastException.
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		View v = inflater.inflate(R.layout.deezer_artist_discography_fragment, container, false);

		v.findViewById(R.id.backButtonLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				parentActivity.onBackPressed();
			}
		});
		TextView artistName = (TextView) v.findViewById(R.id.textView1);
		artistName.setText(artist.getName());
		artistName.setTypeface(parentActivity.gothamLight);
		((TextView) v.findViewById(R.id.topTracksTitle)).setTypeface(parentActivity.gothamMedium);
		TextView albumsTitle = (TextView) v.findViewById(R.id.albumsTitle);
		albumsTitle.setText(R.string.caps_albums);
		albumsTitle.setTypeface(parentActivity.gothamMedium);
		topTracksListView = (ListView) v.findViewById(R.id.topTracksListView);
		albumGrid = (GridView) v.findViewById(R.id.albumGrid);

		ImageView artistImage = (ImageView) v.findViewById(R.id.artistImage);
		// A null or empty picture skips loading; otherwise the URL gets ?size=big appended and is
		// shown at 400 by 400.
		if (picture != null && picture.length() > 0)
			new BasImageLoader(parentActivity).displayImage(picture + "?size=big", parentActivity, null,
					artistImage, 400, 400, false, false);

		String token = parentActivity.getRockiMediaService().getSettingsManager().getDeezerToken();
		// Both requests share this base and the token; for example, artist id 27 gives the base
		// followed by 27/top?limit=10&access_token= and the token.
		String artistUrl = getString(R.string.deezerartisturl) + artist.getId();
		// The thread-pool executor runs the two fetches side by side instead of queuing them on
		// AsyncTask's serial executor.
		new CustomGetTopTracksThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				artistUrl + "/top?limit=10&access_token=" + token);
		new CustomGetAlbumsThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				artistUrl + "/albums?access_token=" + token);
		return v;
	}

	private class CustomGetTopTracksThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if (result == null || result.getData() == null || parentActivity == null)
				return;
			DeezerArtistTracksAdapter adapter = new DeezerArtistTracksAdapter(parentActivity, result);
			topTracksListView.setAdapter(adapter);
			// The list sits inside the page's ScrollView, so it is made as tall as its rows.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTracksListView.getLayoutParams();
			// Row height from ListUtils plus one divider per row; for example, ten rows with 2px
			// dividers add 20px.
			params.height = ListUtils.getAltListViewHeightBasedOnChildren(60, adapter, parentActivity.getResources().getDisplayMetrics())
					+ topTracksListView.getDividerHeight() * adapter.getCount();
			topTracksListView.setLayoutParams(params);
		}
	}

	private class CustomGetAlbumsThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if (result == null || result.getData() == null || parentActivity == null)
				return;
			albumGrid.setAdapter(new DeezerAlbumGridAdapter(parentActivity, result));
			// Like the list above: as tall as its rows of album blocks (120dp art and a title line).
			int rows = (result.getData().length + ALBUMCOLUMNS - 1) / ALBUMCOLUMNS;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) albumGrid.getLayoutParams();
			// Converts 150 dp per row to pixels: 3 rows at density 2.0 give 900 px.
			params.height = (int) (rows * 150 * getResources().getDisplayMetrics().density);
			albumGrid.setLayoutParams(params);
		}
	}
}
