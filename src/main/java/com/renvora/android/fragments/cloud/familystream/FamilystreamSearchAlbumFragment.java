/*
 * Shows a search-result album or track list with a favorite toggle. loadSongsByPlaylist stores the
 * list type, cover, title, album id and favorite state and starts a background fetch of the link,
 * and onCreateView builds the header, favorite icon and cover. Each fetch result is stored and
 * bound through refresh(FamilystreamData), which fills and sizes the list, reads the user's token
 * from the settings manager and turns the play button into either a blue play control or a red
 * reload control. The favorite button calls changeFav, which sends a save or delete request whose
 * reply may reset the icon. Neither onCreate nor onCreateView starts a fetch; fetches come from
 * loadSongsByPlaylist and the reload paths.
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
import com.renvora.android.adapters.FamilystreamPlaylistAdapter;
import com.renvora.android.cloud.familystream.FamilystreamAlbum;
import com.renvora.android.cloud.familystream.FamilystreamData;
import com.renvora.android.cloud.familystream.FamilystreamToRockiTrackConverter;
import com.renvora.android.cloud.familystream.FamilystreamTrack;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamPlaylistThread;
import com.renvora.android.cloud.familystream.threads.SetFamilystreamDataThread;
import com.renvora.android.fragments.NowPlayingFragment;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

public class FamilystreamSearchAlbumFragment extends Fragment {
	/**
	 * Read in each refresh(FamilystreamData) and sent by changeFav; before the first bind it is
	 * still null.
	 */
	private String token;
	private ListView listView;
	/**
	 * favorite counts as set when its trimmed text contains "true"; changeFav rewrites it to
	 * exactly "true" or "false".
	 */
	private String playlist, favorite, albumId;
	private ImageView playlistArt;
	private TextView playlistTitle, backText, playIcon;
	private LinearLayout backButtonLayout;
	private ImageView favoriteButton;
	private RockiFragmentActivity parentActivity;
	private SettingsManager sm;
	private String title, typeString, cover, type;
	private boolean favList;
	private List<Track> trackList;
	private String[] params;
	private FamilystreamData familystreamData = new FamilystreamData();
	private FamilystreamAlbum familystreamAlbum = new FamilystreamAlbum();
	/**
	 * Set at the end of each bind; when it is set, onCreateView rebinds the stored
	 * familystreamData straight away.
	 */
	private boolean inited = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void loadViews(View v){
		listView = (ListView)v.findViewById(R.id.songlistview);
	}
	
	private void refresh(FamilystreamData familystreamData){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) this.getActivity();
		
		if( parentActivity != null){ 			
			// The token is read again on every bind, so changeFav sends the value current at the
			// last bind.
			sm = parentActivity.getRockiMediaService().getSettingsManager();
			token = sm.getFamilystreamToken();
			
			FamilystreamPlaylistAdapter fpla = new FamilystreamPlaylistAdapter(parentActivity, familystreamData);
			listView.setAdapter(fpla);
	
		    // Height is the helper's figure for all rows plus one divider per gap; e.g. 4 rows
		    // with 1-pixel dividers add 3 pixels.
		    int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, fpla, parentActivity.getResources().getDisplayMetrics());
		   	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		   	params.height = totalHeight
		    	 + (listView.getDividerHeight() * (fpla.getCount() - 1));
		}
		// On success the button becomes a blue play control labelled with the raw type; typeString
		// is only filled from type here, so the label waits for a result.
		if(familystreamData != null && parentActivity != null){
			typeString = type;
			trackList = convertFamilystreamObjectsToRockiTracks(familystreamData);
        	playIcon.setBackgroundResource(R.color.holo_blue_light);
			playIcon.setVisibility(View.VISIBLE);
			playIcon.setText(parentActivity.getString(R.string.play) + typeString);
			playIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayRadio();
				}
			});
		}
		else if (parentActivity != null) { 
			playIcon.setBackgroundResource(R.color.red);
			playIcon.setText(parentActivity.getString(R.string.reloading));
			playIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
			// Only the first result reloads by itself; after that the button reloads on a tap.
			if (!inited) {
				refresh();
			}
		}
		
		
		// Attached on each bind, not in onCreateView, so the favorite button does nothing until
		// the first result is bound.
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFav();

			}
		});	
		inited = true;
	}
	
    @SuppressLint("NewApi")
	public void refresh(){
    	CustomGetFamilystreamPlaylistThread cgfspt = new CustomGetFamilystreamPlaylistThread();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cgfspt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
		} else {
			cgfspt.execute(playlist);			
		}   
    }


    /**
     * Must run before onCreateView, which reads type, title, cover, favorite and favList, and type
     * must be non-null. fav set to true forces the favorite state whatever favoriteAlbum says.
     */
    public void loadSongsByPlaylist(String listType, String listImage, String listTitle, String albumId, String favoriteAlbum, boolean fav,String playlistLink) { 
		playlist = playlistLink;	
		title = listTitle;
		cover = listImage;
		type = listType;
		favorite = favoriteAlbum;
		favList = fav;
		this.albumId = albumId;
		
		if ( type.contains("album") ) {
			familystreamAlbum.setName(listTitle);
			familystreamAlbum.setArt_large(listImage);
			familystreamAlbum.setId(100000);
		}
		
		CustomGetFamilystreamPlaylistThread cgfspt = new CustomGetFamilystreamPlaylistThread();
		// Honeycomb and later run plain execute serially on one shared executor, so the thread
		// pool lets this fetch run in parallel with other tasks.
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
		backText = (TextView) v.findViewById(R.id.backText);
		// The raw type string is the back label here, not a resource string chosen from it.
		backText.setText(type);
		backText.setTypeface(parentActivity.gothamLight);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.onBackPressed();
			}
		});
		favoriteButton = (ImageView) v.findViewById(R.id.favoriteButton);
		favoriteButton.setVisibility(View.VISIBLE);
		// Example: favList true with favoriteAlbum "false" gives favorite "true" and the white
		// icon. A null favorite with favList false sets no icon, leaving the layout's.
		if ( favList ) {
			favorite = "true";
		}
		if ( favorite != null ) {
			if ( favorite.trim().contains("true") ) {

				favoriteButton.setImageResource(R.drawable.familystream_favorites_white);
			} else {

				favoriteButton.setImageResource(R.drawable.familystream_favorites);
			}
		} 
		playIcon = (TextView) v.findViewById(R.id.playIcon);
		playIcon.setTypeface(parentActivity.gothamLight);
		
		playlistArt = (ImageView) v.findViewById(R.id.image_view);
		playlistTitle = (TextView) v.findViewById(R.id.albumtitle);
		playlistTitle.setTypeface(parentActivity.gothamLight);
		playlistTitle.setText(title);

		// A null or empty cover hides the art; any other value is loaded at 400 by 400.
		if ( cover!=null ){
			if ( cover.length()>0) {
				BasImageLoader bil = new BasImageLoader(parentActivity);
				if (cover.length()> 0) {
					bil.displayImage(cover, parentActivity, null, playlistArt, 400, 400, false, false);
				}
			} else {
				playlistArt.setVisibility(View.GONE);
			}
		} else {
			playlistArt.setVisibility(View.GONE);
		}
		
		loadViews(v);

		// listView was taken from this view just above, so a rebind after the first result fills
		// the new list.
		if(inited == true){
			refresh(familystreamData);
		}


        FrameLayout parallaxImageWrapper = (FrameLayout) v
                .findViewById(R.id.parallaxImageWrapper);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

        if (scrollView instanceof Parallaxor) {
            ((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, .5f);
        }

		return v;
	}
	
	/**
	 * Its callback reads favorite when the reply arrives, not when the request was sent, so a
	 * second tap before the reply changes which icon it sets.
	 */
	private class CustomSetFamilystreamFavoriteThread extends SetFamilystreamDataThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a result containing "succes" sets the icon, to the flag changeFav set. Any other
			// reply leaves the icon that changeFav already switched.
			if ( result.contains("succes") ) {
				favoriteButton.setImageResource(favorite.contains("true") ? R.drawable.familystream_favorites_white : R.drawable.familystream_favorites);
			}	
		}
	}
	
	private class CustomGetFamilystreamPlaylistThread extends GetFamilystreamPlaylistThread{
		@Override
		protected void onPostExecute(FamilystreamData result) {
			super.onPostExecute(result);
			familystreamData = result;
			refresh(result);
			playlistTitle.setText(title);
			if ( familystreamData == null ) { 
				Toast.makeText(parentActivity, R.string.noConnectionDeezer, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    private void PlayRadio() {
		NowPlayingFragment npf = new NowPlayingFragment(); 
		// An empty list does nothing; otherwise the first track is preset and started with the
		// whole list passed along.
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
        // With albums present only the first album is used, and each of its tracks gets an album
        // made from that album's art, name and id; e.g. two albums of 3 and 5 tracks give 3
        // tracks. Otherwise the flat track list is used with each track's own album fields, and
        // with neither the list is empty.
        if (familystreamData.getAlbums() != null ) {
	    	for(FamilystreamTrack track : familystreamData.getAlbums()[0].getTracks()){
	    		FamilystreamTrack familystreamTrack = familystreamData.getAlbums()[0].getTracks()[counter];
	    		FamilystreamAlbum newAlbum = new FamilystreamAlbum();
	    		newAlbum.setArt_large(familystreamData.getAlbums()[0].getArt_large());
	    		newAlbum.setName(familystreamData.getAlbums()[0].getName());
	    		newAlbum.setId(familystreamData.getAlbums()[0].getId());
	    		
	    		familystreamTrack.setAlbum(newAlbum);
	    		Track t = FamilystreamToRockiTrackConverter.getTrackFromFamilystream(familystreamTrack);
	    		trackList.add(t);
	    		counter++;
	    	}
	    	return trackList;
        } else if (familystreamData.getTracks() != null ) {	    	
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
        }
        return trackList;
    }
    
    
    /**
     * Flips the local flag and icon before the request is sent, so the screen changes without
     * waiting for the reply. A null favorite counts as not a favorite. The request adds albumId and
     * token to the base URL as delfav or savefav.
     */
    private void changeFav() {
    	String setfav;
		CustomSetFamilystreamFavoriteThread csfsft = new CustomSetFamilystreamFavoriteThread();
		// Example: favorite " true" trims to "true", so delfav is sent and the plain icon shown;
		// "false" sends savefav and shows the white icon.
		if ( favorite != null && favorite.trim().contains("true") ) {
			favorite = "false";
		    setfav = parentActivity.getString(R.string.familystreambaseurl) + "page=delfav&album_id=" + albumId + "&token=" + token ;
			favoriteButton.setImageResource(R.drawable.familystream_favorites);
		} else {
			favorite = "true";
			setfav = parentActivity.getString(R.string.familystreambaseurl) + "page=savefav&album_id=" + albumId + "&token=" + token ;	
			favoriteButton.setImageResource(R.drawable.familystream_favorites_white);
		}
		// Uses the thread pool from Honeycomb on so the request is not queued behind other tasks
		// on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			csfsft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setfav);
		} else {
			csfsft.execute(setfav);
		}
    }
    
}
