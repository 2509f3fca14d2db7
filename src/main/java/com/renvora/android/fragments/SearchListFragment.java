/*
 * Searches songs and shows the results in a selectable list, with the activity's shared select bar
 * acting on the selected tracks. Typing is debounced through a Timer, while the search button and
 * the keyboard action search at once. Every path ends in loadSongsBySearch, which starts a
 * background query task. When the task finishes, it fills the list only if its query still equals
 * the searchQuery field. The typed query is also stored on the activity as nowSearchQuery, and
 * loadViews reruns it whenever the view is rebuilt.
 */
package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.SelectableSongListAdapter;
import com.renvora.android.database.threads.GetSongsBySearchThread;
import com.renvora.android.objects.Track;
import com.renvora.android.views.listeners.HideSelectBarListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchListFragment extends RockiFragment {
	private ListView listView;
	private EditText search;
	private ImageView searchNow;
	/**
	 * Latest query from the text field, written by the watcher and by both search triggers;
	 * finished tasks compare their own query against it.
	 */
	private String searchQuery;
	/**
	 * Current results; the adapter is built from this same list, so click positions and the close
	 * handler index it.
	 */
	private List<Track> songs;
	/**
	 * Replaced on every debounced keystroke, because a cancelled Timer cannot schedule again.
	 */
	private Timer myTimer = new Timer();
	/**
	 * Pending debounced search, or null before the first keystroke.
	 */
	private TimerTask tt = null;

	@Override
	public void onPause() {
		super.onPause();

		RockiFragmentActivity parentActivity = (RockiFragmentActivity) this.getActivity();
		parentActivity.hideSelectBar();

		// The adapter is null until a non-empty result has been shown, hence the check.
		SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
		if (pla != null) {
			pla.clearSelection();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		getTheme().setTitle(parentActivity.getString(R.string.caps_search));
		parentActivity.setActivityColor("image", R.drawable.topbar);
		parentActivity.getSelectBin().setVisibility(View.GONE);
		
		// These handlers read listView and songs only when clicked, after onCreateView has
		// assigned them.
		parentActivity.getSelectPlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				List<Track> selectedTracks = pla.getSelectedTracks();

				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) SearchListFragment.this.getActivity());

				NowPlayingFragment npf = new NowPlayingFragment();
				// The first selected track is predefined and started; the whole selection becomes
				// the track list.
				npf.setPredefinedSong(selectedTracks.get(0));
				npf.refreshTrackList(selectedTracks, selectedTracks.get(0), false, false, true, false, parentActivity, false);
				npf.startFirstTrack(parentActivity);
				parentActivity.loadNowPlayingFragment(npf);
				
				parentActivity.hideSelectBar();
			}
		});

		parentActivity.getSelectAddBottom().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				
				List<Track> selectedTracks = pla.getSelectedTracks();
				
				NowPlayingFragment npf = new NowPlayingFragment();
				// Differs from the handler below only in which boolean argument is true, and
				// neither passes a starting track.
				npf.refreshTrackList(selectedTracks, null, false, false, false, true, parentActivity, false);
				parentActivity.loadNowPlayingFragment(npf);
				parentActivity.hideSelectBar();
			}
		});

		parentActivity.getSelectUp().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				
				List<Track> selectedTracks = pla.getSelectedTracks();
				
				NowPlayingFragment npf = new NowPlayingFragment();
				npf.refreshTrackList(selectedTracks, null, false, true, false, false, parentActivity, false);
				parentActivity.loadNowPlayingFragment(npf);
				parentActivity.hideSelectBar();
			}
		});

		parentActivity.getSelectLove().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				List<Track> selectedTracks = pla.getSelectedTracks();
				
				// Each selected track is passed to the adapter's favourite handling one at a time.
				for (Track t : selectedTracks) {
					pla.setFavorite(t);
				}
			}
		});
		
		parentActivity.getSelectClose().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				parentActivity.hideSelectBar();
				
				// Unselects every track on the flags directly, then redraws; it does not call
				// clearSelection as onPause does.
				for (Track track : songs) {
					track.setUserSelected(false);
				}
				
				pla.notifyDataSetChanged();
			}
		});

		parentActivity.getSelectAddPlaylist().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				parentActivity.showPlaylistSelectDialog(pla.getSelectedTracks());

				// Selection is kept while the playlist dialog is open and cleared only once the
				// select bar reports it is hidden.
				parentActivity.setHideSelectBarListener(new HideSelectBarListener() {

					@Override
					public void selectBarHidden() {
						SelectableSongListAdapter pla = (SelectableSongListAdapter) listView.getAdapter();
						pla.clearSelection();
					}
				});
			}
		});
	}

	@SuppressLint("NewApi")
	public void loadSongsBySearch(String search, String orderBy) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// The activity is the task's context; the task keeps its own copy of the query for the
		// staleness check.
		CustomGetSongsBySearchThread cgsbat = new CustomGetSongsBySearchThread(parentActivity, search, orderBy);

		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, and the thread pool lets
		// searches overlap. Overlapping searches can finish in any order; only a result for the
		// current query sets the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgsbat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cgsbat.execute();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.searchfragment, container, false);
		loadViews(rootView);
		return rootView;
	}

	@Override
	public void updateViews() {
	}

	private class CustomGetSongsBySearchThread extends GetSongsBySearchThread {
		private String query;

		public CustomGetSongsBySearchThread(Context ctx, String searchQuery, String orderBy) {
			super(ctx, searchQuery, orderBy);
			// Fixed at creation, so a task started for "ab" still reports "ab" even after the
			// field changes to "abc".
			query = searchQuery;
		}

		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			// Stale results are dropped: if the field moved from "ab" to "abc" meanwhile, the "ab"
			// task's list is ignored.
			if (query.equals(searchQuery))
				refresh(result);
		}
	}

	private void refresh(List<Track> songList) {
		// A null or empty result leaves the previous list on screen, and a fragment whose activity
		// is gone is not touched.
		if (songList != null && songList.size() > 0) {
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if (parentActivity != null) {
				songs = songList;
				// A fresh adapter per result set, so selection state from the old list does not
				// carry over.
				SelectableSongListAdapter pla = new SelectableSongListAdapter(parentActivity, songs);
				listView.setAdapter(pla);
			}
		}
	}

	private void loadViews(View v) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		listView = (ListView) v.findViewById(R.id.songlistview);
		search = (EditText) v.findViewById(R.id.search);
		search.addTextChangedListener(mTextEditorWatcher);
		// Restores the last query after view recreation. The search starts before setText; setText
		// then fires the watcher, which sets searchQuery to the same text, so this result is not
		// dropped, and a debounced repeat is also scheduled.
		if (parentActivity.nowSearchQuery != null) {
			loadSongsBySearch(parentActivity.nowSearchQuery, "title");
			search.setText(parentActivity.nowSearchQuery);
		}
		search.setTypeface(parentActivity.gothamLight);
		search.setImeActionLabel("Search", KeyEvent.KEYCODE_ENTER);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchQuery = search.getText().toString();
				String orderBy = "title";

				loadSongsBySearch(searchQuery, orderBy);
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		searchNow = (ImageView) v.findViewById(R.id.searchNow);
		searchNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchQuery = search.getText().toString();
				String orderBy = "title";

				loadSongsBySearch(searchQuery, orderBy);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) SearchListFragment.this.getActivity());

				NowPlayingFragment npf = new NowPlayingFragment();
				// The row position indexes songs because the adapter is built from
				// that same list.
				npf.setPredefinedSong(songs.get(position));
				// Without a current renderer, the track list is not refreshed; the tapped song is
				// still predefined and started.
				if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					// The renderer's current tracks are passed with the tapped search result, not
					// the search list.
					npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks(), songs.get(position), true, false,
							true, false, parentActivity, false);
				}
				npf.startFirstTrack(parentActivity);
				parentActivity.loadNowPlayingFragment(npf);
			}
		});
	}

	/* Debounces typed input: searches 250 ms after the last change */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		
    	}

    	public void onTextChanged(CharSequence s, int start, int before, int count) {
        	   
    	}

    	public void afterTextChanged(Editable s) {
    		// Written before the length check, so the activity remembers even an emptied field.
    		searchQuery = search.getText().toString();
    		((RockiFragmentActivity) getActivity()).nowSearchQuery = searchQuery;
    		
    		// Clearing the field schedules nothing, and a task already pending is not cancelled;
    		// it will fire with the empty query.
    		if(searchQuery.length() > 0) {
	    		if(tt != null) {
	    			// Cancelling both the task and the old timer means that for keystrokes "a",
	    			// then "b" within 250 ms, only one search runs, 250 ms after "b".
	    			tt.cancel();
	    		}
	    		
	    		if(myTimer != null) {
	    			myTimer.cancel();
	    			myTimer.purge();
	    		}
	    		
	    		tt = 	new TimerTask() {
							@Override
							public void run() {
								
								// The task reads searchQuery when it fires, not when it was
								// scheduled.
								loadSongsBySearch(searchQuery, "title");
							}
	
	    		};
				myTimer = new Timer();
					myTimer.schedule(tt, 250);
    		}
    	}
	};
}
