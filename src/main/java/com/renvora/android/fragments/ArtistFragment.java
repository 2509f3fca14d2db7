/*
 * Shows the artist list and opens an album grid for a tapped artist. openFragment runs from both
 * onCreate and onCreateView. Each run sets the title, top bar, now-playing bar and tints, then
 * starts a background artist query. When that query returns a non-null list, refresh stores it in
 * artists and binds a new adapter built from it. A row tap reads artists at the tapped position,
 * so that field must stay the list the current adapter was built from. The tap then runs an album
 * query for that artist, and its result is handed to a new AlbumGridFragment.
 */
package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.ArtistAdapter;
import com.renvora.android.database.threads.GetAlbumsByArtistThread;
import com.renvora.android.database.threads.GetArtistsThread;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;

import java.util.List;

@SuppressLint("NewApi")
public class ArtistFragment extends RockiFragment {

	private DragSortListView listView;
	/**
	 * Written only by refresh and read by the row click listener, so clicks index the list behind
	 * the current adapter.
	 */
	private List<Artist> artists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openFragment();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate our layout
		View v = inflater.inflate(R.layout.artistfragment, container, false);

		// Running again here repeats the title and tint setup and starts another artist query.
		openFragment();
		// Return the layout
		return v;
	}

	/**
	 * Load the interface and background process
	 */
	private void openFragment() {
		// Change action bar
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		getTheme().setTitle(getString(R.string.artists_title));
		parentActivity.setActivityColor("image", R.drawable.topbar);
		parentActivity.showNowPlayingBar();

		// Refresh list
		CustomGetArtistsThread cgat = new CustomGetArtistsThread(parentActivity);
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool lets
		// this query run alongside other tasks. Older versions fall back to execute.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			cgat.execute();
		}

		this.setStatusTintResource(R.color.rockigreen);
		this.setNavigationTintResource(R.color.rockigrey);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void refresh(List<Artist> aList) {
		// The view is looked up again on every refresh, and the click listener is re-attached to
		// whatever view is found.
		loadViews();
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		artists = aList;
		ArtistAdapter aa = new ArtistAdapter(parentActivity, artists);
		listView.setAdapter(aa);
	}

	private void loadViews() {
		// Looked up through the activity rather than the inflated view, so it is only found once
		// the fragment's layout is attached to the activity. The null check skips listener setup
		// before then.
		listView = (DragSortListView) getActivity().findViewById(R.id.artistListView);
		if(listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
					
					// The row position matches an index in artists because the adapter
					// was built from that list.
					Artist a = artists.get(position);
					CustomGetAlbumsByArtistThread cgabat = new CustomGetAlbumsByArtistThread(parentActivity, a);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cgabat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else {
						cgabat.execute();
					}

				}

			});
		}
	}

	@Override
	public void updateViews() {

	}

	private class CustomGetAlbumsByArtistThread extends GetAlbumsByArtistThread {
		public CustomGetAlbumsByArtistThread(Context ctx, Artist artist) {
			super(ctx, artist);
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			// The album list goes straight to the grid fragment with no null check, unlike the
			// artist result below.
			super.onPostExecute(result);
			
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			AlbumGridFragment albf = new AlbumGridFragment();
			albf.setAlbums(result);
			parentActivity.loadFragment(albf, true, true);
		}
	}

	private class CustomGetArtistsThread extends GetArtistsThread {
		public CustomGetArtistsThread(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onPostExecute(List<Artist> result) {
			super.onPostExecute(result);
			// A null result leaves the previous list and adapter in place.
			if(result != null) {
				refresh(result);
			}
		}
	}
}
