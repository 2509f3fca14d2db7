/*
 * Plays tracks on this device through one Android MediaPlayer, on top of MediaRenderDevice's track
 * list, position and pause state. setTrack loads a track according to its source. Local,
 * SoundCloud and UPnP data are prepared at once. Deezer and Familystream addresses are fetched by
 * background tasks whose completion reloads the player, and radio goes to its own task. nextTrack
 * and previousTrack step curTrackPos or the ShuffleTracker and broadcast local messages around
 * each change. update polls the player into paused and the track position.
 */
package com.renvora.android.objects;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.renvora.android.cloud.deezer.threads.GetDeezerMp3Thread;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamMp3Thread;
import com.renvora.android.radio.threads.SetRadioStationMediaPlayerThread;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.utils.ShuffleTracker;

import java.io.IOException;

/**
* This is the wrapper class containing all media render device functionality.
* When a local device is selected, this class is instantiated. 
* @see MediaRenderDevice
*/

@SuppressLint("NewApi")
public class LocalMediaRenderDevice extends MediaRenderDevice {
	
	/**
	 * Created once in the constructor and reused for every track. Each load calls stop() and
	 * reset() to return it to the idle state that setDataSource requires.
	 */
	private MediaPlayer mediaPlayer;
	private SettingsManager sm;
	/**
	 * Read again from the service's SettingsManager on every Deezer or Familystream load, so a
	 * changed token applies to the next track.
	 */
	private String deezerToken, familystreamToken;

	/**
	 * The fixed id "0" and the local flag mark this as the device's own renderer. The name is the
	 * hardware model with " (local)" appended.
	 */
	public LocalMediaRenderDevice(RockiMediaService rms) {
		super(rms);
		setName(Build.MODEL + " (local)");
		setFullName(getName());
		setId("0");
		mediaPlayer = new MediaPlayer();
		local = true;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	@Override
	public void update() {
		super.update();
		
		try {
			if(mediaPlayer != null && getCurrentTrack() != null) {		
				if(mediaPlayer.isPlaying()) {
					paused = false;
				} else {
					paused = true;
				}

				// A paused player with a nonzero position still stores 0, so the stored position
				// is nonzero only while playing.
				if(mediaPlayer.getCurrentPosition() > 0)
				{
					if(mediaPlayer.isPlaying()) {
						getCurrentTrack().setTrackPosition(mediaPlayer.getCurrentPosition() / 1000);
					}
					else {
						getCurrentTrack().setTrackPosition(0);
					}
				}
				else {
					getCurrentTrack().setTrackPosition(0);
				}
			}
			else {
				paused = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			paused = true;
			getCurrentTrack().setTrackPosition(0);
		} catch (IllegalStateException e) {
			paused = true;
			getCurrentTrack().setTrackPosition(0);
			e.printStackTrace();
		} catch (Exception e) {
			paused = true;
			getCurrentTrack().setTrackPosition(0);
			e.printStackTrace();
		}
	}
	
	@Override
	public Track nextTrack() {
		Track s = null;
	
		// In linear mode, curTrackPos steps forward and wraps. With 5 tracks, position 4 becomes 5
		// and then 0.
		if(!isShuffling()) {
			if(getCurrentTracks().size() > 0) {
				curTrackPos++;
				
				int index = curTrackPos;
				
				// Wrap around to the first track when out of range
				if(index >= getCurrentTracks().size() || index < 0) {
					index = curTrackPos = 0;
				}
			
				// "next" is broadcast before the switch and "track" after it, so listeners get one
				// message on each side of the change.
				rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.next");
				setTrack(getCurrentTracks().get(index));
				rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");

				// Set current track
				s = getCurrentTrack();
			}
		} else {
			if(getCurrentTracks().size() > 0) {
				// The tracker is built from the track list current at the first shuffled step and
				// is kept for later steps.
				if (shuffleTracker == null) shuffleTracker = new ShuffleTracker(getCurrentTracks());
				shuffleTracker.setInitialSong(getCurrentTrack());
				s = shuffleTracker.shuffle();
				// curTrackPos is kept in step with the tracker's position.
				curTrackPos = shuffleTracker.getShufflePos();
				
				if(s!=null) {
					rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.next");
					this.setTrack(s);
					enableShuffling();
				}
			
				// The notification is refreshed even when shuffle returned no track.
				rockiMediaService.showNotification(rockiMediaService);
			}
		}
		
		return s;
	}
	
	@Override
	public Track previousTrack() {
		Track s = null;
		
		if(!isShuffling()) {
			if(getCurrentTracks() != null && getCurrentTracks().size() > 0) {
				// Steps back and wraps. From position 0 the value becomes -1 and then size-1, the
				// last track.
				curTrackPos--;
				
				int index = curTrackPos;	
				
				if(index < 0) {
					index = curTrackPos = getCurrentTracks().size()-1;
				}
				
				// The track is switched only when one is already set, but the current track is
				// returned either way.
				if(getCurrentTrack() != null) {
					rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.previous");
					setTrack(getCurrentTracks().get(index));
					rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");
				}	
				s = getCurrentTrack();
			}
		} else {
			// Shuffle mode uses the tracker created by a shuffled nextTrack and asks it for the
			// previous shuffled track relative to the current one.
			s = shuffleTracker.getPreviousShuffle(getCurrentTrack());
			if(s!=null){ 
				rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.previous");
				this.setTrack(s);
			}
			rockiMediaService.showNotification(rockiMediaService);
		}
	
		return s;
	}
	
	@Override
	public void setPaused(boolean pausedState, boolean showNotification) {
		super.setPaused(pausedState, showNotification);
		
		if(showNotification && rockiMediaService != null) {
			rockiMediaService.showNotification(rockiMediaService);
		}

		// Only pausing touches the player here. Resuming is left to play(), which calls start().
		if(pausedState) {
			mediaPlayer.pause();
		}
	}
	
	@Override 
	public void play() {
		super.play();
		
		if(rockiMediaService != null) {
			rockiMediaService.showNotification(rockiMediaService);
		}
		
		mediaPlayer.start();
	}
	
	@Override
	public void setTrack(final Track s, boolean startFromBeginning) {
		super.setTrack(s, startFromBeginning);
		
		Log.e("LOCALMEDIARENDERER", "SET TRACK: " + s.getTitle());
		
		// These sources carry directly playable data, so they are prepared on the calling thread,
		// and prepare() blocks until the player is ready.
		if(s.getMusicSource() == Track.SOURCE.LOCAL || s.getMusicSource() == Track.SOURCE.SOUNDCLOUD || s.getMusicSource() == Track.SOURCE.UPNP) {
			mediaPlayer.stop();
			mediaPlayer.reset();

			try {
				mediaPlayer.setDataSource(s.getData());
				mediaPlayer.prepare();
				// Each completed track advances through nextTrack, so playback continues through
				// the list or the shuffle order.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						nextTrack();
					}
				});
			} catch (IllegalArgumentException e) {
				// Any load failure returns before play(), leaving the player reset with no data
				// source.
				e.printStackTrace();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		// For Deezer and Familystream, getData() holds a track id. The id and the stored token
		// form the request the fetch task sends, and the player is loaded in its onPostExecute.
		if(s.getMusicSource() == Track.SOURCE.DEEZER) {
			sm = rockiMediaService.getSettingsManager();
			deezerToken = sm.getDeezerToken();								
			
			String trackID = s.getData();
			Log.v(trackID, trackID);
			
			String deezerLink = "https://deezer.streamhost.example/getmp3androidsec.php?trackid="+trackID+"&token="+deezerToken;
			
			CustomGetDeezerMp3Thread cgdm3t = new CustomGetDeezerMp3Thread();
			
			// From Honeycomb on, execute() runs tasks one at a time on a shared thread, so the
			// thread pool lets this fetch run alongside other tasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cgdm3t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deezerLink);
			} else {
				cgdm3t.execute(deezerLink);
			}	
		}
		
		if(s.getMusicSource() == Track.SOURCE.FAMILYSTREAM) {
			sm = rockiMediaService.getSettingsManager();
			familystreamToken = sm.getFamilystreamToken();								
			
			String trackID = s.getData();
			String familystreamLink = "https://familystream.streamhost.example:444/getmp3androidsec.php?trackid="+trackID+"&token="+familystreamToken;
			
			CustomGetFamilystreamMp3Thread cgfm3t = new CustomGetFamilystreamMp3Thread();
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cgfm3t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, familystreamLink);
			} else {
				cgfm3t.execute(familystreamLink);
			}	
		}
		
		if(s.getMusicSource() == Track.SOURCE.RADIO) {
			// Radio hands the shared player and the station to SetRadioStationMediaPlayerThread.
			SetRadioStationMediaPlayerThread srsmp = new SetRadioStationMediaPlayerThread(s.getRadioStation(), mediaPlayer);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				srsmp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				srsmp.execute();
			}
		}
		
		// play() runs for every source, including those still being fetched. The fetch tasks call
		// play() again once their player is prepared.
		play();
	}
	
	/**
	 * Custom onPostExecute impl
	 *
	 */
	private class CustomGetDeezerMp3Thread extends GetDeezerMp3Thread {
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread. The player is stopped and reset before the
			// null check, so a failed lookup still ends the previous track.
			super.onPostExecute(result);
			mediaPlayer.stop();
			mediaPlayer.reset();
			// No stream address was found: the player stays stopped.
			if (result == null)
				return;

			try {
				mediaPlayer.setDataSource(result);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						nextTrack();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			play();
		}
	}
	
	/**
	 * Custom onPostExecute impl
	 *
	 */
	private class CustomGetFamilystreamMp3Thread extends GetFamilystreamMp3Thread {
		
		@Override
		protected void onPostExecute(final String result) {
			// Same reload path as the Deezer task, applied to the Familystream address.
			super.onPostExecute(result);
			mediaPlayer.stop();
			mediaPlayer.reset();
			// No stream address was found: the player stays stopped.
			if (result == null)
				return;

			try {
				mediaPlayer.setDataSource(result);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						nextTrack();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			play();
		}
	}
}
