package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.SelectableSongListAdapter;
import com.renvora.android.adapters.listeners.AlbumRowTopClickListener;
import com.renvora.android.database.threads.GetSongsByAlbumThread;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.ListUtils;
import com.renvora.android.views.listeners.HideSelectBarListener;

import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

/**
 * Shows one album's tracks under a parallax header with album art, title and artist. It also
 * drives the activity's shared selection bar.
 */
@SuppressLint("NewApi")
public class AlbumSongListFragment extends RockiFragment
{
	private ListView listView;
	
	private List<Track> songs;

	private boolean loadAllTracks = false;
	
	private TextView albumTitle;
	
	private TextView artist;
	
	public Typeface gothamLight;
	
	public void setLoadAllTracks(boolean load)
	{
		loadAllTracks = load;
	}
	
	@Override
	public void onPause()
	{
		// Leaving the screen hides the selection bar and clears any selection so it does not carry
		// over. The adapter is null until a non-empty track list has loaded.
		super.onPause();

        //Grab activity
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        //Hide select bar
        parentActivity.hideSelectBar();
        //Clear adapter
        SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();

        if(ssla != null)
            ssla.clearSelection();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The select bar buttons belong to the activity and are shared. setOnClickListener
		// replaces any listener another fragment set, so each create rebinds them to this
		// fragment.
		super.onCreate(savedInstanceState);
		
	       
        //Grab context
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

        //Load title bar
        getTheme().setTitle(parentActivity.getString(R.string.caps_songs));
        //Load actionbar
        parentActivity.setActivityColor("image", R.drawable.topbar);
		
        //Set on click listener
        parentActivity.getSelectPlay().setOnClickListener(new View.OnClickListener()
        {
            // Reads the adapter at click time so it acts on the current list. Expects at least one
            // selected track, since the first one becomes the predefined song and is started
            // directly.
            @Override
            public void onClick(View v)
            {
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab selected tracks
                List<Track> selectedTracks = ssla.getSelectedTracks();
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

                //Reload now playing fragment
                NowPlayingFragment npf = new NowPlayingFragment();
                //Set the first selected track as predefined song
                npf.setPredefinedSong(selectedTracks.get(0));
                //Load the track list now
                npf.refreshTrackList(selectedTracks, selectedTracks.get(0), false, false, false, true, parentActivity, false);
                //Start track directly
                npf.startFirstTrack(parentActivity);
                //Load now playing fragment
                parentActivity.loadNowPlayingFragment(npf);
                //Hide select action bar
                parentActivity.hideSelectBar();
            }
        });

        //Set on click listener
        parentActivity.getSelectAddBottom().setOnClickListener(new View.OnClickListener()
        {
            // Same call as play-selected but with no predefined or start track and no
            // startFirstTrack, so nothing is started here.
            @Override
            public void onClick(View v)
            {
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab selected tracks
                List<Track> selectedTracks = ssla.getSelectedTracks();
                //Reload now playing fragment
                NowPlayingFragment npf = new NowPlayingFragment();
                //Load the track list now
                npf.refreshTrackList(selectedTracks, null, false, false, false, true, parentActivity, false);
                //Load now playing fragment
                parentActivity.loadNowPlayingFragment(npf);
                //Hide select action bar
                parentActivity.hideSelectBar();
            }
        });
    	
        //Set on click listener
        parentActivity.getSelectUp().setOnClickListener(new View.OnClickListener()
        {
            // Differs from add-bottom only in the flags passed to refreshTrackList.
            @Override
            public void onClick(View v)
            {
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab selected tracks
                List<Track> selectedTracks = ssla.getSelectedTracks();
                //Reload now playing fragment
                NowPlayingFragment npf = new NowPlayingFragment();
                //Load the track list now
                npf.refreshTrackList(selectedTracks, null, false, true, false, false, parentActivity, false);
                //Load now playing fragment
                parentActivity.loadNowPlayingFragment(npf);
                //Hide select action bar
                parentActivity.hideSelectBar();
            }
        });	
    	
        //Set on click listener
        parentActivity.getSelectLove().setOnClickListener(new View.OnClickListener()
        {
            // Marks each selected track through the adapter; the selection itself is left in
            // place.
            @Override
            public void onClick(View v)
            {
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab selected tracks
                List<Track> selectedTracks = ssla.getSelectedTracks();                                			
                //Loop through tracks
                for (Track t : selectedTracks)
                {
                    //Set favorite
                    ssla.setFavorite(t);
                }
            }
        });	       
    	
        //Set on click listener
        parentActivity.getSelectClose().setOnClickListener(new View.OnClickListener()
        {
            // Clears the selection flag on every loaded track directly, then redraws. Needs songs
            // to have loaded.
            @Override
            public void onClick(View v)
            {
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                //Hide select action bar
                parentActivity.hideSelectBar();
                //Clear the current tracks
                for(Track t : songs)
                {
                    //Set the user selection to false
                    t.setUserSelected(false);
                }
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Load track into adapter
                ssla.notifyDataSetChanged();
            }
        });	       
    	
        //Set on click listener
        parentActivity.getSelectAddPlaylist().setOnClickListener(new View.OnClickListener()
        {
            // Installs a hide listener so the selection is cleared when the bar is hidden. This
            // replaces the listener set in refresh.
            @Override
            public void onClick(View v)
            {
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                //Grab current adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab selected tracks
                List<Track> selectedTracks = ssla.getSelectedTracks();                                			
                //Show playlist selection dialog for the selected tracks
                parentActivity.showPlaylistSelectDialog(selectedTracks);
                //Set listener
                parentActivity.setHideSelectBarListener(new HideSelectBarListener()
                {
                    @Override
                    public void selectBarHidden()
                    {
                        //Grab current adapter
                        SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                        //Clear select bar
                        ssla.clearSelection();
                    }
                });
            }
        });
	}
	
	/**
	 * Starts the album track query with the caller's context, which also loads the font. When
	 * called from the UI thread, as the click handlers do, the font is ready before refresh uses
	 * it. This is because onPostExecute is posted to that same thread.
	 */
	public void loadSongsByAlbum(Album a, Context ctx)
	{		
		CustomGetSongsByAlbumThread cgsbat = new CustomGetSongsByAlbumThread(ctx, a);
		
		//Load gothamlight typeface
		gothamLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Light.otf");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Uses the pool executor from Honeycomb on, where execute() would queue this behind
			// other tasks on one thread.
			cgsbat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cgsbat.execute();
		}
	}

	private class CustomGetSongsByAlbumThread extends GetSongsByAlbumThread{

		public CustomGetSongsByAlbumThread(Context ctx, Album album) {
			super(ctx, album);
		}

		@Override
		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so views can be updated directly.
			AlbumSongListFragment.this.refresh(result);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		// A view recreated on the way back shows the tracks loaded before.
		if(songs != null)
			refresh(songs);
	}

	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        View rootView = inflater.inflate(R.layout.albumsongsfragment, container, false);
        
        FrameLayout parallaxImageWrapper = (FrameLayout) rootView.findViewById(R.id.parallaxImageWrapper);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        // Header views are bound here because refresh fills them when tracks arrive.
        albumTitle = (TextView) rootView.findViewById(R.id.albumtitle);
        artist = (TextView) rootView.findViewById(R.id.artist);
        
        // Parallax applies only if the layout's scroll view implements Parallaxor. The image
        // wrapper then moves at a factor of 0.5 of the scroll.
        if (scrollView instanceof Parallaxor)
        {
        	((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, 0.5f);
        }
         
		loadViews(rootView);
        
        return rootView;
    }

	/**
	 * An empty list, or one arriving after the view has gone, is stored but leaves the header,
	 * adapter and image untouched. Title and artist come from the first track's album, so the list
	 * is taken to belong to one album.
	 */
	private void refresh(List<Track> songList)
	{
        //Grab context
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        //Store track list
    	songs = songList;
        
        //Fill views only when tracks were found and the view is still there
    	if(songList.size() > 0 && getView() != null)
    	{    		        	
	        albumTitle.setText(songs.get(0).getAlbum().getTitle());
	        albumTitle.setTypeface(gothamLight);
	        artist.setText(songs.get(0).getAlbum().getArtistName());
	        artist.setTypeface(gothamLight);

            // A fresh adapter replaces any earlier one on each load.
            SelectableSongListAdapter ssla = new SelectableSongListAdapter(parentActivity, songs);
            ssla.setAlbumMode(true);
            // The album header actions below select every row and pass the whole songs list, not
            // only the selection.
            ssla.setAlbumRowTopClickListener(new AlbumRowTopClickListener()
            {
                @Override
                public void addBelowCurrentTrack()
                {
                    //Grab current adapter
                    SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                    //Select all
                    ssla.selectAll();
                    //Grab context
                    RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                    //Reload now playing fragment
                    NowPlayingFragment npf = new NowPlayingFragment();
                    //Load the track list now
                    npf.refreshTrackList(songs, null, false, true, false, false, parentActivity, false);
                    //Load now playing fragment
                    parentActivity.loadNowPlayingFragment(npf);
                    //Hide select action bar
                    parentActivity.hideSelectBar();					
                }

                // Same as addBelowCurrentTrack except for the flags passed to refreshTrackList.
                @Override
                public void addBottom()
                {
                    //Grab current adapter
                    SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                    //Select all
                    ssla.selectAll();
                    //Grab context
                    RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                    //Grab NowPlayingFragment
                    NowPlayingFragment npf = new NowPlayingFragment();
                    //Refresh track list
                    npf.refreshTrackList(songs, null, false, false, false, true, parentActivity, false);
                    //Load now playing fragment
                    parentActivity.loadNowPlayingFragment(npf);
                    //Hide select action bar
                    parentActivity.hideSelectBar();
                }

                // songs.get(0) holds because this adapter is only built for a non-empty list.
                @Override
                public void playAll()
                {
                    //Grab current adapter
                    SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                    //Select all
                    ssla.selectAll();
                    //Grab context
                    RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                    //Reload now playing fragment
                    NowPlayingFragment np = new NowPlayingFragment();
                    //Set the first track as predefined song
                    np.setPredefinedSong(songs.get(0));
                    //Load the track list now
                    np.refreshTrackList(songs, songs.get(0), false, false, true, false, parentActivity, false);
                    //Start play here
                    np.startFirstTrack(parentActivity);
                    //Load now playing fragment
                    parentActivity.loadNowPlayingFragment(np);
                    //Hide select action bar
                    parentActivity.hideSelectBar();
                }
                
                @Override
                public void playlistDeleted()
                {
                }

				// Unlike the select-bar playlist action, this passes all tracks and sets no hide
				// listener.
				@Override
				public void addPlaylist() {
                    //Grab current adapter
                    SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                    //Select all
                    ssla.selectAll();
                    //Grab context
                    RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                    //Load playlist selection dialog and add to specified playlist
                    parentActivity.showPlaylistSelectDialog(songs);					
				}
            });
            //Set listener
            parentActivity.setHideSelectBarListener(new HideSelectBarListener()
            {
                @Override
                public void selectBarHidden()
                {
                    //Grab current adapter
                    SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                    //Clear select bar
                    ssla.clearSelection();
                }
            });
            //Load SelectableSongListAdapter into songs listview
            listView.setAdapter(ssla);        

            // The list is given the full height of its rows so it never needs to scroll on its
            // own. Its layout params must be LinearLayout ones.
            int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, ssla, parentActivity.getResources().getDisplayMetrics());						
            // Dividers sit only between rows: 10 rows with 2-pixel dividers add 2 * 9 = 18 to
            // totalHeight.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            //Height of all rows plus the dividers between them
            params.height = listView.getDividerHeight() * (ssla.getCount() - 1) + totalHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            //Grab album image view
            ImageView albumImage = (ImageView) getView().findViewById(R.id.image_view);
    		
    		//Show album art if available, otherwise hide the image
    		if(songs.get(0).getAlbum().getAlbumArt() != null)
    		{
    			// A null or empty art path hides the image instead.
    			if(songs.get(0).getAlbum().getAlbumArt().length() > 0)
    			{
    				// createFromPath returns null for an unreadable file, which leaves the view
    				// empty but visible.
                    albumImage.setImageDrawable(Drawable.createFromPath(songs.get(0).getAlbum().getAlbumArt()));				
    			}
    			else
    			{
    				albumImage.setVisibility(View.GONE);
    			}        				
    		}
    		else
    		{
				albumImage.setVisibility(View.GONE);
    		}						
    	}
    }

	private void loadViews(View v)
	{
		//Grab song list view
		listView = (ListView) v.findViewById(R.id.songlistview);
		// The now-playing list is rebuilt from the renderer's current tracks, with the tapped
		// track, only when a renderer is active. Setting the predefined song, starting playback
		// and loading the fragment happen either way.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// loads now playing track list
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
                //Grab custom list adapter
                SelectableSongListAdapter ssla = (SelectableSongListAdapter) listView.getAdapter();
                //Grab context
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                //Hide select bar if visible
                parentActivity.hideSelectBar();

                //Reload now playing fragment
                NowPlayingFragment npf = new NowPlayingFragment();
                //Set the clicked track as predefined song
                npf.setPredefinedSong(ssla.getItem(index));
                //Load the track list now
                if(parentActivity.getRockiMediaService().getCurrentRenderer() != null)
                    npf.refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks(),
                        ssla.getItem(index), true, false, true, false, parentActivity, false);
                //Start play here
                npf.startFirstTrack(parentActivity);
                //Load now playing fragment
                parentActivity.loadNowPlayingFragment(npf);						
			}
		});         
	}
}
