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
import com.renvora.android.adapters.AlbumListAdapter;
import com.renvora.android.database.threads.GetAllAlbumsThread;
import com.renvora.android.objects.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all albums. Tapping one always opens the album detail view, whatever its album art.
 */
@SuppressLint("NewApi")
public class AlbumListFragment extends RockiFragment
{
	private List<Album> albums = new ArrayList<Album>();
	
	private boolean inited = false;

	private DragSortListView listView;

	public void setAlbums(List<Album> albums)
	{
		this.albums = albums;
		inited = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// onCreate runs after the fragment is attached, so the activity is available for the title
		// and bar colour below.
		super.onCreate(savedInstanceState);
		//Grab activity
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		//Load title bar
		parentActivity.setActivityTitle(parentActivity.getString(R.string.caps_albums));
		//Load actionbar
		parentActivity.setActivityColor("image", R.drawable.topbar);
		
		//Load album data from database
		if(!inited)
			refresh();
	}

	private void loadViews(View v)
	{
		//Grab music list view
		listView = (DragSortListView) v.findViewById(R.id.albumlistview);
		// The position indexes albums directly because the adapter holds the same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// display selectable track listing
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Grab context
				RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
				//Grab selected album
				Album a = albums.get(position);
				//Create a new song list fragment loaded with title and tracks of given album
				AlbumSongListFragment aslf = new AlbumSongListFragment();
				//Load the album song list fragment with next level
				parentActivity.loadFragment(aslf, true, true);
				//Load album songs into the new fragment
				aslf.loadSongsByAlbum(a, parentActivity);
			}
		});
		//Set status bar color
		setStatusTintResource(R.color.rockigreen);
		//Set navigation bar color
		setNavigationTintResource(R.color.rockigrey);
	}
	
	private class CustomGetAllAlbumsThread extends GetAllAlbumsThread
	{
		public CustomGetAllAlbumsThread(Context ctx){
			super(ctx);
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			super.onPostExecute(result);
			//Update list
			AlbumListFragment.this.albums = result;
			//Refresh album listview
			AlbumListFragment.this.refresh(AlbumListFragment.this.albums);
		}
	}

	/**
	 * Needs listView, which loadViews assigns during onCreateView. The adapter is built from the
	 * albums field, so callers store the list there first.
	 */
	private void refresh(List<Album> aList)
	{
		//Grab activity
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		//Create album list adapter
		AlbumListAdapter aa = new AlbumListAdapter(parentActivity, albums);
		//Load album into list view
		listView.setAdapter(aa);
		//Mark update
		inited = true;
	}

	public void refresh()
	{
		//Grab activity
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		//Grab all albums
		CustomGetAllAlbumsThread cgaat = new CustomGetAllAlbumsThread(parentActivity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cgaat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			cgaat.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.albumlistfragment, container, false);
		// Views are bound first because refresh sets the adapter on listView.
		loadViews(v);
		
		// When not inited, the load started in onCreate attaches the adapter once it finishes.
		if(inited)
			refresh(albums);
		
		return v;
	}
}
