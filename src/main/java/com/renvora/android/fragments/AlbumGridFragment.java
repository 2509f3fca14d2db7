package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.AlbumGridAdapter;
import com.renvora.android.database.threads.GetAllAlbumsThread;
import com.renvora.android.objects.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows all albums in a grid. The list comes from GetAllAlbumsThread unless setAlbums supplies it
 * before creation.
 */
@SuppressLint("NewApi")
public class AlbumGridFragment extends RockiFragment
{
	private List<Album> albums = new ArrayList<Album>();
	
	/**
	 * Becomes true once setAlbums supplies a list or an adapter is attached. While it is false,
	 * onCreate and onViewCreated start a fresh load.
	 */
	private boolean inited = false;
			
	public AlbumGridFragment()
	{
        //Grab current activity
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		if(parentActivity != null)
		{
			getTheme().setTitle(parentActivity.getString(R.string.caps_albums));
		}
	}

	public void setAlbums(List<Album> albums)
	{
		this.albums = albums;
		inited = true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		Log.e("ALBUMGRIDFRAGMENT", "ONCONFIGURATIONCHANGED");
		
		// Expects the view to exist, so this relies on onViewCreated having run. The grid has no
		// adapter until the first album load has finished.
		GridView gridView = (GridView) getView().findViewById(R.id.albumgridview);
		AlbumGridAdapter aga = (AlbumGridAdapter) gridView.getAdapter();
		if(aga != null)
			aga.clearCache();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The constructor runs before there is an activity, so the title is set here.
		getTheme().setTitle(getString(R.string.caps_albums));
		
		if(!inited)
		{
			refresh(); 
		}
	}

	private void loadViews(View v)
	{
		GridView gridView = (GridView) v.findViewById(R.id.albumgridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// display selectable track listing
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();				
				// The position indexes albums directly, which matches the grid because the adapter
				// is built from this same list.
				Album a = albums.get(position);
				
				// albums with album art get the album detail view, others a plain song list
				if (a.getAlbumArt() != null)
				{					
					// Only art paths longer than one character open the album detail view. An
					// empty or one-character path falls back to the plain song list.
					if(a.getAlbumArt().length() > 1)
					{
						//Create a new song list fragment loaded with title and tracks of given album
						AlbumSongListFragment aslf = new AlbumSongListFragment();
						//Load the album song list fragment with next level
						parentActivity.loadFragment(aslf, true, true);
						//Load album songs into the new fragment
						aslf.loadSongsByAlbum(a, parentActivity);
					}
					else
					{
						//Create a new song list fragment loaded with title and tracks of given album
						SongListFragment slf = new SongListFragment();
						slf.setLoadAllTracks(false);
						//Load the song list fragment with next level
						parentActivity.loadFragment(slf, true, false);
						//Load song list
						slf.loadSongsByAlbum(a, parentActivity);
					}
				}
				else
				{
					//Create a new song list fragment loaded with title and tracks of given album
					SongListFragment slf = new SongListFragment();
					slf.setLoadAllTracks(false);
					//Load the song list fragment with next level
					parentActivity.loadFragment(slf, true, false);
					//Load song list
					slf.loadSongsByAlbum(a, parentActivity);
				}
			}
		});
	}

	private class CustomGetAllAlbumsThread extends GetAllAlbumsThread
	{
		public CustomGetAllAlbumsThread(Context ctx){
			super(ctx);
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			// onPostExecute runs on the UI thread. The field is replaced before refresh because
			// refresh builds its adapter from the field, not from its argument.
			super.onPostExecute(result);

            //Store private list
			AlbumGridFragment.this.albums = result;
			
			//Refresh grid view
			AlbumGridFragment.this.refresh(AlbumGridFragment.this.albums);
		}
	}

	/**
	 * Does nothing until the view exists and then leaves inited false, so a later onViewCreated
	 * loads again.
	 */
	private void refresh(List<Album> aList)
	{
		//Check if view has been created yet
		if(getView() != null)
		{
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();		
			//Load grid view with albums
			AlbumGridAdapter curAdapter = new AlbumGridAdapter(parentActivity, albums);
			//Load gridview with data adapters
			GridView gridView = (GridView) getView().findViewById(R.id.albumgridview);
			gridView.setAdapter(curAdapter);
			//Mark update
			inited = true;
		}
	}

	public void refresh()
	{
		//Get activity
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		//Grab all albums
		CustomGetAllAlbumsThread cgaat = new CustomGetAllAlbumsThread(parentActivity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// From Honeycomb on, execute() runs tasks one at a time on a single thread; the pool
			// lets this load run alongside other tasks.
			cgaat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		else
		{
			cgaat.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.albumgridfragment, container, false);		
		return v;
	}
			
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(!inited)
			refresh();
		else
			refresh(albums);
		
		loadViews(view);
	}

	@Override
	public void updateViews() 
	{
		GridView gridView = (GridView) getView().findViewById(R.id.albumgridview);
		AlbumGridAdapter aga = (AlbumGridAdapter) gridView.getAdapter();
		aga.notifyDataSetChanged();
	}
}
