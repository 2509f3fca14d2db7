/*
 * Shows the stored playlists that contain at least one track and opens a song list when one is
 * tapped. onCreateView inflates the layout and calls openFragment, which sets the title and colors
 * and starts a background playlist load. When the load finishes, onPostExecute hands the result to
 * refresh on the UI thread. refresh looks up the list through the activity, filters out empty
 * playlists and installs the adapter. The filtered list is kept in a field, so the click handler's
 * positions refer to the same list the adapter shows.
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
import android.widget.ImageView;

import com.mobeta.android.dslv.DragSortListView;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.PlaylistAdapter;
import com.renvora.android.database.threads.GetAllPlaylistsThread;
import com.renvora.android.objects.Playlist;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PlaylistFragment extends RockiFragment{

	private DragSortListView listView;
	private ImageView empty;
	/**
	 * The filtered list last given to the adapter; item clicks index into it by position.
	 */
	private List<Playlist> playLists;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private void openFragment() {
		
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity)getActivity());
		getTheme().setTitle(parentActivity.getString(R.string.playlists_caps));
		parentActivity.setActivityColor("image", R.drawable.topbar);
		parentActivity.showNowPlayingBar();
		CustomGetAllPlaylistsThread cgapt = new CustomGetAllPlaylistsThread(parentActivity);
				// From Honeycomb on, the load runs on the shared thread pool instead of the
				// default executor; older platforms only offer execute.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				cgapt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					cgapt.execute();
		setStatusTintResource(R.color.rockigreen);
		setNavigationTintResource(R.color.rockigrey);
		
		
	}
	
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final  Bundle savedInstanceState)
	{
		
		View v;
		// Reuses the artist layout, which provides the artistListView and empty views that
		// loadViews looks up.
		v=inflater.inflate(R.layout.artistfragment, container, false);
		openFragment();
		return v;
	}
	
	/**
	 * Called on the UI thread from onPostExecute with the loaded playlists. A load finishing after
	 * the view has gone, or with no list found, fills nothing.
	 */
	private void refresh(List<Playlist> playLists) {
		
		RockiFragmentActivity parentActivity=(RockiFragmentActivity)getActivity();
		// Views are found through the activity, so before the fragment's view is attached they are
		// null and the method returns without filling anything.
		loadViews();
		if(getView()==null||listView==null)
			return;
		// Only playlists that contain tracks are shown
		List<Playlist> validPlaylists=new ArrayList<Playlist>();
		for(Playlist p:playLists){
			if(p.getTrackList().size()>0){
				validPlaylists.add(p);
			}
		}
		// Storing the filtered list, not the full result, keeps click positions aligned with the
		// adapter's rows.
		this.playLists=validPlaylists;
		PlaylistAdapter pa=new PlaylistAdapter(parentActivity, validPlaylists);
		listView.setAdapter(pa);
		
		
	}
	private void loadViews() {
		RockiFragmentActivity parentActivity=(RockiFragmentActivity)getActivity();
		if(parentActivity!=null){
			listView=(DragSortListView) parentActivity.findViewById(R.id.artistListView);
			empty=(ImageView) parentActivity.findViewById(R.id.empty);
			
			if(listView!=null){
			listView.setEmptyView(empty);
			// The listener is set again on each refresh and replaces the previous one.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RockiFragmentActivity parentActivity=(RockiFragmentActivity)getActivity();
					// The position indexes the filtered list, so it matches the row that was
					// tapped.
					final Playlist pl=playLists.get(position);
					SongListFragment slf=new SongListFragment();
					slf.setPlaylistMode(true);
					slf.setPlaylistId(pl.getId());
					slf.setLoadAllTracks(false);
					// The playlist's songs are handed over after loadFragment has been called,
					// following the same pattern as the settings screen.
					parentActivity.loadFragment(slf,true, false);
					slf.loadSongsFromPlaylist(pl);
				}
			});
			}
		}
		
	}
	@Override
	public void updateViews() {
		
	}
	/**
	 * Subclass of the playlist loader that sends its result on to this fragment's refresh once
	 * loading completes.
	 */
	private class CustomGetAllPlaylistsThread extends GetAllPlaylistsThread{

		public CustomGetAllPlaylistsThread(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onPostExecute(List<Playlist> result) {
			super.onPostExecute(result);
			refresh(result);
			
		}
		
	}
}
