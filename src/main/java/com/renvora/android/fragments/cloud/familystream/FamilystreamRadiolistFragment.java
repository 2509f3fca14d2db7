/*
 * Shows one radio or album list fetched in the background. A caller hands over the list type,
 * cover, title and link through loadSongsByPlaylist, which starts a fetch, and onCreateView builds
 * the header, cover and play button. Each completed fetch is stored in familystreamData and, while
 * a view exists, bound by refresh(FamilystreamData), which fills and sizes the list, converts the
 * entries into app tracks and shows or hides the play button. Once a result has been bound, inited
 * makes later view creations rebind the stored data instead of fetching again. Pressing play hands
 * the converted tracks to a NowPlayingFragment, starting with the first.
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
import com.renvora.android.adapters.FamilystreamRadiolistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamAlbum;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamToRockiTrackConverter;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamPlaylistThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

public class FamilystreamRadiolistFragment extends Fragment {
	private ListView listView;
	private String playlist;
	private ImageView playlistArt;
	private TextView playlistTitle, backText, playIcon;
	private LinearLayout backButtonLayout;
	private ImageView favoriteButton;
	private RockiFragmentActivity parentActivity;
	private String title, typeString, cover, type;
	private List<Track> trackList;
	private String[] params;
	private FamilystreamData familystreamData = new FamilystreamData();
	private FamilystreamAlbum familystreamAlbum = new FamilystreamAlbum();
	/**
	 * Set by refresh(FamilystreamData) at the end of each bind; onCreate and onCreateView read it
	 * to choose between starting a fetch and rebinding familystreamData.
	 */
	private boolean inited = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// playlist is whatever loadSongsByPlaylist stored. If that call already started a fetch
		// that has not returned, this starts a second one for the same link.
		if(inited == false){
			refresh();
		}	
	}
	
	private void loadViews(View v){
		listView = (ListView)v.findViewById(R.id.songlistview);
	}
	
	private void refresh(FamilystreamData familystreamData){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) this.getActivity();
		
		if( parentActivity != null){ 			
					
			FamilystreamRadiolistAdapter frla = new FamilystreamRadiolistAdapter(parentActivity, familystreamData);
			listView.setAdapter(frla);
	
		    // The list height becomes the helper's figure for all rows (called with 60 and the
		    // display metrics) plus one divider per gap between rows; e.g. 5 rows with 2-pixel
		    // dividers add 2 × 4 = 8 pixels.
		    int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, frla, parentActivity.getResources().getDisplayMetrics());
		   	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		   	params.height = totalHeight
		    	 + (listView.getDividerHeight() * (frla.getCount() - 1));
		}
		// A null result gets a toast and a hidden play button; otherwise the tracks are converted
		// here so PlayRadio has a list to start.
		if(familystreamData != null){
			trackList = convertFamilystreamObjectsToRockiTracks(familystreamData);
			playIcon.setVisibility(View.VISIBLE);
		}
		else { 
			Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
			playIcon.setVisibility(View.GONE);
		}
		
		// The listener is attached in both cases, but the button is only visible when tracks were
		// converted.
		playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayRadio();
			}
		});
		inited = true;
	}
	
	private void finish(){
	}
	
    @SuppressLint("NewApi")
	public void refresh(){
    	CustomGetFamilystreamPlaylistThread cgfspt = new CustomGetFamilystreamPlaylistThread();
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
		// so the thread pool lets this fetch run alongside other tasks; older versions already run
		// execute in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgfspt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
		} else {
			cgfspt.execute(playlist);			
		}   
    }


    /**
     * Must run before onCreateView, which reads type and title, and type must be non-null because
     * it is searched for "album" here and in onCreateView.
     */
    public void loadSongsByPlaylist(String listType, String listImage, String listTitle,int id,String playlistLink) {
    	playlist = playlistLink;	
    	title = listTitle;
    	cover = listImage;
    	type = listType;
		
		
		if ( type.contains("album") ) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	parentActivity = (RockiFragmentActivity) getActivity();
		
    	View v = inflater.inflate(R.layout.familystream_playlist_fragment,
				container, false);
    	
		backButtonLayout = (LinearLayout) v.findViewById(R.id.backButtonLayout);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.getSupportFragmentManager().popBackStack();
			}
		});
		favoriteButton = (ImageView) v.findViewById(R.id.favoriteButton);
		favoriteButton.setVisibility(View.GONE);
		// The radio check comes first, so a type containing both "radio" and "album" is treated as
		// radio and its cover is dropped.
		if ( type.trim().contains("radio")) {
			cover = null;
			typeString = parentActivity.getString(R.string.typeRadio);
		} else if ( type.contains("album") ) {
			typeString = parentActivity.getString(R.string.typeAlbum);
		}
		backText = (TextView) v.findViewById(R.id.backText);
		backText.setText(typeString);
		backText.setTypeface(parentActivity.gothamLight);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.onBackPressed();
			}
		});
		playIcon = (TextView) v.findViewById(R.id.playIcon);
		playIcon.setText(parentActivity.getString(R.string.play) + typeString);
		playIcon.setTypeface(parentActivity.gothamLight);
		playIcon.setVisibility(View.GONE);
		
		playlistArt = (ImageView) v.findViewById(R.id.image_view);
		playlistTitle = (TextView) v.findViewById(R.id.albumtitle);
		playlistTitle.setTypeface(parentActivity.gothamLight);
		playlistTitle.setText(title);
		// A null cover leaves the art view as laid out, an empty one hides it, and any other value
		// is loaded at 400 by 400.
		if (cover != null) {
			if (cover.length()> 0) {
				BasImageLoader bil = new BasImageLoader(parentActivity);
				if (cover.length()> 0) {
					bil.displayImage(cover, parentActivity, null, playlistArt, 400, 400, false, false);
				}
			} else {
				playlistArt.setVisibility(View.GONE);
			}
		} 
		if(inited == true){
			refresh(familystreamData);
		}

        FrameLayout parallaxImageWrapper = (FrameLayout) v
                .findViewById(R.id.parallaxImageWrapper);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

        // Only a scroll view that implements Parallaxor moves the image wrapper, by a factor of
        // 0.5 of the scroll.
        if (scrollView instanceof Parallaxor) {
            ((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, .5f);
        }
		
		
    	// listView is taken from this new view only here, so the bind below fills the new list.
    	loadViews(v);
        
        if(inited == false){
        	refresh();
        } 
        else if(inited == true){
        	refresh(familystreamData);
        } 
		return v;
	}
	
	/**
	 * onPostExecute runs on the UI thread. The result is stored even when null, so an empty fetch
	 * replaces earlier data. It is bound only while the view exists (not before onCreateView or
	 * after the view is destroyed).
	 */
	private class CustomGetFamilystreamPlaylistThread extends GetFamilystreamPlaylistThread{
		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			familystreamData = result;
			if (getView() != null) {
				refresh(result);
			}
		}
	}
	
    private void PlayRadio() {
		NowPlayingFragment npf = new NowPlayingFragment(); 
		// An empty list does nothing. Otherwise the first track is preset and started, and the
		// whole list is passed along with it.
		if(trackList.size() >= 1){
			npf.setPredefinedSong(trackList.get(0));
			npf.refreshTrackList(trackList, trackList.get(0), false, false, true, false, parentActivity, false);
			parentActivity.loadNowPlayingFragment(npf);
			npf.startFirstTrack(parentActivity);
		}
	}
    
    private List<Track> convertFamilystreamObjectsToRockiTracks(FamilystreamData familystreamData){
        List<Track> trackList = new ArrayList<Track>();
        int counter = 0;
        // counter follows the loop order, so each step reads the same element as track. Each track
        // gets a fresh album built from its own art, album name and album id, so the converted
        // track carries that album.
        for(FamilystreamTrack track : familystreamData.getTracks()){
        	FamilystreamTrack familystreamTrack = familystreamData.getTracks()[counter];
        	FamilystreamAlbum newAlbum = new FamilystreamAlbum();
        	newAlbum.setArt_large(familystreamData.getTracks()[counter].getArt_large());
        	newAlbum.setName(familystreamData.getTracks()[counter].getAlbum_name());
        	newAlbum.setId(familystreamData.getTracks()[counter].getAlbum_id());
        	
        	familystreamTrack.setAlbum(newAlbum);
        	Track t = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);
        	trackList.add(t);
        	counter++;
        }
        return trackList;
    }
    
}
