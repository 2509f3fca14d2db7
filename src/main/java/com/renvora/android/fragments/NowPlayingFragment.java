/*
 * Shows the playing track, its cover art, a seek bar with elapsed time and a drag-sortable queue,
 * and keeps them in step with the current renderer of the parent activity's media service. While
 * playing, a two-second track timer reads the renderer position through updateNowPlaying, and a
 * one-second tick advances the local counter tmpSecs between those reads; while paused, a
 * one-second pause timer blinks the time instead. refreshTrackList builds a new NowPlayingAdapter
 * from incoming tracks, flags and the renderer's old queue, and refreshInterface then binds it to
 * the list and pushes its tracks back to the renderer. Radio playlists are fetched in the
 * background, converted to tracks flagged as radio and started from position 0, and while radio
 * mode is on, row clicks and seeking are refused. After a user seek, override flags make the
 * display hold the target until the renderer's reported position catches up.
 */
package com.renvora.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.NowPlayingAdapter;
import com.renvora.android.cloud.deezer.DeezerData;
import com.renvora.android.cloud.deezer.DeezerObject;
import com.renvora.android.cloud.deezer.DeezerToRockiTrackConverter;
import com.renvora.android.cloud.deezer.threads.GetDeezerPlaylistThread;
import com.renvora.android.database.threads.GetAlbumsByArtistThread;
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
 * Lint's NewApi check is off for the class; executeOnExecutor is only reached after comparing
 * APILEVEL with HONEYCOMB at run time, falling back to execute() on older releases.
 */
@SuppressLint("NewApi")
public class NowPlayingFragment extends RockiFragment {
	/**
	 * Read once when the class loads; every background task here picks THREAD_POOL_EXECUTOR or
	 * plain execute() from it.
	 */
	private static final int APILEVEL = Build.VERSION.SDK_INT;

	private TextView artistText;
	private DragSortListView listView;
	private TextView timeText;
	private ImageView radioIconImageView;
	private RelativeLayout radioStationLayout;
	/**
	 * radioTitle and radioImage are stored by loadRadioById and handed to the activity only once
	 * the playlist download succeeds.
	 */
	private String radioTitle;
	private TextView radioTitleTextView;

	private String radioImage;
	private SeekBar seekBar;
	private TextView trackNameText;
	/**
	 * Set only by startRadioStation with a non-null station and never cleared here; once set,
	 * refreshInterface always takes the station branch instead of showing the queue.
	 */
	private RadioStation currentRadioStation;
	/**
	 * Holds the track whose album art setMusic is currently loading.
	 */
	private Track tmpTrack;
	private Display display;
	private NowPlayingAdapter playlistAdapter;
	private boolean newDevice;
	private List<Track> trackList;
	/**
	 * Guards refreshTrackList so leaving radio mode starts the new list's first track only once;
	 * refresh(DeezerData) clears it again after each radio start.
	 */
	private boolean trackListStarted;
	/**
	 * Overwritten with every finished download, including a null result.
	 */
	private DeezerData deezerData = new DeezerData();
	/**
	 * A null handler means that timer is stopped; each repeating runnable checks its handler
	 * before reposting itself.
	 */
	private Handler trackTimerHandler = null;
	private Handler pauseTimerHandler = null;
	private Handler fakeTimerHandler = null;
	private VisualizerUtil visualizer = null;

	/**
	 * A track to show in place of the argument of the next setMusic call; setMusic uses it once
	 * and then clears it.
	 */
	private Track predefinedSong = null;

	public NowPlayingFragment() {
		newDevice = false;
	}

	/**
	 * An overload taking an inflater, not the one-argument lifecycle callback; like onCreateView
	 * it inflates the layout and binds the view fields to it, and also keeps the default display,
	 * but the inflated view is not returned from here.
	 */
	public void onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		View curView = inflater.inflate(R.layout.parallaxnowplayingfragment, container, false);

		this.loadViews(curView);
		if(parentActivity.isPlaylistRadio()) {
			this.showRadioBar();
		} 
		display = parentActivity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * Requires a renderer with a current track. lastUpdatedSecs is set one above tmpSecs so
	 * updateNowPlaying sees a changed reading and resyncs; e.g. position 42 gives tmpSecs 42 and
	 * lastUpdatedSecs 43, then the update reads 42, finds 43 differs, and stores 42 in both.
	 */
	public void resetTimers(MediaRenderDevice mrd) {
		tmpSecs = mrd.getCurrentTrack().getTrackPosition();
		lastUpdatedSecs = tmpSecs+1;
		this.updateNowPlaying(mrd);
	}

	/**
	 * Restarts whichever timer matches the renderer state; each start method stops the other timer
	 * first, so only one of them runs after this.
	 */
	@Override
	public void onResume() {
		super.onResume();
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		if (parentActivity != null) {
			parentActivity.hideIdleBar();
			if(parentActivity.getRockiMediaService() != null && parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
				if(parentActivity.getRockiMediaService().getCurrentRenderer().isPaused()) {
					this.startPauseTimer();
				} else {
					this.startTrackTimer();
				}
			}
		}
	}


	/**
	 * Timers are stopped before the superclass so no posted tick runs against a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		stopPauseTimer();
		stopTrackTimer();
		destroyVisualizer();
		super.onDestroy();
	}
	
	public void initVisualizer() {
	}

	private void destroyVisualizer() {
	}
	
	/**
	 * The title and image are kept for refresh(DeezerData), which applies them only if the fetched
	 * playlist has tracks; the playlist id is the task's single parameter.
	 */
	public void loadRadioById(String radioTitle, String radioImage, String playlist) {
		this.radioTitle = radioTitle;
		this.radioImage = radioImage;

		CustomGetDeezerPlaylistThread cgdpt = new CustomGetDeezerPlaylistThread();
		if(APILEVEL >= Build.VERSION_CODES.HONEYCOMB) {

			cgdpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
		} else {

			cgdpt.execute(playlist);
		}

	}

	/**
	 * A failed download or one with no tracks changes nothing. setPredefinedSong also calls play().
	 * Radio mode is switched on before the list is rebuilt so the radio branch applies.
	 */
	private void refresh(DeezerData result) {
		if(result == null || result.getData() == null || result.getData().length == 0)
			return;
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		parentActivity.setPlaylistRadio(true);
		parentActivity.setRadioPicture(radioImage);
		parentActivity.setRadioTitle(radioTitle);
		this.showRadioBar();
		// Every converted track is flagged as radio, so the refreshTrackList call below takes its
		// radio branches when given the first one as the predefined song.
		trackList = convertDeezerObjectsToRockiTracks(result);

		setPredefinedSong(trackList.get(0));
		refreshTrackList(trackList, trackList.get(0), false, false, false, false, parentActivity, true);
		refreshInterface();

		startFirstTrack(parentActivity);
		// Cleared so a later refreshTrackList with a non-radio predefined song, while radio mode
		// is still on, starts that list and switches radio mode off.
		trackListStarted = false;
	}

	/**
	 * Reads title and picture from the activity rather than the fields, so it also works from
	 * onCreateView when the activity is already in radio mode; the image size comes from the icon
	 * view's current size converted through dipToPixels.
	 */
	private void showRadioBar(){
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		radioStationLayout.setVisibility(View.VISIBLE);
		radioTitleTextView.setText(parentActivity.getRadioTitle());
		BasImageLoader bil = new BasImageLoader(parentActivity);
		bil.displayImage(parentActivity.getRadioPicture(), parentActivity, null, radioIconImageView, (int)Util.dipToPixels(getActivity(), radioIconImageView.getHeight()), (int)Util.dipToPixels(getActivity(), radioIconImageView.getWidth()), false, false);
	}

	/**
	 * Needs playlistAdapter set and non-empty, since item 0 is always the track started. Seek
	 * overrides are cleared first so a pending seek target is not shown over the new track.
	 */
	public void startFirstTrack(RockiFragmentActivity parentActivity) {
		this.overrideTimerUntilSeconds = 0;
		this.overrideDown = false;
		this.overrideUp = false;
		int position = 0;

		Track currentTrack = this.playlistAdapter.getItem(position);
		if(parentActivity != null) {

			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
				parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(position);
				this.setMusic(currentTrack);
				parentActivity.playFragmentActivity();
				// The queue goes to the renderer before the track, so the track's event finds it there.
				parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(this.playlistAdapter.getTracks());
				parentActivity.getRockiMediaService().setTrack(currentTrack);
				Log.v("PLAYS:", currentTrack.getTitle());

			}
			// Runs whenever an activity exists, even with no renderer; it only swaps the pause
			// timer for the track timer.
			this.play();
		}
	}

	/**
	 * The counter indexes the array in step with the for-each, so tracks keep the playlist order;
	 * e.g. a three-entry result yields three radio tracks in the same order.
	 */
	private List<Track> convertDeezerObjectsToRockiTracks(DeezerData deezerData) {
		List<Track> trackList = new ArrayList<Track>();

		int counter = 0;
		for(@SuppressWarnings("unused") DeezerObject object : deezerData.getData()) {
			DeezerObject deezerTrack = deezerData.getData()[counter];
			Track t = DeezerToRockiTrackConverter.getTrackFromDeezer(deezerTrack);
			t.setRadioTrack(true);
			trackList.add(t);
			counter++;
		}

		return trackList;
	}

	/**
	 * A null station changes nothing. A non-empty image name is appended to the radiothumbsurl
	 * string resource to build the cover URL, an empty one clears the cover; the artist and title
	 * fields are reused for station name and language, and album, artist and seek controls are
	 * hidden.
	 */
	public void startRadioStation(RadioStation rs) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		ImageView coverArt = (ImageView) this.getView().findViewById(R.id.coverart);
		if(rs != null) {
			currentRadioStation = rs;

			if(rs.getImage().length() > 0) {
				BasImageLoader bil = new BasImageLoader(parentActivity);
				bil.displayImage(parentActivity.getString(R.string.radiothumbsurl) + rs.getImage(), parentActivity, null, coverArt, (int)Util.dipToPixels(getActivity(), coverArt.getHeight()), (int)Util.dipToPixels(getActivity(), coverArt.getWidth()), false, false);
			} else {
				coverArt.setImageDrawable(null);
			}
			ImageView albumButton = (ImageView)this.getView().findViewById(R.id.album);
			ImageView artistButton = (ImageView)this.getView().findViewById(R.id.profile);

			albumButton.setVisibility(View.GONE);
			artistButton.setVisibility(View.GONE);

			artistText.setText(rs.getName());
			trackNameText.setText(rs.getLanguage());
			seekBar.setVisibility(View.GONE);

			parentActivity.playFragmentActivity();

		}
	}

	/**
	 * stopTrackTimer also stops the one-second tick and zeroes tmpSecs and lastUpdatedSecs;
	 * startPauseTimer then blinks the time every second.
	 */
	public void pause() {
		stopTrackTimer();

		startPauseTimer();
	}

	/**
	 * Timers stop while the fragment is paused; onResume starts the one matching the renderer
	 * state again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		destroyVisualizer();
		stopTrackTimer();
		stopPauseTimer();
	}

	/**
	 * stopPauseTimer makes the time text visible again; the track timer starts 50 ms later on a
	 * Handler tied to the calling thread's looper.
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
	 * Only the radio bar is set up here; the queue and track are bound later by refreshInterface.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View curView = inflater.inflate(R.layout.parallaxnowplayingfragment, container, false);

		this.loadViews(curView);
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(parentActivity.isPlaylistRadio()) {
			this.showRadioBar();

		}

		return curView;
	}


	/**
	 * Does nothing unless the fragment is visible, so updates made before it is shown need a later
	 * call, such as the one from onActivityCreated. Without an adapter only the renderer's current
	 * track is shown; with one, the adapter is bound to the list and its tracks become the
	 * renderer's queue.
	 */
	public void refreshInterface() {
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(this.isVisible()) {

			// A station chosen earlier always wins over the track queue.
			if(currentRadioStation != null) {
				this.startRadioStation(currentRadioStation);
			} else {
				if(playlistAdapter == null) {
					if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						if(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack() != null) {
							this.setMusic(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());
							if(artistText != null)
								artistText.setText(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getArtist().getArtistName());
							if(trackNameText != null)
								trackNameText.setText(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getTitle());

						}
					}			
				} else {
					if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						// A predefined song from refreshTrackList is shown instead of the
						// renderer's current track; setMusic consumes it.
						if(predefinedSong != null) {
							this.setMusic(predefinedSong);
						} else {
							this.setMusic(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());
						}

						if(listView != null && parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack() != null)  {
							// A current track with empty data is replaced by the queue's first
							// entry, so the renderer always has a real track when the queue is
							// non-empty.
							if(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().getData().length() == 0 && playlistAdapter.getCount() > 0) 
								parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTrack(playlistAdapter.getItem(0));
							listView.setAdapter(playlistAdapter);

							// The drop and remove listeners are attached each time, so reordering
							// and swiping always act on the adapter just bound.
							listView.setDropListener(onDrop);
							listView.setRemoveListener(onRemove);

							new Handler();

							// The list is made as tall as all its rows so it lays out fully inside
							// the scroll view; the cast requires its parent to be a LinearLayout.
							// Example: with 5 rows and 2-pixel dividers, the height is the rows'
							// total plus 8.
							parentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									int totalHeight = ListUtils.getAltListViewHeightBasedOnChildren(60,playlistAdapter, parentActivity.getResources().getDisplayMetrics());
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
									params.height = totalHeight + (listView.getDividerHeight() * (playlistAdapter.getCount() - 1));
									listView.setLayoutParams(params);

									playlistAdapter.notifyDataSetChanged();
									listView.requestLayout();
								}
							});
						}

						ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scroll_view);

						FrameLayout parallaxImageWrapper = (FrameLayout) getView().findViewById(R.id.parallaxImageWrapper);

						// Check that Parallaxor has been implemented
						if (scrollView instanceof Parallaxor) {
							// Parallax the background ImageView by 0.5 of the scrol speed
							((Parallaxor) scrollView).parallaxViewBy(parallaxImageWrapper, 0.5f);
						}
					}
				}

				// Resyncs tmpSecs and the activity's play/pause control;
				// refreshDeviceCurrentlyPlaying requires the renderer to have a current track.
				if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					this.refreshDeviceCurrentlyPlaying(parentActivity.getRockiMediaService().getCurrentRenderer());
				}
			}
			// Runs for the station branch as well, keeping the renderer's queue equal to the
			// adapter's list.
			if(parentActivity != null && parentActivity.getRockiMediaService().getCurrentRenderer() != null && this.playlistAdapter != null) {
				parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(this.playlistAdapter.getTracks());
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only when refreshTrackList or refresh(NowPlayingAdapter) already supplied an adapter
		// before the activity existed.
		if(this.playlistAdapter != null) 
			this.refreshInterface();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Resets seek overrides, since any pending seek target belongs to the previous track. Any
	 * exception, such as a missing renderer or adapter, is printed and the rest of the method is
	 * skipped.
	 */
	private void setMusic(Track t) {
		overrideDown = false;
		overrideUp = false;
		this.overrideTimerUntilSeconds = 0;

		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		try {
			
			if(!this.isDetached()) {
				ImageView coverArt = (ImageView) this.getView().findViewById(R.id.coverart);

				if(t != null) {
					if(artistText != null)
						artistText.setText(t.getArtist().getArtistName());
					if(trackNameText != null)
						trackNameText.setText(t.getTitle());



					// The text fields above still show the argument; from here on the predefined
					// song, used once, decides cover art, seek range and the artist used by the
					// click listener.
					if(predefinedSong != null) {
						t = predefinedSong;
						predefinedSong = null;
					}
					seekBar.setVisibility(View.VISIBLE);
					// Requires a current renderer; without one the exception ends the method.
					if(!parentActivity.getRockiMediaService().getCurrentRenderer().isPaused()) {
						this.startTrackTimer();
					}

					// Art size depends on the source: local tracks use the screen width for both
					// sides, the two remote sources below 400 by 400, and any other source a zero
					// first size and the screen width with the last flag set.
					if(t.getAlbum().getAlbumArt() != null) {
						tmpTrack = t;
						DisplayMetrics dm = new DisplayMetrics();
						parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						if(t.getMusicSource() == Track.SOURCE.LOCAL) {
							BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, dm.widthPixels,dm.widthPixels, false, false);
						} else if(t.getMusicSource() == Track.SOURCE.DEEZER) {
							BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 400,400, false, false);
						} else if(t.getMusicSource() == Track.SOURCE.FAMILYSTREAM) {
							BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 400,400, false, false);
						} else {
							BasImageLoader bil = new BasImageLoader(parentActivity);
							bil.displayImage(tmpTrack.getAlbum().getAlbumArt(), parentActivity, null, coverArt, 0,dm.widthPixels, false, true);
						}
					} else {
						coverArt.setImageDrawable(null);
					}
					// SoundCloud tracks are loaded a second time at the cover view's own size,
					// replacing the request made in the branch above.
					if(t.getMusicSource() == Track.SOURCE.SOUNDCLOUD) {
						BasImageLoader bil = new BasImageLoader(parentActivity);
						bil.displayImage(t.getAlbum().getAlbumArt(), parentActivity, null, coverArt, (int)Util.dipToPixels(parentActivity, coverArt.getHeight()), (int)Util.dipToPixels(parentActivity, coverArt.getWidth()), false, false);

					}

					final Track temp = t;



					final Artist artist = temp.getArtist();
					temp.getAlbum();

					// Looks up the artist's albums in the background;
					// CustomGetAlbumsByArtistThread opens an album grid with the result.
					android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
							CustomGetAlbumsByArtistThread cgabat = new CustomGetAlbumsByArtistThread(parentActivity, artist);

							if(APILEVEL >= Build.VERSION_CODES.HONEYCOMB)
								cgabat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								cgabat.execute();

						}
					};



					// Duration is in milliseconds and the bar counts whole seconds; e.g. 215400 ms
					// gives a maximum of 215.
					seekBar.setMax(t.getDuration()/1000);
					initVisualizer();


					// Highlights the renderer's position in the adapter and writes the adapter's
					// value back so both agree; requires playlistAdapter to be set.
					playlistAdapter.setActiveTrackPos(parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos());
					parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(playlistAdapter.getActiveTrackPos());

				} else {
					// With no track, position -1 marks that nothing in the queue is playing.
					parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(-1);

					artistText.setText(parentActivity.getString(R.string.no_music));

					trackNameText.setText("");

					coverArt.setImageDrawable(null);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces playlistAdapter with a list built from currentTracks; it is not bound to the list
	 * view until refreshInterface runs. The first true flag among addCurrentTrackToTop,
	 * addTracksBelowNowPlaying, addToBottom and autoPlay decides how the list is built. radio lets
	 * a radio predefined song switch radio mode on and be shown.
	 */
	public void refreshTrackList(List<Track> currentTracks, Track predefinedSong, boolean addCurrentTrackToTop, boolean addTracksBelowNowPlaying, boolean autoPlay, boolean addToBottom, RockiFragmentActivity parentActivity, boolean radio) {
		List<Track> oldTracks = null;

		// The renderer's queue is kept for merging only when both it and the incoming list are
		// non-empty.
		if(parentActivity.getRockiMediaService() != null && parentActivity.getRockiMediaService().getCurrentRenderer() != null && currentTracks != null && currentTracks.size() > 0 && parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks().size() > 0) {
			oldTracks = parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks();
		}

		// A non-radio predefined song hides the radio bar and drops the old queue, so no merge
		// reuses radio tracks.
		if(predefinedSong != null) {
			if(predefinedSong.isRadioTrack()) {
				if(radio) {
					parentActivity.setPlaylistRadio(true);
					if(radioStationLayout != null)
						radioStationLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if(radioStationLayout != null)
					radioStationLayout.setVisibility(View.GONE);
				oldTracks = null;
			}
		}

		// In radio mode a call not marked radio also drops the old radio queue.
		if(parentActivity.isPlaylistRadio() && radio == false) 
			oldTracks = null;


		if(parentActivity != null && parentActivity.getRockiMediaService() != null) {
			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

				if(currentTracks != null && currentTracks.size() > 0) {

					// Moves the predefined song to the top: the first entry with the same data is
					// removed and the song inserted at 0, which becomes the playing position; e.g.
					// [A, B, C] with B gives [B, A, C]. With no predefined song the list is
					// unchanged.
					if(addCurrentTrackToTop) {
						if(predefinedSong != null) {
							for(int i = 0; i < currentTracks.size(); i++) {
								if(currentTracks.get(i).getData().contentEquals(predefinedSong.getData())) {
									currentTracks.remove(i);
									break;
								}
							}

							currentTracks.add(0, predefinedSong);
							parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(0);
						}

					} else if(addTracksBelowNowPlaying) {
						if(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks().size() > 0) {

							List<Track> tmpTracks = new ArrayList<Track>();
							int i = 0;
							if(oldTracks != null) {
								for(Track t :oldTracks) {

									tmpTracks.add(t);

									if(i == parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos()) {
										for(Track newT : currentTracks) {
											tmpTracks.add(newT);
										}
									}

									i++;
								}
							}
							currentTracks = tmpTracks;

							predefinedSong = null;
						}
					} else if(addToBottom) {

						List<Track> tmpTracks = new ArrayList<Track>();
						if(oldTracks != null) {
							for(Track t : oldTracks) {
								tmpTracks.add(t);
							}
						}

						for(Track newT : currentTracks) {
							tmpTracks.add(newT);
						}

						currentTracks = tmpTracks;

						predefinedSong = null;


					} else if(autoPlay) {

						this.predefinedSong = predefinedSong;
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(0);
					} else {
						this.predefinedSong = null;
					}

				} else {
					if(currentTracks != null) {
						if(currentTracks.size() == 0 && predefinedSong != null) {
							if(predefinedSong.getData() != null && predefinedSong.getData().length() > 0) {
								currentTracks.add(predefinedSong);
								if(autoPlay) {
									parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(0);
									this.predefinedSong = predefinedSong;
								} else {
									this.predefinedSong = null;
								}
							}
						} else {
							predefinedSong = null;
						}
					} else {
						predefinedSong = null;
					}
					if(addTracksBelowNowPlaying) {
						predefinedSong = currentTracks.get(0);
					}
				}


				playlistAdapter = new NowPlayingAdapter(parentActivity, currentTracks);
			}

			// Leaving radio mode: a non-radio song while radio mode is on starts the new list from
			// its first track once, then switches radio mode off.
			if(parentActivity.isPlaylistRadio() && predefinedSong != null && !predefinedSong.isRadioTrack() && !trackListStarted) {
				startFirstTrack(parentActivity);
				parentActivity.setPlaylistRadio(false);
				trackListStarted = true;
			}
		}

		// A radio song is shown only for radio calls; any other non-null song is always shown.
		if(predefinedSong != null) {
			if(predefinedSong.isRadioTrack()) {
				if(radio) {
					this.setMusic(predefinedSong);
				}
			} else {
				this.setMusic(predefinedSong);	
			}
		}

	}

	/**
	 * play() starts the track timer so the song's position is tracked once it is shown.
	 */
	public void setPredefinedSong(Track s) {
		this.predefinedSong = s;	
		this.play();
	}

	/**
	 * Ignores a null or empty adapter and a missing activity. The adapter is only stored and
	 * highlighted here; refreshInterface attaches it to the list.
	 */
	public void refresh(NowPlayingAdapter pla) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(pla != null && parentActivity != null && pla.getCount() > 0) {
			playlistAdapter = pla;
			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
				playlistAdapter.setActiveTrackPos(parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos());
				playlistAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds one second per tick between renderer reads, capped at the track length and written back
	 * into the track's position; e.g. 125 seconds shows as 02:05, and with a 185000 ms track the
	 * count stops at 185.
	 */
	private Runnable fakeTimerTick = new Runnable() {

		@Override
		public void run() {
			tmpSecs += 1;

			RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
			MediaRenderDevice d = parentActivity.getRockiMediaService().getCurrentRenderer();

			if(d != null) {
				Track t = d.getCurrentTrack();

				if(t != null) {
					if(tmpSecs > t.getDuration()/1000) {

						tmpSecs = t.getDuration()/1000;
					}

					t.setTrackPosition(tmpSecs);
				}
			}


			seekBar.setProgress(tmpSecs);

			int minutes = tmpSecs / 60;
			int seconds = tmpSecs - (minutes * 60);
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(String.format("%02d:%02d", minutes, seconds));
		}

	};

	/**
	 * While the renderer is paused each tick flips the time text's visibility, so it blinks once
	 * per second, and keeps the activity's play/pause control in step; if playback resumed
	 * elsewhere it shows the text and the play state.
	 */
	private Runnable pauseTimerTick = new Runnable () {
		boolean hidden = false;

		@Override
		public void run() {
			RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

				if(parentActivity.getRockiMediaService().getCurrentRenderer().isPaused()) {
					// Blink the time text while paused
					if(!hidden) {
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
		}

	};

	/**
	 * Runs the tick on the UI thread; without an activity the tick is skipped but the pause timer
	 * keeps posting.
	 */
	private void pauseTimerMethod() {
		if (getActivity()!= null)
			getActivity().runOnUiThread(pauseTimerTick);

	}

	/**
	 * Reads the renderer only when the fragment is visible with a non-empty queue and a renderer;
	 * any exception is printed so the timer loop continues.
	 */
	private Runnable trackTimerTick = new Runnable () {
		public void run() {
			RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

			try {
				if(isVisible() && playlistAdapter != null && playlistAdapter.getCount() > 0 && parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
					MediaRenderDevice mrd = parentActivity.getRockiMediaService().getCurrentRenderer();
					updateNowPlaying(mrd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	private int trackTracker = 0;
	/**
	 * Set by a user seek: overrideUp or overrideDown gives the direction, and
	 * overrideTimerUntilSeconds holds the target minus one second.
	 */
	private boolean overrideUp = false;
	private boolean overrideDown = false;
	/**
	 * The bar's value when the user touched it, compared on release to find the seek direction.
	 */
	private int beforeTouchSeekBarPos = 0;
	private int overrideTimerUntilSeconds = 0;

	/**
	 * Moves the tick onto the UI thread; with no activity both the track timer and the one-second
	 * tick are stopped instead.
	 */
	private void trackTimerMethod() {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(parentActivity != null)
			parentActivity.runOnUiThread(trackTimerTick);
		else 
			stopTrackTimer();
	}

	private void fakeTimerMethod() {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(parentActivity != null)
			parentActivity.runOnUiThread(fakeTimerTick);
		else 
			stopTrackTimer();
	}


	/**
	 * Requires an activity. The renderer's position is shown, except after a seek: going forward
	 * the target is held until the reported position passes it, going back until it drops below
	 * target plus 6. Example: seek from 120 to 30 gives target 29; reports of 118 still show 29, a
	 * report of 34 clears the override.
	 */
	private void updateNowPlaying(MediaRenderDevice mrd) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(mrd != null && mrd.getCurrentTrack() != null) {
			int seconds = mrd.getCurrentTrack().getTrackPosition();
			int positionSeconds = mrd.getCurrentTrack().getTrackPosition();

			if(overrideUp) {
				if(seconds > overrideTimerUntilSeconds) {
					overrideTimerUntilSeconds = 0;
					overrideUp = false;
				} else {
					seconds = overrideTimerUntilSeconds;
				}
			}
			if(overrideDown) {
				if(seconds < overrideTimerUntilSeconds+6) {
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

			// A changed reading resyncs the one-second counter, which then draws it on its next
			// tick.
			if(lastUpdatedSecs != seconds) {
				lastUpdatedSecs = seconds;
				tmpSecs = seconds;
			}

			// Drawn here only when the reading is unchanged since the last update yet above
			// tmpSecs; minutes and seconds are split for display, e.g. 125 gives 02:05.
			if(seconds > tmpSecs) {

				seekBar.setMax(positionSeconds);

				seekBar.setProgress(seconds);
				int minutes = seconds / 60;
				seconds = seconds - (minutes * 60);
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(String.format("%02d:%02d", minutes, seconds));
			}


		}
	}

	/**
	 * After moving the row, the playing position is corrected so the same track stays current: the
	 * moved track itself goes to the drop index, and others shift by one when crossing it.
	 * Example: playing 3, dragging 1 to 5 makes it 2; dragging 6 to 2 makes it 4. The reordered
	 * list then becomes the renderer's queue.
	 */
	private DragSortListView.DropListener onDrop =
			new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

				if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

					Track item = playlistAdapter.getItem(from);

					playlistAdapter.addTrack(to,from,item);

					int curPos = parentActivity.getRockiMediaService().getCurrentRenderer().getCurTrackPos();

					playlistAdapter.notifyDataSetChanged();

					if(from == curPos) {
						playlistAdapter.setActiveTrackPos(to);
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(to);
					} else if(from < curPos && to >= curPos) {
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(curPos-1);
						playlistAdapter.setActiveTrackPos(curPos-1);
					} else if(from > curPos && to <= curPos) {
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(curPos+1);
						playlistAdapter.setActiveTrackPos(curPos+1);
					}
					parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(playlistAdapter.getTracks());
				}

			}
		}
	};

	public void setNewDevice(boolean newD) {
		this.newDevice = newD;
	}

	/**
	 * Requires the renderer to have a current track; only the seconds counter and the play/pause
	 * control are updated, not the seek bar.
	 */
	private void refreshDeviceCurrentlyPlaying(MediaRenderDevice d) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		this.tmpSecs = d.getCurrentTrack().getTrackPosition();
		if(d.isPaused()) {
			parentActivity.pauseFragmentActivity();
		} else {
			parentActivity.playFragmentActivity();
		}


	}

	/**
	 * Only user changes seek; progress is in seconds and sent in milliseconds, e.g. 75 becomes
	 * 75000. A non-local renderer is seeked through the current UPnP renderer's manager in the
	 * background, a local one through its MediaPlayer.
	 */
	private void setSeekBar(int progress, boolean fromUser) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
			if(!parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
				if(fromUser) {
					SeekMusicUPNPThread smut = new SeekMusicUPNPThread(parentActivity.getRockiMediaService().getCurrentUpnpRenderer().getUpnpManager(),  progress*1000, parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack());

					if(APILEVEL >= Build.VERSION_CODES.HONEYCOMB) {

						smut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
						smut.execute();
				}
			} else {
				if(fromUser) {
					LocalMediaRenderDevice lmrd =(LocalMediaRenderDevice)parentActivity.getRockiMediaService().getCurrentRenderer();
					lmrd.getMediaPlayer().seekTo(progress*1000);
				}
			}


		}

	}

	/**
	 * Binds the view fields and installs row-click and seek listeners; the radio bar starts hidden
	 * and is shown later by showRadioBar.
	 */
	private void loadViews(View v) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		this.listView = (DragSortListView) v.findViewById(R.id.playlistview);
		this.trackNameText = (TextView) v.findViewById(R.id.tracktitletext);
		this.trackNameText.setTypeface(parentActivity.gothamMedium);
		this.trackNameText.setSelected(true);

		this.radioStationLayout = (RelativeLayout) v.findViewById(R.id.radioStationLayout);
		this.radioStationLayout.setVisibility(View.GONE);

		this.radioTitleTextView = (TextView) v.findViewById(R.id.radioTitle);
		this.radioTitleTextView.setTypeface(parentActivity.gothamLight);

		this.radioIconImageView = (ImageView) v.findViewById(R.id.radioIcon);

		this.artistText = (TextView) v.findViewById(R.id.artisttext);
		this.artistText.setTypeface(parentActivity.gothamMedium);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

				Track currentTrack = playlistAdapter.getItem(position);
				// Outside radio mode a click plays that row: it sets the renderer position, shows
				// the track, rebuilds the adapter from the renderer's own queue and asks the
				// service to play it. In radio mode rows cannot be chosen, and a toast appears
				// only for Deezer tracks.
				if(!parentActivity.isPlaylistRadio()) {
					Log.v("TRACK CLICKED", "TIME: " + System.currentTimeMillis());
					overrideTimerUntilSeconds = 0;
					overrideDown = false;
					overrideUp = false;
					if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
						parentActivity.getRockiMediaService().getCurrentRenderer().setCurTrackPos(position);
						setMusic(currentTrack);
						parentActivity.playFragmentActivity();
						refreshTrackList(parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTracks(), parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack(), false, false, false, false, parentActivity, false);


						parentActivity.getRockiMediaService().setTrack(currentTrack);

					}

					trackNameText.setText(currentTrack.getTitle());
					artistText.setText(currentTrack.getArtist().getArtistName());


					// Binds the adapter just rebuilt by refreshTrackList to the list.
					refreshInterface();

				} else {
					if(currentTrack.getMusicSource() == Track.SOURCE.DEEZER) {
						Toast.makeText(parentActivity, "Cannot Skip", Toast.LENGTH_SHORT).show();
					}
				}
			}


		});


		this.timeText = (TextView) v.findViewById(R.id.timetext);
		this.timeText.setTypeface(parentActivity.gothamMono);

		this.seekBar = (SeekBar) v.findViewById(R.id.seekBar1);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
				if(!parentActivity.isPlaylistRadio()) {

					// The override direction compares the release value with the value at touch
					// start; e.g. touching at 40 and releasing at 100 sets overrideUp with target
					// 99, which also becomes the track's position.
					setSeekBar(seekBar.getProgress(), true);
					boolean seekbarChanged = false;
					if(seekBar.getProgress() > beforeTouchSeekBarPos) {
						seekbarChanged = true;
						overrideUp = true;
						overrideDown = false;
					} else if(seekBar.getProgress() < beforeTouchSeekBarPos) {
						seekbarChanged = true;
						overrideDown = true;
						overrideUp = false;
					}

					if(seekbarChanged) {
						overrideTimerUntilSeconds = seekBar.getProgress()-1;
						if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
							updateNowPlaying(parentActivity.getRockiMediaService().getCurrentRenderer());
							parentActivity.getRockiMediaService().getCurrentRenderer().getCurrentTrack().setTrackPosition(overrideTimerUntilSeconds);
						}
					}
				} else {
					Toast.makeText(parentActivity, "Seek doesn't work in Radio", Toast.LENGTH_SHORT).show();	
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Recorded so onStopTrackingTouch can tell a forward seek from a backward one.
				beforeTouchSeekBarPos = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {



			}
		});
	}

	/**
	 * tmpSecs is the seconds value drawn by the one-second tick; lastUpdatedSecs is the renderer
	 * reading last used to resync it.
	 */
	private int tmpSecs = 0;
	private int lastUpdatedSecs = 0;
	private Runnable fakeTimerRunnable;
	private Runnable pauseTimerRunnable;
	private Runnable trackTimerRunnable;

	/**
	 * Stops the track timer first, then ticks after 10 ms and every second after that. The loop
	 * ends once stopPauseTimer clears the handler, since each run checks it before reposting.
	 */
	private void startPauseTimer() {
		stopTrackTimer();

		pauseTimerHandler = new Handler();

		pauseTimerRunnable = new Runnable() {
			@Override
			public void run() {
				if(pauseTimerHandler != null && pauseTimerRunnable != null) {
					pauseTimerMethod();

					if(pauseTimerHandler != null && pauseTimerRunnable != null)
						pauseTimerHandler.postDelayed( pauseTimerRunnable, 1000 );
				}
			}
		};

		pauseTimerHandler.postDelayed( pauseTimerRunnable, 10 );
	}

	/**
	 * Removes the swiped row and makes the shortened list the renderer's queue.
	 */
	private DragSortListView.RemoveListener onRemove =
			new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			playlistAdapter.removeItem(which);
			playlistAdapter.notifyDataSetChanged();

			RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
			if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
				parentActivity.getRockiMediaService().getCurrentRenderer().setCurrentTracks(playlistAdapter.getTracks());
			}
		}

	};

	/**
	 * Local renderers are cast to LocalMediaRenderDevice and all others to UpnpMediaRenderDevice;
	 * the device advances itself and its new current track is then shown.
	 */
	public void nextTrack() {

		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		if(parentActivity.getRockiMediaService().getCurrentRenderer() != null) {
			Track nt = null;
			if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
				LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice)parentActivity.getRockiMediaService().getCurrentRenderer();
				lmrd.nextTrack();
				nt = lmrd.getCurrentTrack();
			} else {
				UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice)parentActivity.getRockiMediaService().getCurrentRenderer();
				umrd.nextTrack();
				nt = umrd.getCurrentTrack();
			}
			this.setMusic(nt);
			parentActivity.playFragmentActivity();
		}

	}

	/**
	 * Same as nextTrack but stepping back, and it also does nothing without an activity.
	 */
	public void previousTrack() {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();

		if(parentActivity != null && parentActivity.getRockiMediaService().getCurrentRenderer() != null) {

			Track nt = null;
			if(parentActivity.getRockiMediaService().getCurrentRenderer().isLocal()) {
				LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice)parentActivity.getRockiMediaService().getCurrentRenderer();
				lmrd.previousTrack();
				nt = lmrd.getCurrentTrack();
			} else {
				UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice)parentActivity.getRockiMediaService().getCurrentRenderer();
				umrd.previousTrack();
				nt = umrd.getCurrentTrack();
			}
			this.setMusic(nt);
			parentActivity.playFragmentActivity();
		}

	}

	/**
	 * Stops both timers first, which also zeroes tmpSecs and lastUpdatedSecs, so the first
	 * non-zero renderer reading resyncs the counter. Renderer reads then run every 2 seconds and
	 * the local tick every second, each first after 10 ms.
	 */
	private void startTrackTimer() {
		stopPauseTimer();
		stopTrackTimer();
		trackTimerHandler = new Handler();
		// Create runnable for posting
		trackTimerRunnable = new Runnable() {
			@Override
			public void run() {
				if(trackTimerHandler != null) {
					trackTimerMethod();

					if(trackTimerHandler != null && trackTimerRunnable != null)
						trackTimerHandler.postDelayed( trackTimerRunnable, 2000 );
				}
			}
		};

		trackTimerHandler.postDelayed( trackTimerRunnable, 10 );


		stopFakeTimer();

		fakeTimerHandler = new Handler();
		// Create runnable for posting
		fakeTimerRunnable = new Runnable() {
			@Override
			public void run() {
				if(fakeTimerHandler != null) {
					fakeTimerMethod();

					// fakeTimerMethod stops the timers when the activity is gone, as the track
					// timer's tick does.
					if(fakeTimerHandler != null && fakeTimerRunnable != null)
						fakeTimerHandler.postDelayed( fakeTimerRunnable, 1000 );
				}
			}
		};

		fakeTimerHandler.postDelayed( fakeTimerRunnable, 10 );
	}


	/**
	 * Zeroes the counters even when no tick was running, so every restart begins from a fresh
	 * renderer reading.
	 */
	private void stopFakeTimer() {
		if(fakeTimerHandler != null) {
			fakeTimerHandler.removeCallbacks(fakeTimerRunnable);
			fakeTimerRunnable = null;
			fakeTimerHandler = null;
		}

		tmpSecs = 0;
		lastUpdatedSecs = 0;
	}

	/**
	 * Clearing the handler is enough to end the loop, since the runnable checks it before
	 * reposting; the one-second tick is always stopped with it.
	 */
	private void stopTrackTimer() {
		if(trackTimerHandler != null) {
			trackTimerHandler.removeCallbacks(trackTimerRunnable);
			trackTimerHandler = null;
		}

		stopFakeTimer();
	}

	/**
	 * Only acts once views are bound; the time text is made visible so a stop mid-blink does not
	 * leave it hidden.
	 */
	private void stopPauseTimer() {
		if(timeText != null) {
			timeText.setVisibility(View.VISIBLE);

			if(pauseTimerHandler != null) {
				if(pauseTimerHandler != null) {
					pauseTimerHandler.removeCallbacks(pauseTimerRunnable);
					pauseTimerHandler = null;
				}
			}
		}
	}

	/**
	 * Runs on the UI thread after the lookup and opens an album grid with the returned albums.
	 */
	private class CustomGetAlbumsByArtistThread extends GetAlbumsByArtistThread {
		public CustomGetAlbumsByArtistThread(Context ctx,
				Artist artist) {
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

	@Override
	public void updateViews() {

	}

	/**
	 * Stores every result, null included, and hands it to refresh(DeezerData), which ignores empty
	 * or failed downloads.
	 */
	private class CustomGetDeezerPlaylistThread extends GetDeezerPlaylistThread {
		@Override
		protected void onPostExecute(DeezerData result) {
			super.onPostExecute(result);

			deezerData = result;

			refresh(result);
		}
	}
}
