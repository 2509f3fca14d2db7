/*
 * Shows a now-playing screen for a Deezer radio playlist and keeps it in step with the media
 * service's current renderer. loadRadioById starts a background playlist fetch. When it returns,
 * refresh converts up to five Deezer items into tracks, wraps them in a NowPlayingAdapter and
 * calls refreshInterface. refreshInterface hands that list to the renderer and starts the first
 * track on a local or UPnP device. Three handler loops share the position fields: a 2-second poll
 * of the device, a 1-second local seconds counter, and a 1-second blink of the time text while
 * paused. Dragging the seek bar sends a seek to the device and holds the shown position until the
 * device reports catching up.
 */
package com.renvora.android.fragments.cloud.deezer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.NowPlayingAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.database.threads.GetAlbumsByArtistThread;
import com.renvora.android.fragments.AlbumGridFragment;
import com.renvora.android.fragments.RockiFragment;
import com.renvora.android.objects.Album;
import com.renvora.android.objects.Artist;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.Track;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.upnp.threads.SeekMusicUPNPThread;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.ListUtils;
import com.renvora.android.utils.Util;
import com.renvora.android.utils.VisualizerUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.paralloid.Parallaxor;

/**
 * Fragment whose view fields, timer handlers and seek-override counters are shared by the
 * lifecycle callbacks, the posted runnables and the seek bar listener, all of which run on the UI
 * thread.
 */
@SuppressLint("NewApi")
public class PlayDeezerRadioFragment extends RockiFragment  {

    /**
     * View references bound in loadViews. They are null until onCreateView has run, which is why
     * some callers test them before use.
     */
    private TextView trackNameText;
	private TextView artistText;
	private ImageView radioIcon;
	private TextView radioTitle;
	private SeekBar seekBar;
	private TextView timeText;
	/**
	 * Replaced by every finished playlist load, including a null result.
	 */
	private DeezerData deezerData;
	private ListView listView;
	private NowPlayingAdapter nowPlayingAdapter;
	private Display display;
	private static final int APILEVEL = android.os.Build.VERSION.SDK_INT;
	/**
	 * Three handler and runnable pairs, one per timer loop. The stop methods null the handlers,
	 * and each posted runnable checks for null before it reposts, so clearing a handler ends its
	 * loop after at most one more tick.
	 */
	private Handler trackTimerHandler;
	private Runnable trackTimerPoster;
	private Handler pauseTimerHandler;
	private Runnable pauseTimerPoster;
	private Handler fakeTimerHandler;
	private Runnable fakeTimerPoster;
	private VisualizerUtil visualizerUtil = null;
	/**
	 * One-shot override read by setMusic: if set, it replaces the track passed in and is then
	 * cleared.
	 */
	private Track predefinedSong = null;
	private boolean newDevice = false;
	/**
	 * The first five tracks of the most recent playlist, or fewer if the playlist is shorter.
	 */
	private List<Track> trackList;
	/**
	 * When set, refreshInterface follows the station path instead of building the track list.
	 */
	private RadioStation currentRadioStation;
	private String radioString;
	private String radioImage;
	/**
	 * The track whose cover art setMusic is currently loading.
	 */
	private Track tmpTrack;
	
	/**
	 * Runs about once a second while a track plays. It advances tmpSecs by one and shows it as
	 * mm:ss, so the display keeps moving between device polls. Example: tmpSecs 123 becomes 124,
	 * giving minutes 2 and seconds 124 - 120 = 4, so "02:04".
	 */
	private Runnable fakeTimerTick = new Runnable() {
        @SuppressLint("NewApi")
		@Override
        public void run() {
        	tmpSecs++;
        	int seconds = tmpSecs;
        	seekBar.setProgress(seconds);
			int minutes = seconds / 60;
			seconds -= minutes * 60;
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(String.format("%02d:%02d", minutes, seconds));
        };
    };	
    
    /**
     * Runs once a second while paused. The hidden flag flips on each tick, so the time text is
     * shown one second and hidden the next. When the renderer is no longer paused, the tick leaves
     * the text visible and tells the activity it is playing. With no current renderer the tick
     * does nothing.
     */
    private Runnable pauseTimerTick = new Runnable() {
		boolean hidden = false;
		@Override
        public void run() {
			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
				if(parentActivity.getRockiMediaService().getCurrentRenderer().isPaused()) {
					if(hidden == false) {
						timeText.setVisibility(View.INVISIBLE);
						hidden = true;
					} else {
						timeText.setVisibility(View.VISIBLE);
						hidden = false;
					}
					parentActivity.pauseFragmentActivity();
				} else {
					timeText.setVisibility(View.VISIBLE);
					parentActivity.playFragmentActivity();
				}
			}
        };
     };
     
     /**
      * Polls the device only while the fragment is visible, the adapter has rows and a renderer
      * exists. Exceptions are printed and swallowed so the poll does not throw out of the UI
      * thread; the reposting is done separately by trackTimerPoster.
      */
     private Runnable trackTimerTick = new Runnable() {
         public void run() {
        	 RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        	 try {
        		 
        		 if(isVisible() && nowPlayingAdapter != null && nowPlayingAdapter.getCount() > 0 && parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	        		 MediaRenderDevice mrd = parentActivity.getRockiMediaService().getCurrentRenderer();
	        		 updateNowPlaying(mrd);
        		 }
        	 }catch(Exception e)  {
        		 e.printStackTrace();
        	 }
         };
     };
     
     private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
         @Override
         public void remove(int which) {
        	 nowPlayingAdapter.removeItem(which);
        	 nowPlayingAdapter.notifyDataSetChanged();
        	 RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        	 if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
        		 parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(nowPlayingAdapter.getTracks());
        	 }
         }
     };
  
    /**
     * Precondition: result holds at least one item, which the playlist task checks before calling.
     * The order matters: the first track is set as predefinedSong before the adapter is built, so
     * the setMusic calls under refreshInterface show that track.
     */
    private void refresh(DeezerData result) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		radioTitle.setText(radioString);
		BasImageLoader bil = new BasImageLoader(parentActivity);
		bil.displayImage(radioImage, parentActivity, null, radioIcon, (int)Util.dipToPixels(getActivity(), radioIcon.getHeight()), (int)Util.dipToPixels(getActivity(), radioIcon.getWidth()), false, false);
		// The list is built from the result passed in, not from the deezerData field.
		trackList = convertDeezerObjectsToRockiTracks(result);
		setPredefinedSong(trackList.get(0));
		// The first track is also passed as the fallback that refresh(List, ...) adds if the list
		// were empty.
		refresh(trackList,trackList.get(0),parentActivity);
		refreshInterface();
    }

    /**
     * Converts every item in the playlist but keeps only those at index 0 to 4. Example: eight
     * items give eight conversions and a five-track list; three items give a three-track list.
     */
    private List<Track> convertDeezerObjectsToRockiTracks(DeezerData deezerData) {
    	 List<Track> trackList = new ArrayList<Track>();
    	 int counter=0;
   		 for(DeezerObject object : deezerData.getData()) {
   			 // counter matches the position of object in the array, so this reads the same element
   			 // as the loop variable.
   			 DeezerObject deezerTrack = deezerData.getData()[counter];
   			 Track t = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
   			 if(counter<5) {
   				 trackList.add(t);
   			 }
   			 counter++;
   		 }
   		 return trackList;
	}


	/**
	 * The handlers start as null, so the first stop call finds no running timer and the first
	 * start call creates fresh ones.
	 */
	public PlayDeezerRadioFragment() {

        getTheme().setTitle("RADIO");

        deezerData = new DeezerData();

        trackTimerHandler    = null;
	    pauseTimerHandler    = null;
	    fakeTimerHandler     = null;

	}
	 

	/**
	 * Needs the host activity to be a RockiFragmentActivity, as every cast in this class assumes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		display = parentActivity.getWindowManager().getDefaultDisplay();
		
	}
	
	/**
	 * Title and image are stored so refresh can show them once the fetch ends. The playlist string
	 * is the task's only parameter. From Honeycomb on, the task runs on the thread pool so it does
	 * not wait behind other AsyncTasks on the serial executor.
	 */
	public void loadRadioById(String radioTitle, String radioImage, String playlist) {
		this.radioString = radioTitle;
		this.radioImage = radioImage;
		CustomGetDeezerPlaylistThread cgdpt = new CustomGetDeezerPlaylistThread();
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
   		  }else{
   			cgdpt.execute(playlist);
   		  }
	}
	
	/**
	 * Playlist task whose onPostExecute runs on the UI thread, where it may touch this fragment's
	 * views.
	 */
	private class CustomGetDeezerPlaylistThread extends GetDeezerPlaylistThread {

		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);
			deezerData = result;
			// Nothing is shown for a failed or empty load, nor once the fragment has left its view.
			if (getView() != null && result != null && result.getData() != null && result.getData().length > 0)
				refresh(result);
		}

	}
	
	/**
	 * Album lookup for one artist. When it finishes, the result opens in a new AlbumGridFragment
	 * through the activity.
	 */
	private class CustomGetAlbumsByArtistThread extends GetAlbumsByArtistThread {

		public CustomGetAlbumsByArtistThread(Context ctx, Artist artist) {
			super(ctx, artist);
		}
		
		@Override
		protected void onPostExecute(List<Album> result) {
			super.onPostExecute(result);
			RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
			AlbumGridFragment albf = new AlbumGridFragment();
			albf.setAlbums(result);
			parentActivity.loadFragment(albf, true, true);
		}
		
	}
	
	/**
	 * Restarts whichever loop matches the renderer's state, since onPause stopped both. With no
	 * activity or no renderer, nothing is started.
	 */
	@Override
	public  void onResume() {
		super.onResume();
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
    	if(parentActivity != null) {
    		if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
    			if(parentActivity.getRockiMediaService().getCurrentRenderer().isPaused()) {
        			startPauseTimer();
        		} else {
        			startTrackTimer();
        		}
    		}
    	}
    }
	
	 /**
	  * Stops the loops so no posted tick reaches this fragment after it is destroyed;
	  * stopTrackTimer also stops the seconds counter.
	  */
	 public void onDestroy() {
		    stopPauseTimer();
		    stopTrackTimer();
		    super.onDestroy();
	 }
	
	/**
	 * Needs an existing view, because it looks up the cover art before checking rs. A station with
	 * an empty image name clears the cover. Otherwise the cover is loaded from the thumbnail base
	 * URL string resource plus the image name. The station name goes in the artist line, its
	 * language in the title line, and the seek bar is removed from the layout. A null station
	 * changes nothing.
	 */
	public void startRadioStation(RadioStation rs) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		ImageView coverArt = (ImageView) getView().findViewById(R.id.coverart);
		if(rs != null) {
			currentRadioStation = rs;
	    	if(rs.getImage().length() > 0) {
	    		BasImageLoader bil = new BasImageLoader(parentActivity);
				bil.displayImage(parentActivity.getString(R.string.radiothumbsurl) + rs.getImage(), parentActivity, null, coverArt, (int)Util.dipToPixels(getActivity(), coverArt.getHeight()), (int)Util.dipToPixels(getActivity(), coverArt.getWidth()), false, false);
	    	} else {
	    		coverArt.setImageDrawable(null);
	    	}  	
	    	artistText.setText(rs.getName());
	    	trackNameText.setText(rs.getLanguage());
	    	seekBar.setVisibility(View.GONE);
	    	
	    	parentActivity.playFragmentActivity();
		}
	}
	
	/**
	 * Swaps loops: stopping the track timer also stops the seconds counter and resets tmpSecs and
	 * lastUpdatedSecs to 0 before the blink loop starts.
	 */
	public void pause() {
    	stopTrackTimer();
    	startPauseTimer();
    }
	

	
	 /**
	  * Stops both loops. onResume restarts the one that fits the renderer's state.
	  */
	 @Override
	    public void onPause() {
		 super.onPause();
	    	
	    	stopTrackTimer();
	    	stopPauseTimer();
	    }
	    
	    /**
	     * The blink loop stops at once. The track and counter loops restart 50 ms later on a
	     * handler bound to the calling thread's looper.
	     */
	    public void play() {
	    	stopPauseTimer();
    		Handler handler = new Handler();
    		Runnable r = new Runnable() {
    		  public void run() {
    			  startTrackTimer();
    		  }
    		};
    		handler.postDelayed(r, 50);
    	}

	    
	/**
	 * loadViews reads typefaces from the host activity, so the fragment must be attached when the
	 * view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View curView = inflater.inflate(R.layout.deezer_radio_nowplaying_fragment, container, false);
		loadViews(curView);
		 return curView;
	}
	
	 /**
	  * Does its work only when a renderer exists and the fragment is visible. It takes either the
	  * station path or the track path, then makes the adapter's tracks the renderer's queue at
	  * position 0 and shows the first. startFirstTrack runs after the block whether or not that
	  * condition held, and it reads item 0 of nowPlayingAdapter.
	  */
	 public void refreshInterface() {	
		 RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
	        	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null && this.isVisible()) {
	        		if(currentRadioStation != null) {
	        			startRadioStation(currentRadioStation);
	        		} else {
		        			// With no adapter yet, the screen just mirrors whatever track the
		        			// renderer already reports.
		        			if(nowPlayingAdapter == null) {
		        				if(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack() != null) {
				        			setMusic(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());
			        				if(artistText != null) 
			        					artistText.setText(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getArtist().getArtistName());
			        				if(trackNameText != null)
			        					trackNameText.setText(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getTitle());
		        				}
				        	} else {
				        		// A pending predefinedSong takes precedence over the renderer's
				        		// current track.
				        		if(predefinedSong == null) {
				        			setMusic(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());
				        		} else {
				        			setMusic(predefinedSong);
				        		}
				        		if(listView != null && parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack() != null) {
				        			// A current track with empty data is replaced by the list's
				        			// first row before the list is shown.
				        			if(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getData().length() == 0) {
				        				if(nowPlayingAdapter.getCount() > 0) {
				        					parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTrack(nowPlayingAdapter.getItem(0));
				        				}
				        				
				        			}
				        			listView.setAdapter(nowPlayingAdapter);
				        			
				        			// The list height is set to the total from ListUtils for all
				        			// rows plus the dividers between them. Example: 5 rows with a
				        			// 2 px divider add 4 × 2 = 8 px. runOnUiThread runs the block
				        			// at once when called on the UI thread; the Handler created
				        			// here is not used to post it.
				        			Handler handler = new Handler();
							    	Runnable r = new Runnable() {
							    		  public void run() {
							    			  RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
											    	int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60, nowPlayingAdapter, parentActivity.getResources().getDisplayMetrics());
									                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
									                params.height = totalHeight + (listView.getDividerHeight() * (nowPlayingAdapter.getCount() - 1));
									                listView.setLayoutParams(params);
									                nowPlayingAdapter.notifyDataSetChanged();
									                listView.requestLayout();
							    		  }
							    		};
							    		parentActivity.runOnUiThread(r);
			        			}
				        		
				        		// If the scroll view supports Paralloid, the cover wrapper moves
				        		// at half the scroll distance.
				        		ScrollView scrollView = (ScrollView)getView().findViewById(R.id.scroll_view);
				        		final FrameLayout parallaxImageWrapper = (FrameLayout) getView().findViewById(R.id.parallaxImageWrapper);
	       					  if (scrollView instanceof Parallaxor) {
									((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, 0.5f);
								}
				        	}
	        			
	        			// Copies the device's position into tmpSecs and its play or pause state
	        			// into the activity.
	        			refreshDeviceCurrentlyPlaying(parentActivity.getRockiMediaService().getCurrentRenderer());
	        		} 
	        		
	        		
				    if(parentActivity != null) {
				    	// The renderer's queue becomes the adapter's list. The position is reset
				    	// to 0 so it matches the row shown next.
				    	parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(nowPlayingAdapter.getTracks());
				    } 
				    	Track currentTrack = nowPlayingAdapter.getItem(0);
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(0);
						setMusic(currentTrack);
						parentActivity.playFragmentActivity();
		        } 
        // Hands track 0 to the device and restarts the timers through play().
        startFirstTrack();
        
    }
	 
	@Override
	public  void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	}

	@Override
	public  void onViewCreated(View view, Bundle savedInstanceState) {
	   super.onViewCreated(view, savedInstanceState);
	}
	
	    /**
	     * Clears any seek override first, so a hold from the previous track cannot freeze the new
	     * one's time. The body runs only while the fragment is attached, and any exception is
	     * printed rather than thrown. A null track sets the renderer position to -1 and shows the
	     * no-music text.
	     */
	    private void setMusic(Track t) {
	        overrideDown = false;
	        overrideUp = false;
	        overrideTimerUntilSeconds = 0;
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	    	try {
	    		if(isDetached() == false) {
	            ImageView coverArt = (ImageView) getView().findViewById(R.id.coverart);
	       
	    		if(t != null) {
	    			if(artistText != null) 
    					artistText.setText(t.getArtist().getArtistName());
    				if(trackNameText != null)
    					trackNameText.setText(t.getTitle());
    				
	            	// The labels above were already set from the passed track. From here on, art,
	            	// duration and timers use predefinedSong if one was pending.
	            	if(predefinedSong != null) {
	            		t = predefinedSong;
	            		predefinedSong = null;
	            	}
	            	
	            	// The track timer starts only when the renderer is not paused, so a paused
	            	// device keeps its blink loop.
	            	seekBar.setVisibility(View.VISIBLE);
	            	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	            		if(parentActivity.getRockiMediaService().getCurrentRenderer().isPaused() == false)  {
		            		startTrackTimer();
		            	}
	            	}
	            	
			    	// Cover size depends on source: local art is decoded at screen width for both
			    	// sizes, Deezer and family-stream art at 400 × 400, and any other source with
			    	// 0 and screen width and the last flag true. With no art the cover is cleared.
			    	if(t.getAlbum().getAlbumArt() != null) {
			    		tmpTrack = t;
			    		DisplayMetrics dm = new DisplayMetrics(); 
			        	parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			            if(t.getMusicSource() == Track.SOURCE.LOCAL) {
			            	BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, dm.widthPixels, dm.widthPixels, false, false);
			            } else if(t.getMusicSource() == Track.SOURCE.DEEZER) {
			            	BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 400, 400, false, false);
			            } else if(t.getMusicSource() == Track.SOURCE.FAMILYSTREAM) {
			            	BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 400, 400, false, false);
			            } else {
			            	  BasImageLoader bil = new BasImageLoader(parentActivity);
							  bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 0, dm.widthPixels, false, true);
			            }
					} else {
						coverArt.setImageDrawable(null);
					}
		            // SoundCloud art is requested a second time at the view's current size
		            // converted by Util.dipToPixels, after the branch above.
		            if(t.getMusicSource() == Track.SOURCE.SOUNDCLOUD) {
		            	BasImageLoader bil = new BasImageLoader(parentActivity);
						bil.displayImage(t.getAlbum().getAlbumArt(), parentActivity, null, coverArt, (int)Util.dipToPixels(parentActivity, coverArt.getHeight()), (int)Util.dipToPixels(parentActivity, coverArt.getWidth()), false, false);
		            }
		                
	                final Track curTrack = t;
	                final Artist artist = curTrack.getArtist();
	                final Album album = curTrack.getAlbum();
	                //Listener that opens the artist's albums; it is not attached to any view
	                new View.OnClickListener() {
	                	@Override
	    	            public void onClick(View v) {
	                		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
	                		CustomGetAlbumsByArtistThread cgabat = new CustomGetAlbumsByArtistThread(parentActivity, artist);
	                		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
	                			cgabat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                  		  }else{
	                  			cgabat.execute();
	                  		  }
	                	}
	                };
	                
	                //Set the maximum value of the seekbar to the max value of the song
	            	seekBar.setMax(t.getDuration() / 1000);

	                // The adapter's highlighted row is taken from the renderer's position, and the
	                // adapter's value is then written back to the renderer.
	                if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	                	nowPlayingAdapter.setActiveTrackPos(parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos());
	                    parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(nowPlayingAdapter.getActiveTrackPos());
	                }
	                
	            } else {
	            	// Reached only when the track passed in is null.
	            	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
		                parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(-1);
		                artistText.setText(parentActivity.getString(R.string.no_music));
		                trackNameText.setText("");
		                
		                coverArt.setImageDrawable(null);
	            	}
	            	
	            }
	    	}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    
	    }
	    
	    /**
	     * Only when a renderer exists does an empty list get the predefined track added, and only
	     * if that track has non-empty data. This changes the caller's list. A new adapter is built
	     * whenever the service exists, even if the list is still empty; the overload below then
	     * leaves an empty adapter unsynced.
	     */
	    public void refresh(List<Track> currentTracks, Track predefinedSong, RockiFragmentActivity parentActivity) {
	    	if(parentActivity != null && parentActivity.getRockiMediaService() != null) {
		    	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
		    		if(currentTracks != null && currentTracks.size() == 0) {
		    			if(predefinedSong != null && predefinedSong.getData() != null && predefinedSong.getData().length() > 0) {
		    				currentTracks.add(predefinedSong);
		    			}
		    		}
		    	}
	    	
		    	nowPlayingAdapter = new NowPlayingAdapter(parentActivity,currentTracks);
		    	refresh(nowPlayingAdapter);
	    	}
	    }
	    
	    public void setPredefinedSong(Track s) {
	    	predefinedSong = s;
	    }
	    
	    /**
	     * An adapter with no rows, or a call with no activity, is ignored. Otherwise it becomes
	     * the current adapter and its highlighted row follows the renderer's position.
	     */
	    public void refresh(NowPlayingAdapter pla) {
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	    	if(pla != null && parentActivity != null && pla.getCount() > 0) {
	    		nowPlayingAdapter = pla;
				if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					nowPlayingAdapter.setActiveTrackPos(parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos());
					nowPlayingAdapter.notifyDataSetChanged();
				} 
	    	}
	    }
	    
	  //Pause timer
	    private void pauseTimerMethod() {
			 // Each blink tick is run through the activity's UI thread.
			 this.getActivity().runOnUiThread(pauseTimerTick);
		 }
	    
	    //Track timer
	    private void trackTimerMethod() {
			 // Once the fragment has no activity, the track loop and the seconds counter are
			 // stopped, so their next reposts find a null handler.
			 RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			 if(parentActivity != null) {
				 parentActivity.runOnUiThread(trackTimerTick);
			 } else {
				 stopTrackTimer();
			 }
	    	 	
		 }
	    
	    //Fake timer
	    private void fakeTimerMethod() {
	    	
			 // Same rule as the track poll: without an activity, both the track loop and this
			 // seconds loop are stopped.
			 RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			 if(parentActivity != null) {
				 parentActivity.runOnUiThread(fakeTimerTick);
			 } else {
				 stopTrackTimer();
			 }
		 }
	    
	    private int trackTracker = 0;
	    /**
	     * Set by the seek bar listener to show which way the user moved the thumb.
	     */
	    private boolean overrideUp = false;
	    private boolean overrideDown = false;
	    /**
	     * Seek bar progress, in seconds, when the user started dragging.
	     */
	    private int beforeTouchSeekBarPos = 0;
	    /**
	     * Position in seconds that the display is held at while an override is active.
	     */
	    private int overrideTimerUntilSeconds = 0;
		/**
		 * Seconds counter advanced by the 1-second loop and resynced from the device in
		 * updateNowPlaying.
		 */
		private int tmpSecs = 0;
		/**
		 * Last device position seen, used to detect when the device value changes.
		 */
		private int lastUpdatedSecs = 0;
	    
	    //Update timer
	    @SuppressLint("NewApi")
		private void updateNowPlaying(MediaRenderDevice mrd) {
			int seconds = 0;
			 RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
	    	 if(mrd != null && mrd.getCurrentTrack() != null) {   
	    		 seconds = mrd.getCurrentTrack().getTrackPosition();
	    		 int durationSeconds = mrd.getCurrentTrack().getTrackPosition();
	             if(overrideUp) {
	                 if(seconds > overrideTimerUntilSeconds) {	
	                     overrideTimerUntilSeconds = 0;
	                     overrideUp = false;
	                 } else {
	                     seconds = overrideTimerUntilSeconds;
	                 }
	             }
	             if(overrideDown) {
	                 if(seconds < overrideTimerUntilSeconds + 6) {	
	                     overrideTimerUntilSeconds = 0;
	                     overrideDown = false;
	                 } else {
	                     seconds = overrideTimerUntilSeconds;
	                 }
	             }
	             
	             if(mrd.isPaused()) {
	            	 parentActivity.pauseFragmentActivity();
	             } else {
	            	 parentActivity.playFragmentActivity();
	             }
	             
	             // A changed device value resyncs the local counter, so the 1-second loop
	             // continues from the device's real position.
	             if(this.lastUpdatedSecs != seconds) {
	            	 //Reset the last updated seconds to the current value
	                 lastUpdatedSecs = seconds;

	                 //Sync the temporary timer with the device position
	                 tmpSecs = seconds;
	             }
	             
	             // After a resync tmpSecs equals seconds, so this draws only when the device value
	             // is unchanged since the last poll but tmpSecs is below it. Example:
	             // lastUpdatedSecs 50, tmpSecs set to 48 elsewhere, device still at 50, so "00:50"
	             // is drawn.
	             if(seconds > tmpSecs) {
	                 //Set the following information:
	             	//1. The seekBar on the actual progress of the device.
	             	//2. Put the correct timestamps on the timeTextView.
	            	seekBar.setMax(durationSeconds);
					seekBar.setProgress(seconds);
					int minutes = seconds / 60;
					seconds -= minutes * 60;
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(String.format("%02d:%02d", minutes, seconds));
	                 
	             } 
	      	}
	    }
	    
	    /**
	     * Binds the view fields and applies the activity's typefaces. The seek bar listener turns
	     * a finished drag into a device seek plus a display override.
	     */
	    private void loadViews(View v) {
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	    	listView = (ListView)v.findViewById(R.id.songlistview);
	        this.trackNameText = (TextView)v.findViewById(R.id.tracktitletext);
	        trackNameText.setTypeface(parentActivity.gothamMedium);
	        trackNameText.setSelected(true);
	        this.artistText    = (TextView)v.findViewById(R.id.artisttext);
	        artistText.setTypeface(parentActivity.gothamMedium);
	        this.timeText      = (TextView)v.findViewById(R.id.timetext);
	        timeText.setTypeface(parentActivity.gothamMono);
	        this.radioTitle = (TextView)v.findViewById(R.id.radioTitle);
	        radioTitle.setTypeface(parentActivity.gothamLight);
	        this.radioIcon = (ImageView)v.findViewById(R.id.radioIcon);
	        //Seek bar from the layout
	        seekBar = (SeekBar) v.findViewById(R.id.seekBar1);
	
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
				@Override
		        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        }
			
				@Override
		        public void onStartTrackingTouch(SeekBar seekBar) {
					// Records the start point so the release can be compared against it to choose
					// the override direction.
					beforeTouchSeekBarPos = seekBar.getProgress();
		        }
				
				@Override
		        public void onStopTrackingTouch(SeekBar seekBar) {
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					// Sends the seek first; progress is in seconds and setSeekBar converts it to
					// milliseconds.
					setSeekBar(seekBar.getProgress(),true);
					
			        boolean seekbarChanged = false;
			        if (seekBar.getProgress() > beforeTouchSeekBarPos) {			            
			            overrideUp = true;
			            overrideDown = false;
			            seekbarChanged = true;
			        } else if (seekBar.getProgress() < beforeTouchSeekBarPos) {
			            overrideDown = true;
			            overrideUp = false;
			            seekbarChanged = true;
			        }
			        
			        if(seekbarChanged) {
			        	// One second below the release point, so an up-hold ends as soon as the
			        	// device reports the release second. Example: release at 100 gives 99, and
			        	// a report of 100 clears it.
			        	overrideTimerUntilSeconds = seekBar.getProgress() - 1;
			        	// Draws at once rather than waiting up to two seconds for the next poll.
			        	updateNowPlaying(parentActivity.getRockiMediaService().getCurrentRenderer());
			        	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
			        		// Stores the held position on the renderer's current track object.
			        		parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().setTrackPosition(overrideTimerUntilSeconds);
			        	}
			        	
			        }
		        }
		    }); 
	    }
	    
	    //Start the first track of the list
	    private void startFirstTrack() {
	    	// Plays row 0 of the adapter, so the adapter must exist and hold at least one row. The
	    	// renderer's position is set before setMusic, so the highlighted row is 0. The track
	    	// is then given to the device, cast to the local or UPnP class according to isLocal.
	    	int position = 0;
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	        overrideTimerUntilSeconds = 0;
	        overrideDown = false;
	        overrideUp = false;
	        Track t = nowPlayingAdapter.getItem(position);
	        
	    	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	    		parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(position);
	    	}
	       
	        setMusic(t);
	   		parentActivity.playFragmentActivity();
	
	    	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	    	  if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
	        	   LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
	        	   lmrd.setTrack(t);
	        	   parentActivity.playFragmentActivity();
	           } else {
	        	   UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
	        	   umrd.setTrack(t);
	        	   parentActivity.playFragmentActivity();
	           }
	    	}
			
	   		trackNameText.setText(t.getTitle());
			artistText.setText(t.getArtist().getArtistName());
	
	        //Reset the timer
	        play();
	
	    }
	    public void setNewDevice(boolean newD) {
	    	this.newDevice = newD;
	    }
	    
	    //Refresh playing
	    private void refreshDeviceCurrentlyPlaying(MediaRenderDevice d) {
	        // d must be non-null. A device without a current track leaves tmpSecs unchanged.
	        RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	        if(d.getCurrentTrack() != null)
	        	tmpSecs = d.getCurrentTrack().getTrackPosition();
	        if(d.isPaused()) {
	        	parentActivity.pauseFragmentActivity();
	        } else {
	        	parentActivity.playFragmentActivity();
	        }
	    }
	    
	    /**
	     * Acts only for user-driven changes and only when a renderer exists. A UPnP renderer gets
	     * the seek on a background task, while a local renderer seeks its MediaPlayer directly.
	     * Example: progress 95 becomes 95 000 ms.
	     */
	    private void setSeekBar(int progress, boolean fromUser) {
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	    	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	 	    	if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal() == false) {
	 	    		if(fromUser) {
						SeekMusicUPNPThread smut = new SeekMusicUPNPThread(parentActivity.getRockiMediaService().getCurrentUpnpRenderer().getUpnpManager(), progress * 1000, parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
							smut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			        	  }else{
			        		  smut.execute();
			        	  }
			        		
			    	}
	 	    	} else {
					if(fromUser) {
						LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
						lmrd.getMediaPlayer().seekTo(progress * 1000);
					}
				}
	    	}
	    	
		}
	    
	    /**
	     * Stops the track loop first, so the blink and poll loops do not run together. The first
	     * tick comes after 10 ms, then one every 1000 ms, until stopPauseTimer clears the handler.
	     */
	    private void startPauseTimer() {
	    	stopTrackTimer();
	    	pauseTimerHandler = new Handler();
	        pauseTimerPoster =  new Runnable() {
	        	public void run() {
	        		if(pauseTimerHandler != null && pauseTimerPoster != null) { 
	        			pauseTimerMethod();
	        		
		        		if(pauseTimerHandler != null && pauseTimerPoster != null)
		        			pauseTimerHandler.postDelayed(pauseTimerPoster, 1000);
	        		}
				}
				
			};
	       	pauseTimerHandler.postDelayed(pauseTimerPoster, 10);
	    }
	    
	    //Next track
	    public void nextTrack() {
	    	// Advances the renderer first and then shows whatever track it reports as current,
	    	// which may be null and then shows the no-music state.
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	        Track nt = null;
	        if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
	        	LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
	        	lmrd.nextTrack();
	        	nt = lmrd.getCurrentTrack();
	        } else {
	        	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
	        		UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
		        	umrd.nextTrack();
		        	nt = umrd.getCurrentTrack();
	        	}
	        }
	        setMusic(nt);
	   		parentActivity.playFragmentActivity();
	        
	    }
	    
	    //Previous track
	    public void previousTrack() {
	    	// Does nothing without an activity. Without a renderer only the activity's play state
	    	// is set.
	    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
	    	if(parentActivity != null) {
		    	if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
		    		Track nt = null;
			        if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
			        	LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
			        	lmrd.previousTrack();
			        	nt = lmrd.getCurrentTrack();
			        } else {
			        	UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) parentActivity.getRockiMediaService().getCurrentRenderer();
			        	umrd.previousTrack();
			        	nt = umrd.getCurrentTrack();
			        }
			        setMusic(nt);
		    	}
		        parentActivity.playFragmentActivity();
	    	}
	    }
	    
	    //Start the track timer (when the track is being played)
	    private void startTrackTimer() {
	    	// Stops both other loops first, so at most one poll and one counter run at a time. The
	    	// poll repeats every 2000 ms and the counter every 1000 ms; both first fire after 10
	    	// ms, and the counter starts from 0 until a poll resyncs it.
	    	stopPauseTimer();
	    	stopTrackTimer();
	    	
	    	trackTimerHandler = new Handler();
	        trackTimerPoster =  new Runnable() {
	        	public void run() {
	        		if(trackTimerHandler != null) { 
	        			trackTimerMethod();
		        		if(trackTimerHandler != null && trackTimerPoster != null)
		        			trackTimerHandler.postDelayed(trackTimerPoster, 2000);
	        		}	
				}
				
			};
	       	trackTimerHandler.postDelayed(trackTimerPoster, 10);
	       	
	       	stopFakeTimer();
	    	fakeTimerHandler = new Handler();
	        fakeTimerPoster =  new Runnable() {
	        	public void run() {
	        		if(fakeTimerHandler != null) { 
	        			fakeTimerMethod();
	        			if(fakeTimerHandler != null && fakeTimerPoster != null)
	        				fakeTimerHandler.postDelayed(fakeTimerPoster, 1000);
	        		}	
				}
				
			};
	       	fakeTimerHandler.postDelayed(fakeTimerPoster, 10);
	    }

	    
	    /**
	     * Besides ending the loop, resets tmpSecs and lastUpdatedSecs to 0, so the next counter
	     * starts from zero until a device poll resyncs it.
	     */
	    private void stopFakeTimer() {
	    	if(fakeTimerHandler != null) {
	    		fakeTimerHandler.removeCallbacks(fakeTimerPoster);
		    	fakeTimerPoster = null;
		    	fakeTimerHandler = null;
	    	}
	    	
	    	 tmpSecs = 0;
			 lastUpdatedSecs = 0;
	    }
	    
	    //Stops the track timer and the fake timer
	    private void stopTrackTimer() {
	    	// Clearing the handler makes the poster's null check fail, which ends the loop. The
	    	// seconds counter is stopped with it.
	    	if(trackTimerHandler != null) {
	    		trackTimerHandler.removeCallbacks(trackTimerPoster);
	        	trackTimerHandler = null;
	    	}
	    	stopFakeTimer();
	    }
	    
	    /**
	     * Makes the time text visible again, since a blink may have left it hidden. Does nothing
	     * until the views are bound, because the whole body is inside the timeText check.
	     */
	    private void stopPauseTimer() {
	    	if(timeText != null) {
	    		timeText.setVisibility(View.VISIBLE);
		    	
		    	if(pauseTimerHandler != null) {
		    		if(pauseTimerHandler != null) {
		    			pauseTimerHandler.removeCallbacks(pauseTimerPoster);
			    		pauseTimerHandler = null;
			    	}
		    	}
	    	}
	    }
	  
		/**
		 * Required by RockiFragment; this screen updates itself through refresh and its timers
		 * instead.
		 */
		@Override
		public void updateViews() {
			
		}


}
