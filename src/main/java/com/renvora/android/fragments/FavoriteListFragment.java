/*
 * Lists favorite tracks and connects the activity's shared selection bar to the tracks ticked in
 * that list. onCreateView finds the list view and starts the favorite query, and its result
 * becomes songs plus a new selectable adapter. onCreate attaches handlers to the activity's bar
 * buttons, and each handler reads the selection from the list's adapter at click time. These
 * handlers replace any listeners set on the same buttons by other screens. onPause hides the bar
 * and clears the selection, so a later screen does not inherit it.
 */
package com.renvora.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.SelectableSongListAdapter;
import com.renvora.android.database.threads.GetSongsFavoriteThread;
import com.renvora.android.objects.Track;
import com.renvora.android.views.listeners.HideSelectBarListener;

import java.util.List;

public class FavoriteListFragment extends RockiFragment {

	private ListView listView;
	/**
	 * Set only by refresh, and indexed by row clicks and cleared by the close button.
	 */
	private List<Track> songs;

	@Override
	public void onPause() {
		super.onPause();
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		parentActivity.hideSelectBar();
		// listView is assigned in onCreateView, so it exists by the time the fragment pauses.
		SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
				.getAdapter();
		if (pla != null) {
			pla.clearSelection();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// Play button
		parentActivity.getSelectPlay().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						// Expects at least one selected track, because the first one becomes both
						// the predefined song and the start track.
						List<Track> selectedTracks = pla.getSelectedTracks();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						NowPlayingFragment npf = new NowPlayingFragment();
						npf.setPredefinedSong(selectedTracks.get(0));
						// Play, add and add-up pass different boolean flags to refreshTrackList.
						// Only play sets a start track and calls startFirstTrack.
						npf.refreshTrackList(selectedTracks, selectedTracks.get(0), false, false,
								true, false, parentActivity, false);
						npf.startFirstTrack(parentActivity);
						parentActivity.loadNowPlayingFragment(npf);

						// Hide the bar
						parentActivity.hideSelectBar();

					}
				});

		// Add button
		parentActivity.getSelectAddBottom().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						List<Track> selectedTracks = pla.getSelectedTracks();
						NowPlayingFragment npf = new NowPlayingFragment();
						// Adds the selection with no start track, so nothing begins playing.
						npf.refreshTrackList(selectedTracks, null, false, false,
								false, true, parentActivity, false);
						parentActivity.loadNowPlayingFragment(npf);

						// Hide the bar
						parentActivity.hideSelectBar();
					}
				});

		// Add up button
		parentActivity.getSelectUp().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						List<Track> selectedTracks = pla.getSelectedTracks();
						NowPlayingFragment npf = new NowPlayingFragment();
						// Same as add but with the second flag set instead of the fourth.
						npf.refreshTrackList(selectedTracks, null, false, true, false,
								false, parentActivity, false);
						parentActivity.loadNowPlayingFragment(npf);

						// Hide the bar
						parentActivity.hideSelectBar();
					}
				});
		
		// Mark as favorite
		parentActivity.getSelectLove().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						List<Track> selectedTracks = pla.getSelectedTracks();
						// Marks each selected track as a favorite but leaves the bar open and the
						// selection in place.
						for(Track t:selectedTracks) {
							pla.setFavorite(t);
						}
					}
				});

		// Close
		parentActivity.getSelectClose().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						parentActivity.hideSelectBar();
						// Clears selection on the tracks themselves, then notifyDataSetChanged
						// redraws the rows.
						for (Track track : songs) {
							track.setUserSelected(false);
						}
						pla.notifyDataSetChanged();
					}
				});
		
		// Add playlist
		parentActivity
		.getSelectAddPlaylist()
		.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
								.getAdapter();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						parentActivity.showPlaylistSelectDialog(pla.getSelectedTracks());
						// The selection is cleared once the bar is hidden after the playlist
						// dialog, not immediately.
						parentActivity.setHideSelectBarListener(new HideSelectBarListener() {
							
							@Override
							public void selectBarHidden() {
								SelectableSongListAdapter pla = (SelectableSongListAdapter) listView
										.getAdapter();
								pla.clearSelection();
							}
						});
					}
				});
	}

	/**
	 * Uses plain execute, and orderBy is not forwarded to the query.
	 */
	public void loadFavoriteSongs(String orderBy) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		CustomGetSongsFavoriteThread cgsft = new CustomGetSongsFavoriteThread(parentActivity);
		cgsft.execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate our layout
		View rootView = inflater.inflate(R.layout.favoritefragment, container,
				false);

		// Load the views and interface
		loadViews(rootView);

		// Return the layout
		return rootView;
	}

	private void refresh(List<Track> songList) {
		songs = songList;
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		SelectableSongListAdapter pla = new SelectableSongListAdapter(parentActivity,
				songs);
		listView.setAdapter(pla);
	}

	private void loadViews(View v) {
		// Found in the inflated root, so this works before the layout is attached to the activity.
		listView = (ListView) v.findViewById(R.id.songlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
				NowPlayingFragment npf = new NowPlayingFragment();
				// position indexes songs because the adapter is built from that same list.
				npf.setPredefinedSong(songs.get(position));
				if (parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					npf.refreshTrackList(parentActivity.getRockiMediaService()
							.getCurrentRenderer().getCurrentTracks(), songs
							.get(position), true, false, true, false, parentActivity, false);
					npf.startFirstTrack(parentActivity);
				}
				parentActivity.loadNowPlayingFragment(npf);

			}

		});
		// The query is started here, so each view creation reloads the favorites.
		loadFavoriteSongs("title");
	}

	@Override
	public void updateViews() {

	}

	private class CustomGetSongsFavoriteThread extends GetSongsFavoriteThread {

		public CustomGetSongsFavoriteThread(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			// The result is passed on unchecked, and refresh stores it and builds the adapter from
			// it.
			refresh(result);
		}
	}

}
