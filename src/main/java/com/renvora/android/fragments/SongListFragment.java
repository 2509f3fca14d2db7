/*
 * Shows a list of tracks drawn from all songs, one album, one artist or a playlist, and wires the
 * host activity's shared select bar to act on the tracks a user picks. Setters and load methods
 * called before the view exists decide what onCreateView shows. Each load method starts a
 * background database task whose onPostExecute hands the result to refresh, which stores it in
 * songs and puts a new SelectableSongListAdapter on the list. Playing or queueing builds a
 * NowPlayingFragment, fills its track list and asks the activity to show it.
 */
package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.SelectableSongListAdapter;
import com.renvora.android.adapters.listeners.AlbumRowTopClickListener;
import com.renvora.android.database.threads.GetAllSongsThread;
import com.renvora.android.database.threads.GetSongsByAlbumThread;
import com.renvora.android.database.threads.GetSongsByArtistThread;
import com.renvora.android.database.threads.RemovePlaylistThread;
import com.renvora.android.database.threads.RemoveSongsFromPlaylistThread;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.Playlist;
import com.renvora.android.objects.Track;
import com.renvora.android.views.listeners.HideSelectBarListener;

import java.util.List;

/**
 * The select bar buttons belong to the activity and are shared between screens, so onCreate binds
 * them again each time to act on this fragment's list.
 */
public class SongListFragment extends RockiFragment {

	/**
	 * Assigned in loadViews. Its adapter is replaced on every refresh and is null until the first
	 * one, so click handlers fetch the adapter from here at click time.
	 */
	private ListView listView;
	/**
	 * One-shot request read in onCreateView. It is reset after starting the load, so a recreated
	 * view reuses songs instead of querying again.
	 */
	private boolean loadAllTracks = false;
	private boolean loadFavoriteTracks = false;
	/**
	 * Set by loadSongsFromPlaylist. It turns on the delete button in onCreate and makes
	 * onCreateView show the playlist's tracks, so it must be set before the fragment is created.
	 */
	private boolean loadPlaylist = false;
	/**
	 * The list currently shown. refresh replaces it, and the header actions and the close button
	 * read it at click time.
	 */
	private List<Track> songs;
	private Playlist playlist;
	/**
	 * Chooses which header listener refresh installs; album mode is checked first, so it wins when
	 * both flags are set.
	 */
	private boolean albumMode = false;
	private boolean playlistMode = false;
	/**
	 * Passed to RemovePlaylistThread when the user confirms deletion; it stays 0 unless
	 * setPlaylistId is called.
	 */
	private int playlistId;

	public void setLoadAllTracks(boolean b) {
		loadAllTracks = b;
	}

	public void setLoadFavoriteTracks(boolean b) {
		loadFavoriteTracks = b;
	}

	/**
	 * Only stores the playlist. Its tracks are shown when onCreateView runs, so call this before
	 * the view is made.
	 */
	public void loadSongsFromPlaylist(Playlist p) {
		playlist = p;
		loadPlaylist = true;
	}

	/**
	 * Leaving the screen hides the shared select bar and drops any selection, so a later return
	 * starts with nothing selected. The null check covers a pause before any data has loaded, when
	 * the list has no adapter yet.
	 */
	public void onPause() {
		super.onPause();

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		parentActivity.hideSelectBar();

		SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
				.getAdapter();
		if (currentAdapter != null)
			currentAdapter.clearSelection();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		getTheme().setTitle(parentActivity
				.getString(R.string.caps_songs));
		parentActivity.setActivityColor("image", R.drawable.topbar);

		// The shared bin button is hidden first and shown again only for playlists, so it does not
		// stay visible from another screen.
		parentActivity.getSelectBin().setVisibility(View.GONE);

		if (loadPlaylist) {
			parentActivity.getSelectBin().setVisibility(View.VISIBLE);

			parentActivity.getSelectBin().setOnClickListener(
					new View.OnClickListener() {
						// Starts the database removal in the background and removes the rows from
						// the list right away without waiting; the toast in
						// CustomDeleteFromPlaylistThread reports when the removal is done.
						public void onClick(View v) {
							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							List<Track> selectedTracks = currentAdapter
									.getSelectedTracks();

							// Remove the tracks from the current Playlist
							CustomDeleteFromPlaylistThread cdfpt = new CustomDeleteFromPlaylistThread(
									parentActivity, selectedTracks, playlist);
							// executeOnExecutor exists only from Honeycomb on, and there the
							// thread pool keeps this task from queueing behind others on the
							// default serial executor. The same check guards every task started in
							// this class.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								cdfpt.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
							else
								cdfpt.execute();

							// Remove the tracks from the UI
							currentAdapter.deleteSelectedItems();

						}
					});

		} else {
			// By default, hide it if not used
			parentActivity.getSelectBin().setVisibility(View.GONE);
		}

		// Play the selected Tracks
		parentActivity.getSelectPlay().setOnClickListener(
				new View.OnClickListener() {
					// Reads the first selected track as the song to start, so at least one track
					// must be selected. The whole selection becomes the track list, and playback
					// starts before the Now Playing screen is shown.
					public void onClick(View v) {
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

						SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
								.getAdapter();

						List<Track> selectedTracks = currentAdapter
								.getSelectedTracks();

						NowPlayingFragment npf = new NowPlayingFragment();

						npf.setPredefinedSong(selectedTracks.get(0));
						npf.refreshTrackList(selectedTracks,
								selectedTracks.get(0), false, false, true,
								false, parentActivity, false);

						npf.startFirstTrack(parentActivity);

						parentActivity.loadNowPlayingFragment(npf);
						parentActivity.hideSelectBar();
					}
				});

		// Add the tracks to the bottom of the current tracklist
		parentActivity.getSelectAddBottom().setOnClickListener(
				new View.OnClickListener() {
					// Passes no start song and does not call startFirstTrack, so nothing is
					// started here; the selection is only queued.
					public void onClick(View v) {
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

						SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
								.getAdapter();

						List<Track> selectedTracks = currentAdapter
								.getSelectedTracks();

						NowPlayingFragment npf = new NowPlayingFragment();

						npf.refreshTrackList(selectedTracks, null, false,
								false, false, true, parentActivity, false);

						parentActivity.loadNowPlayingFragment(npf);
						parentActivity.hideSelectBar();
					}
				});

		// Add the tracks below the current track
		parentActivity.getSelectUp().setOnClickListener(new View.OnClickListener() {
			// Same steps as the add-to-bottom button, with the fourth flag set instead of the
			// sixth.
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

				SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
						.getAdapter();

				List<Track> selectedTracks = currentAdapter
						.getSelectedTracks();

				NowPlayingFragment npf = new NowPlayingFragment();

				npf.refreshTrackList(selectedTracks, null, false, true, false,
						false, parentActivity, false);

				parentActivity.loadNowPlayingFragment(npf);
				parentActivity.hideSelectBar();

			}
		});

		// Add those Tracks to your Favorites
		parentActivity.getSelectLove().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
								.getAdapter();

						List<Track> selectedTracks = currentAdapter
								.getSelectedTracks();

						// Marks each selected track through the adapter. The selection and the
						// select bar are left as they are.
						for (Track t : selectedTracks)
							currentAdapter.setFavorite(t);

					}
				});

		parentActivity.getSelectClose().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
								.getAdapter();

						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
						parentActivity.hideSelectBar();

						// Clears the flag on every track in songs directly, not through the
						// adapter, then redraws the list so the rows show no selection.
						for (Track t : songs)
							t.setUserSelected(false);
						currentAdapter.notifyDataSetChanged();
					}
				});

		// Shows a Select Playlist Dialog and then add the selected tracks to
		// that playlist
		parentActivity.getSelectAddPlaylist().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
								.getAdapter();
						RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

						parentActivity.showPlaylistSelectDialog(currentAdapter
								.getSelectedTracks());

						// When the activity later hides the select bar, this listener clears this
						// list's selection and redraws it. It reads the adapter at that moment,
						// not the one present now.
						parentActivity
								.setHideSelectBarListener(new HideSelectBarListener() {
									public void selectBarHidden() {
										SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
												.getAdapter();
										currentAdapter.clearSelection();
										currentAdapter.notifyDataSetChanged();
									}
								});
					}
				});
	}

	/**
	 * Runs the artist query in the background; the result reaches refresh on the main thread
	 * through CustomGetSongsByArtistThread.
	 */
	@SuppressLint("NewApi")
	public void loadSongsByArtist(Artist artist, Context ctx) {
		CustomGetSongsByArtistThread cgsbat = new CustomGetSongsByArtistThread(
				ctx, artist);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgsbat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			cgsbat.execute();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setStatusTintResource(R.color.rockigreen);
		setNavigationTintResource(R.color.rockigrey);
	}

	/**
	 * Uses getActivity(), so the fragment must be attached. onCreateView calls this when
	 * loadAllTracks is set.
	 */
	public void loadAllSongs() {
		CustomGetAllSongsThread cgalst = new CustomGetAllSongsThread(
				getActivity());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgalst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			cgalst.execute();

	}

	public boolean isAlbumMode() {
		return albumMode;
	}

	public void setPlaylistMode(boolean mode) {
		this.playlistMode = mode;
	}

	public void setAlbumMode(boolean albumMode) {
		this.albumMode = albumMode;
	}

	@SuppressLint("NewApi")
	public void loadSongsByAlbum(Album album, Context ctx) {
		// Set before the query starts so that refresh, which runs when the result arrives,
		// installs the album header listener.
		albumMode = true;
		CustomGetSongsByAlbumThread cgsbat = new CustomGetSongsByAlbumThread(
				ctx, album);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgsbat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			cgsbat.execute();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.songfragment, container,
				false);
		loadViews(rootView);

		if (loadAllTracks) {
			loadAllSongs();
			loadAllTracks = false;
		}

		// A playlist with its own track list takes precedence over earlier songs. With neither,
		// the list stays empty until a load finishes.
		if (loadPlaylist && playlist != null && playlist.getTrackList() != null) {
			refresh(playlist.getTrackList());
		} else if (songs != null) {
			// A view recreated on the way back shows the tracks loaded before.
			refresh(songs);
		}

		return rootView;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	/**
	 * Stores the list and puts a fresh adapter on listView. When called from a background query it
	 * runs on the main thread via onPostExecute, and it needs listView, so the view must exist by
	 * then.
	 */
	private void refresh(List<Track> songList) {
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		songs = songList;
		SelectableSongListAdapter currentAdapter = new SelectableSongListAdapter(
				parentActivity, songs);

		// Customize the adapter a little bit
		if (albumMode) {
			currentAdapter.setAlbumMode(true);
			currentAdapter
					.setAlbumRowTopClickListener(new AlbumRowTopClickListener() {
						// Marks every row selected, then starts the whole list from its first
						// song; it needs at least one song because it reads index 0.
						public void playAll() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							npf.setPredefinedSong(songs.get(0));

							npf.refreshTrackList(songs, songs.get(0), false,
									false, true, false, parentActivity, false);

							npf.startFirstTrack(parentActivity);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();
						}

						// Offers the whole list, not just the selection, to the playlist dialog;
						// the listener clears the selection once the bar hides.
						public void addPlaylist() {
							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							parentActivity.showPlaylistSelectDialog(songs);

							parentActivity
									.setHideSelectBarListener(new HideSelectBarListener() {
										public void selectBarHidden() {
											SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
													.getAdapter();
											currentAdapter.clearSelection();
										}
									});
						}

						public void addBelowCurrentTrack() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							// The three header actions differ only in which flag of
							// refreshTrackList is true: playAll sets the fifth argument,
							// addBelowCurrentTrack the fourth and addBottom the sixth. This
							// matches the select bar buttons above, which add with no song to
							// play (a song given would replace the queue instead).
							npf.refreshTrackList(songs, null, false,
									true, false, false, parentActivity, false);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();
						}

						public void addBottom() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							npf.refreshTrackList(songs, null, false,
									false, false, true, parentActivity, false);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();
						}

						public void playlistDeleted() {
							// Do nothing here...
						}

					});
		} else if (playlistMode) {
			// Installs the same four queue and playlist actions as album mode; only
			// playlistDeleted differs.
			currentAdapter.setPlaylistMode(true);

			currentAdapter
					.setAlbumRowTopClickListener(new AlbumRowTopClickListener() {
						public void playAll() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							npf.setPredefinedSong(songs.get(0));

							npf.refreshTrackList(songs, songs.get(0), false,
									false, true, false, parentActivity, false);

							npf.startFirstTrack(parentActivity);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();
						}

						public void addPlaylist() {
							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							parentActivity.showPlaylistSelectDialog(songs);

							parentActivity
									.setHideSelectBarListener(new HideSelectBarListener() {
										public void selectBarHidden() {
											SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
													.getAdapter();
											currentAdapter.clearSelection();
										}
									});
						}

						public void addBelowCurrentTrack() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							npf.refreshTrackList(songs, null, false,
									true, false, false, parentActivity, false);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();

						}

						public void addBottom() {
							SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
									.getAdapter();

							RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							currentAdapter.selectAll();

							NowPlayingFragment npf = new NowPlayingFragment();

							npf.refreshTrackList(songs, null, false,
									false, false, true, parentActivity, false);

							parentActivity.loadNowPlayingFragment(npf);

							parentActivity.hideSelectBar();
						}

						// Asks for confirmation first. On yes, the removal runs in the background
						// while the playlist screen is loaded straight away, so that screen may
						// appear before the deletion has finished. On no, the dialog is only
						// dismissed.
						public void playlistDeleted() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity(), AlertDialog.THEME_HOLO_DARK);

							final RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

							builder.setMessage(parentActivity
									.getString(R.string.delete_playlist));

							builder.setPositiveButton(
									parentActivity.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
											// Delete the playlist
											RemovePlaylistThread rpt = new RemovePlaylistThread(
													getActivity(), playlistId);
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
												rpt.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR);
											else
												rpt.execute();

											// Load Playlist fragment
											RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
											parentActivity.loadFragment(
													new PlaylistFragment(),
													false, true);
										}
									});

							builder.setNegativeButton(
									parentActivity.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							builder.show();
						}

					});
		}

		listView.setAdapter(currentAdapter);
	}

	private void loadViews(View v) {
		listView = (ListView) v.findViewById(R.id.songlistview);
		// The queue comes from the renderer's current tracks, not from this list; the tapped row
		// only picks the song to start with.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
						.getAdapter();
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

				parentActivity.hideSelectBar();

				NowPlayingFragment npf = new NowPlayingFragment();

				npf.setPredefinedSong(currentAdapter.getItem(position));

				// With no renderer the track list is not rebuilt, but the chosen song is still set
				// and the Now Playing screen still shown.
				if (parentActivity.getRockiMediaService().getCurrentRenderer() == null) {

				} else if (loadPlaylist) {
					npf.refreshTrackList(parentActivity.getRockiMediaService()
							.getCurrentRenderer().getCurrentTracks(),
							currentAdapter.getItem(position), true, false, true,
							false, parentActivity, false);
					// Both branches make the same call. loadPlaylist stays set, so a view
					// recreated on the way back shows the playlist's tracks again.
				} else {
					npf.refreshTrackList(parentActivity.getRockiMediaService()
							.getCurrentRenderer().getCurrentTracks(),
							currentAdapter.getItem(position), true, false, true,
							false, parentActivity, false);
				}

				npf.startFirstTrack(parentActivity);

				parentActivity.loadNowPlayingFragment(npf);
			};
		});
	}

	/**
	 * Each of these task subclasses calls the parent's onPostExecute first and then refresh, so
	 * the base class finishes its own work before the list is rebuilt.
	 */
	private class CustomGetAllSongsThread extends GetAllSongsThread {

		public CustomGetAllSongsThread(Context ctx) {
			super(ctx);
		}

		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			refresh(result);
		}
	}

	private class CustomGetSongsByAlbumThread extends GetSongsByAlbumThread {

		public CustomGetSongsByAlbumThread(Context ctx, Album album) {
			super(ctx, album);
		}

		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			refresh(result);

		}
	}

	private class CustomGetSongsByArtistThread extends GetSongsByArtistThread {

		public CustomGetSongsByArtistThread(Context ctx, Artist artist) {
			super(ctx, artist);
		}

		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			refresh(result);
		}
	}

	private class CustomDeleteFromPlaylistThread extends
			RemoveSongsFromPlaylistThread {

		public CustomDeleteFromPlaylistThread(Context ctx,
				List<Track> songList, Playlist p) {
			super(ctx, songList, p);
		}

		/**
		 * The activity is fetched before the parent's handler runs; the toast confirms the removal
		 * once the background task has finished.
		 */
		protected void onPostExecute(Boolean result) {
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			super.onPostExecute(result);
			Toast.makeText(parentActivity,
					parentActivity.getString(R.string.tracks_deleted_playlist),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Redraws the rows after track data changed elsewhere. It needs an adapter, so call it only
	 * after the first refresh.
	 */
	public void updateViews() {
		SelectableSongListAdapter currentAdapter = (SelectableSongListAdapter) listView
				.getAdapter();
		currentAdapter.notifyDataSetChanged();
	}
}
