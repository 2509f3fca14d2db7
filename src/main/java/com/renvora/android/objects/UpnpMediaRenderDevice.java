/*
 * Represents one UPnP media renderer and drives playback on it through chains of AsyncTask
 * subclasses run on the service's thread pools, or with plain execute() before Honeycomb. update()
 * starts a polling chain in which volume, now-playing JSON, transport state and position run in
 * that order, each task starting the next from its onPostExecute; the position step advances to
 * the next track when the renderer stops reporting a duration. setTrack() picks a delivery path
 * from the track's source: local files are served by an embedded HTTP server started in the
 * constructor, while some remote sources first resolve a stream URL and then hand it to the
 * renderer. Once a renderer set task finishes, the now-playing and playlist JSON is pushed to the
 * device, and equality rests on the name plus host address string.
 */
package com.renvora.android.objects;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.renvora.android.cgi.threads.GetNameThread;
import com.renvora.android.cgi.threads.GetNowPlayingJsonThread;
import com.renvora.android.cgi.threads.GetPlaylistJsonThread;
import com.renvora.android.cgi.threads.SetNowPlayingJsonThread;
import com.renvora.android.cloud.deezer.threads.GetDeezerMp3Thread;
import com.renvora.android.cloud.familystream.threads.GetFamilystreamMp3Thread;
import com.renvora.android.cloud.soundcloud.SoundCloudRedirect;
import com.renvora.android.cloud.soundcloud.threads.GetRedirectUrlThread;
import com.renvora.android.nanohttpd.MusicServerStartThread;
import com.renvora.android.nanohttpd.StackOverflowMp3Server;
import com.renvora.android.objects.json.TrackJsonTranslator;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.upnp.UPNPManager;
import com.renvora.android.upnp.altupnp.SetMusicUPnPAltThread;
import com.renvora.android.upnp.threads.GetCurrentPositionInfoThread;
import com.renvora.android.upnp.threads.GetCurrentUPNPStateThread;
import com.renvora.android.upnp.threads.GetVolumeThread;
import com.renvora.android.upnp.threads.PauseMusicUPNPThread;
import com.renvora.android.upnp.threads.PlayMusicUPNPThread;
import com.renvora.android.upnp.threads.SetMusicUPNPThread;
import com.renvora.android.upnp.threads.SetRadioUPNPThread;
import com.renvora.android.upnp.threads.SetVolumeUPNPThread;
import com.renvora.android.utils.SettingsManager;
import com.renvora.android.utils.ShuffleTracker;
import com.renvora.android.utils.Util;

import java.util.List;

import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

public class UpnpMediaRenderDevice extends MediaRenderDevice {
	
	/**
	 * Host part of the device's descriptor URL, set in setUpnpDevice; the JSON reads and writes
	 * target it, and it is part of toString and therefore of equals and hashCode.
	 */
	private String hostAddress;
    private org.teleal.cling.model.meta.Device upnpDevice;
    private UPNPManager upnpManager;
    /**
     * Only read and written through its accessors; nothing else in this class changes it.
     */
    private int writeCounter;

    /**
     * Server task created once in the constructor; setTrack reuses it for every LOCAL track by
     * changing its file name rather than starting a new server.
     */
    private CustomMusicServerThread cmst;
    /**
     * Filled in when the server task completes on the main thread, so it stays null until then, or
     * for good if startup returned nothing.
     */
    private StackOverflowMp3Server mp3Server;
    private SettingsManager sm;
    private String name;
    private String foundName;
    /**
     * Most recent track given to setTrack; the DEEZER and FAMILYSTREAM callbacks read this field
     * when their result arrives, so they act on whichever track was set last.
     */
    private Track track;
    
    private String deezerToken;
    private String familystreamToken;
    
    /**
     * Elapsed seconds seen at the previous position poll; setTrack resets it to 0, so the
     * end-of-track check cannot fire until a poll of the new track has reported a nonzero
     * position.
     */
    private int lastTrackPos = 0;
    
    public int getWriteCounter() {
		return writeCounter;
	}

	public void setWriteCounter(int writeCounter) {
		this.writeCounter = writeCounter;
	}

    public String getHostAddress() {
		return hostAddress;
	}
	
	public UPNPManager getUpnpManager() {
		return upnpManager;
	}

	public void setUpnpManager(UPNPManager upnpManager) {
		this.upnpManager = upnpManager;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	/**
	 * Reserves a port from the service and starts the server task at once with an empty path and
	 * file name; setTrack points it at real files later. Any exception while starting is printed
	 * and swallowed.
	 */
	public UpnpMediaRenderDevice(RockiMediaService rockiMediaService) {
		super(rockiMediaService);

    	int port = rockiMediaService.getNewPort();

		try {	
			cmst = new CustomMusicServerThread(port, "", "", getCurrentTrack(), true);
			// From Honeycomb on, execute() runs tasks one at a time, so executeOnExecutor sends
			// this one to the service's control pool to run alongside others; older releases
			// already ran execute() in parallel.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				Log.v("EXECUTE CUSTOMMUSICSERVERTHREAD", "TIME: " + System.currentTimeMillis());
				cmst.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
			}
			else {
				cmst.execute();
			}
		}catch(Exception e) {e.printStackTrace();
		}
    }
	
	public org.teleal.cling.model.meta.Device getUpnpDevice() {
		return upnpDevice;
	}

	public void setUpnpDevice(org.teleal.cling.model.meta.Device upnpDevice) {
		// A null device leaves every field unchanged.
		if(upnpDevice != null) {
			this.upnpDevice = upnpDevice;
			setFullName(upnpDevice.getDetails().getFriendlyName());
			
			// For a friendly name containing ROCKI in any letter case, the display name is the
			// segment after the first underscore: "ROCKI_Kitchen_2" splits into
			// ["ROCKI","Kitchen","2"] and gives "Kitchen". A name with no underscore is used
			// whole.
			if(upnpDevice.getDetails().getFriendlyName().toUpperCase().contains("ROCKI")) {
				setRocki(true);
				Log.v(upnpDevice.getDetails().getFriendlyName(), upnpDevice.getDetails().getFriendlyName());
				
				try {
					String[] rockiName = upnpDevice.getDetails().getFriendlyName().split("_");
					
					if (rockiName.length > 1) {
						foundName = rockiName[1];
					}
					else {
						foundName = rockiName[0];
					}
					// Line breaks are stripped from the segment before it is used as the name.
					foundName = foundName.replace("\n", "");
					foundName = foundName.replace("\r", "");
					// An empty segment falls back to the full name with underscores turned into
					// spaces, e.g. "ROCKI__x" splits into ["ROCKI","","x"] and yields "ROCKI  x".
					if (foundName.length() > 0) {
						setName(foundName);
					}
					else {
						setName(upnpDevice.getDetails().getFriendlyName().replace("_", " "));
					}
				}
				catch(ArrayIndexOutOfBoundsException e) {
					setName(upnpDevice.getDetails().getFriendlyName());
				}
			}
			else {
				setName(upnpDevice.getDetails().getFriendlyName());
			}
			
			try {
				// The cast assumes a remote device identity; for any other kind the exception is
				// printed and hostAddress keeps its previous value.
				setHostAddress(((org.teleal.cling.model.meta.RemoteDeviceIdentity) upnpDevice.getIdentity()).getDescriptorURL().getHost());
			}catch(Exception e) {e.printStackTrace();}
		}
	}
	
	private class CustomGetNameThread extends GetNameThread {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			name = result;
		}
	}

	/**
	 * Wraps server startup so that the server built in the background is published to mp3Server on
	 * the main thread.
	 */
	private class CustomMusicServerThread extends MusicServerStartThread {
		private String fileNameTmp;
		private boolean autoPlay;
		private Track track;
		public CustomMusicServerThread(int port, String filePath, String filename, Track track, boolean autoPlay) {
			super(port, filePath);
			this.autoPlay = autoPlay;
			fileNameTmp = filename;
			this.track = track;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.v("ONPREEXECUTE CUSTOMMUSICSERVERTHREAD", "TIME: " + System.currentTimeMillis());
		}

		@Override
		protected void onPostExecute(StackOverflowMp3Server result) {
            // A null result only logs an error; mp3Server is still overwritten with null.
            mp3Server = result;
			if(mp3Server == null)
				Log.e("UPNPMEDIARENDERDEVICE", "Mp3Server is null!");

			Log.v("ONPOSTEXECUTE CUSTOMMUSICSERVERTHREAD", "TIME: " + System.currentTimeMillis());
			super.onPostExecute(result);
		}
	}
	
	/************************************************************************************************************
	 *																											*
	 * Update Methods for UPNP Rockis																			*
	 * 																											*
	 ************************************************************************************************************/

	@SuppressLint("NewApi")
	@Override
	public void update() {
		// Starts only the first step of the polling chain; each later step is launched from the
		// previous step's onPostExecute. Every step uses the update pool, which is kept apart from
		// the control pools used for user commands.
		CustomGetVolumeThread cgvt = new CustomGetVolumeThread(this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			cgvt.executeOnExecutor(rockiMediaService.getCachedUpdateThreadPool());
		}
		else {
			cgvt.execute();
		}
	}
	
	private class CustomPlaylistJsonThread extends GetPlaylistJsonThread{
		@Override
		protected void onPostExecute(List<Track> result) {
			super.onPostExecute(result);
		}	
	}
	
	private class CustomGetVolumeThread extends GetVolumeThread {
		public CustomGetVolumeThread(UpnpMediaRenderDevice device) {
			super(device);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Stores the renderer's volume in the inherited field, then chains to the now-playing
			// request against hostAddress.
			volume = result;

			CustomGetNowPlayingJsonThread cgnpt = new CustomGetNowPlayingJsonThread();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				cgnpt.executeOnExecutor(rockiMediaService.getCachedUpdateThreadPool(), getHostAddress());
			}
			else {
				cgnpt.execute(getHostAddress());
			}
		}
	}
	
	private class CustomGetNowPlayingJsonThread extends GetNowPlayingJsonThread {
		@Override
		protected void onPostExecute(Track playingTrack) {
			// The fetched track is not kept here; this step only chains on to the transport state
			// query.
			super.onPostExecute(playingTrack);
			
			CustomGetCurrentUPNPStateThread cgcust = new CustomGetCurrentUPNPStateThread(UpnpMediaRenderDevice.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				cgcust.executeOnExecutor(rockiMediaService.getCachedUpdateThreadPool());
			} 
			else {
				cgcust.execute();
			}
		}
	}
	
	private class CustomGetCurrentUPNPStateThread extends GetCurrentUPNPStateThread {
		public CustomGetCurrentUPNPStateThread(UpnpMediaRenderDevice device) {
			super(device);
		}

		@Override
		protected void onPostExecute(TransportInfo transportInfo) {
			super.onPostExecute(transportInfo);
			// Maps transport state to paused: PLAYING clears it, while PAUSED_PLAYBACK, STOPPED
			// and NO_MEDIA_PRESENT set it. Any other state, such as TRANSITIONING, or a null info
			// leaves paused unchanged, and the position query still runs in every case.
			if(transportInfo != null) {
				if (transportInfo.getCurrentTransportState() == TransportState.PAUSED_PLAYBACK) {
					paused = true;
				} 
				else if (transportInfo.getCurrentTransportState() == TransportState.PLAYING) {
					paused = false;
				}
				else if (transportInfo.getCurrentTransportState() == TransportState.STOPPED) {
					paused = true;
				}
				else if (transportInfo.getCurrentTransportState() == TransportState.NO_MEDIA_PRESENT) {
					paused = true;
				}
			}
			
			CustomGetCurrentPositionInfoThread cgcpit = new CustomGetCurrentPositionInfoThread(UpnpMediaRenderDevice.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				cgcpit.executeOnExecutor(rockiMediaService.getCachedUpdateThreadPool());
			} 
			else {
				cgcpit.execute();
			}
		}
	}
	
	private class CustomGetCurrentPositionInfoThread extends GetCurrentPositionInfoThread {
		public CustomGetCurrentPositionInfoThread(UpnpMediaRenderDevice device) {
			super(device);
		}

		@Override
		protected void onPostExecute(PositionInfo positionInfo) {
			super.onPostExecute(positionInfo);

			if (positionInfo != null) {

				// Example: the last poll saw 200 s (lastTrackPos 200), the current track is at 200
				// s with a known duration, and now the renderer reports duration 0, so nextTrack
				// runs. The update below then applies to whatever getCurrentTrack returns after
				// the advance, and any exception, such as no current track, ends the poll
				// silently.
				try {
					// The renderer reports no duration after a track that was playing has ended
					if (getCurrentTrack().getTrackPosition() > 0 && lastTrackPos > 0 && getCurrentTrack().getDuration() > 0 && positionInfo.getTrackDurationSeconds() == 0) {
						nextTrack();
					}
					
					// Elapsed seconds are truncated to int, while duration is stored in
					// milliseconds, so 215 s becomes 215000.
					getCurrentTrack().setTrackPosition((int) positionInfo.getTrackElapsedSeconds());
					getCurrentTrack().setRelativeTimePosition(positionInfo.getRelTime());
											
	                // Only a positive duration is written, so a renderer reporting 0 never
	                // replaces a known length.
	                if(positionInfo.getTrackDurationSeconds() > 0)
	                	getCurrentTrack().setTrackDuration(((int) positionInfo.getTrackDurationSeconds())*1000);
	                
	                // Remembered for the end-of-track check on the next poll.
	                lastTrackPos = getCurrentTrack().getTrackPosition();
            	}catch(Exception e) {}
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setVolume(int vol) {
		// Updates the base state first, then sends the level to the renderer; the callback
		// overwrites volume with the task's result, so the stored value ends as whatever the
		// device task returns.
		super.setVolume(vol);
		
		CustomSetVolumeUPNPThread sut = new CustomSetVolumeUPNPThread(vol);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			sut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
		}
		else {
			sut.execute();
		}
	}
	
	private class CustomSetVolumeUPNPThread extends SetVolumeUPNPThread {
		public CustomSetVolumeUPNPThread(int vol) {
			super(upnpManager, vol, rockiMediaService);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			volume = result;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setPaused(boolean paused, boolean showNotification) {
		// Pause or resume goes to the super cached control pool, the same one play and the LOCAL
		// branch of setTrack use; the notification is shown only when asked for.
		super.setPaused(paused, showNotification);
		
		PauseMusicUPNPThread pmut = new PauseMusicUPNPThread(upnpManager, paused);		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			pmut.executeOnExecutor(rockiMediaService.getSuperCachedControlThreadPool());
		}
		else {
			pmut.execute();
		}
		
		if (showNotification)
			rockiMediaService.showNotification(rockiMediaService);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setTrack(Track newTrack, boolean startFromBeginning) {
		Log.e("UPNPMEDIARENDER SETTRACK", "TIME: " + System.currentTimeMillis());
		// Stored before anything else so the DEEZER and FAMILYSTREAM callbacks that arrive later
		// write the resolved URL into this track.
		track = newTrack;
				
		super.setTrack(newTrack, startFromBeginning);
		
		// A null track gets only the base class handling: no renderer command and no notification.
		if (newTrack != null) {
			try {
				lastTrackPos = 0;
								
				// The server task is pointed at the track's file, and a URL built from the local
				// IPv4 address, the server's port and the stored file name is saved on the track
				// before the alternate set task sends it along with the current paused state.
				if(newTrack.getMusicSource() == Track.SOURCE.LOCAL) {
					rockiMediaService.getNewPort();
					cmst.setFileName(newTrack.getData());
					String target = "http://" + Util.getLocalIpv4Address() + ":" + cmst.getPortString() + "/" + cmst.fileNameTmp;
					newTrack.setExternalUrl(target);
					
					try {
						Log.e("Call SetMusicUPnPAltThread", "ALTTHREAD");
    					SetMusicUPnPAltThread smuat = new SetMusicUPnPAltThread(UpnpMediaRenderDevice.this, newTrack, rockiMediaService, upnpManager, isPaused());
    					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    						smuat.executeOnExecutor(rockiMediaService.getSuperCachedControlThreadPool());
    					}
    					else {
    						smuat.execute();
    					}
					}catch(Exception e) {e.printStackTrace();}
				}
				else if(newTrack.getMusicSource() == Track.SOURCE.RADIO) {
					// Radio stations need no resolving; the station's own URL goes straight to the
					// renderer.
					SetRadioUPNPThread srut = new SetRadioUPNPThread(upnpManager, newTrack.getRadioStation().getUrl(), newTrack.getRadioStation(), true);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						srut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
					}
					else {
						srut.execute();
					}
				}
				else if(newTrack.getMusicSource() == Track.SOURCE.SOUNDCLOUD) {		
					// Track data is handed to the redirect resolver, and the resolved location is
					// sent from its callback.
					CustomSoundCloudGetRedirectUrlThread cgrut = new CustomSoundCloudGetRedirectUrlThread();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						cgrut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool(), newTrack.getData());
					}
					else {
						cgrut.execute(newTrack.getData());
					}
				}
				else if(newTrack.getMusicSource() == Track.SOURCE.UPNP) {						
					// For UPNP sources the track data already is a URI the renderer can fetch, so
					// it is sent directly with autoplay on.
					CustomSetMusicUPNPThread csmut = new CustomSetMusicUPNPThread(upnpManager, newTrack.getData(), newTrack, true);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						csmut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
					}
					else {
						csmut.execute();
					}
				}
				else if(newTrack.getMusicSource() == Track.SOURCE.DEEZER) {
					// The token is read from settings on each call, so a changed token applies
					// from the next track. The link combines the track id and token and is fetched
					// on AsyncTask's shared pool rather than the service pools.
					sm = rockiMediaService.getSettingsManager();
					deezerToken = sm.getDeezerToken();
					String trackID = newTrack.getData();
					String deezerLink = "https://deezer.example/getmp3androidsec.php?trackid=" + trackID + "&token=" + deezerToken;
					
					CustomGetDeezerMp3Thread cgdm3t = new CustomGetDeezerMp3Thread();
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						cgdm3t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deezerLink);
					else
						cgdm3t.execute(deezerLink);
				}
				else if(newTrack.getMusicSource() == Track.SOURCE.FAMILYSTREAM) {
					// Same flow as the DEEZER branch, using the FAMILYSTREAM token and link.
					sm = rockiMediaService.getSettingsManager();
					familystreamToken = sm.getFamilystreamToken();
					String trackID = newTrack.getData();
					String familystreamLink = "https://familystream.example:444/getmp3androidsec.php?trackid=" + trackID + "&token=" + familystreamToken;
					
					CustomGetFamilystreamMp3Thread cgfm3t = new CustomGetFamilystreamMp3Thread();
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						cgfm3t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, familystreamLink);
					else
						cgfm3t.execute(familystreamLink);
				}
				
				// Paused is cleared and the notification shown as soon as the request is queued,
				// before the renderer confirms, and also for a source that matches none of the
				// branches above.
				paused = false;
				rockiMediaService.showNotification(rockiMediaService);
			} catch(Exception e) {e.printStackTrace();}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void play() {
		super.play();
		
		// Sent on the same pool as pause so play and pause commands share one executor.
		PlayMusicUPNPThread psmut = new PlayMusicUPNPThread(upnpManager);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			psmut.executeOnExecutor(rockiMediaService.getSuperCachedControlThreadPool());
		}
		else {
			psmut.execute();
		}
		rockiMediaService.showNotification(rockiMediaService);
	}
	
	private class CustomSoundCloudGetRedirectUrlThread extends GetRedirectUrlThread {

		@Override
		protected void onPostExecute(SoundCloudRedirect result) {
			super.onPostExecute(result);
			
			// The resolved location is sent with a new empty Track rather than the one passed to
			// setTrack; a null result sends nothing.
			Track newTrack = new Track();
			if(result != null) {												
				CustomSetMusicUPNPThread csmut = new CustomSetMusicUPNPThread(upnpManager, result.getLocation(), newTrack, true);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					csmut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
				}
				else {
					csmut.execute();
				}
			}
		}
	}
	
	/**
	 * Sends the current track and list to the Rocki's nowplaying.json and playlist.json.
	 */
	@SuppressLint("NewApi")
	public void pushNowPlayingJson() {
		// Serializes the current track and the current list with Gson and posts both to
		// hostAddress; it runs in the background of each CustomSetMusicUPNPThread, so the device's
		// JSON follows those track changes. Any exception is printed and dropped.
		try {
			Gson gson = new Gson();
			String jsonTrack = gson.toJson(TrackJsonTranslator.getJsonFromTrack(getCurrentTrack()));
			
			String jsonPlaylist = gson.toJson(TrackJsonTranslator.convertTracksToJsonPlaylist(getCurrentTracks()));
			
			SetNowPlayingJsonThread snpt = new SetNowPlayingJsonThread();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {						
				snpt.executeOnExecutor(rockiMediaService.getCachedUpdateThreadPool(), getHostAddress(), jsonTrack, jsonPlaylist);
			}
			else {
				snpt.execute(getHostAddress(), jsonTrack, jsonPlaylist);
			}
		}catch(Exception e) {e.printStackTrace();}
	}
	
	private class CustomSetMusicUPNPThread extends SetMusicUPNPThread {
		public CustomSetMusicUPNPThread(UPNPManager manager, String uri, Track track, boolean autoPlay) {
			super(manager, uri, track, autoPlay);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The push runs only after the parent's set call returns, so the JSON describes a
			// track the renderer has already been given.
			super.doInBackground(params);
			pushNowPlayingJson();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v("SETMUSICUPNPTHREAD ONPOSTEXECUTE", "TIME: " + System.currentTimeMillis());
		}
	}
		
	private class CustomGetFamilystreamMp3Thread extends GetFamilystreamMp3Thread {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A null result ends here, so the renderer gets nothing and the track's URL is left
			// alone.
			if (result == null)
				return;
			
			// Replace the https:// scheme with http://
			String newLink = "http://" + result.split("https://")[1];
			track.setExternalUrl(newLink);
							
			CustomSetMusicUPNPThread csmut = new CustomSetMusicUPNPThread(upnpManager, newLink, track, true);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				csmut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
			}
			else {
				csmut.execute();
			}
		}
	}
	
	private class CustomGetDeezerMp3Thread extends GetDeezerMp3Thread {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The external URL is written even when the result is null, but only a non-null URL is
			// sent to the renderer.
			track.setExternalUrl(result);
							
			if(result != null) {
				CustomSetMusicUPNPThread csmut = new CustomSetMusicUPNPThread(upnpManager, result, track, true);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					csmut.executeOnExecutor(rockiMediaService.getCachedControlThreadPool());
				}
				else {
					csmut.execute();
				}
			}
		}
	}

	@Override
    public Track nextTrack() {
        Track t = null;

        // Outside shuffle, the position advances and wraps to 0 past the end: with 5 tracks,
        // position 4 becomes 5 and then 0. The "next" broadcast goes out before setTrack and
        // "track" after it; an empty list changes nothing and returns null.
        if (!isShuffling()) {
            if (getCurrentTracks().size() > 0) {
                curTrackPos++;

                int index = curTrackPos;

                if (index >= getCurrentTracks().size() || index < 0) {
                    index = curTrackPos = 0;
                }
                                
                rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.next");
                
                setTrack(getCurrentTracks().get(index));
                rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");
                
                t = getCurrentTrack();
            }
        } else {
            // The shuffle tracker is built from the current list on first use and told the current
            // song on every call; curTrackPos mirrors its shuffle position, and a null pick leaves
            // the track as it was with no broadcasts.
            if (shuffleTracker == null) shuffleTracker = new ShuffleTracker(getCurrentTracks());
            shuffleTracker.setInitialSong(getCurrentTrack());

            t = shuffleTracker.shuffle();
            curTrackPos = shuffleTracker.getShufflePos();

            if (t != null) {
            	rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.next");
            	setTrack(t);
            	rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");
            	enableShuffling();
            }
        }

        return t;
    }

	@Override
	public Track previousTrack() {
	    Track t = null;

        if (!isShuffling()) {
            // Position moves back and wraps to the last index: with 5 tracks, position 0 becomes
            // -1 and then 4. Without a current track the position still moves, but no track is set
            // and no broadcast is sent.
            if (getCurrentTracks() != null && getCurrentTracks().size() > 0) {
                curTrackPos--;

                int index = curTrackPos;

                if (index < 0) {
                    index = curTrackPos = getCurrentTracks().size() - 1;
                }

                if (getCurrentTrack() != null) {
                	rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.previous");
                	setTrack(getCurrentTracks().get(index));
                    
                	rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");
                }

                t = getCurrentTrack();
            }
        } else {
            // In shuffle mode the tracker supplies the earlier pick; unlike the non-shuffle path,
            // only the "previous" broadcast is sent.
            t = shuffleTracker.getPreviousShuffle(getCurrentTrack());

            if (t != null) {
            	rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.previous");
        		
            	setTrack(t);
            }
        }

        return t;
	}
	
	/************************************************************************************************************
	 *									 				 														*
	 * Other Methods						 																	*
	 * 									 																		*
	 ************************************************************************************************************/
	
	@Override
	public String toString() {
		return getName() + " (" + getHostAddress() + ")";
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		
		// Any object whose toString matches counts as equal, whatever its type, and two devices
		// with the same name and host are equal; hashCode uses the same string, so the two stay
		// consistent.
		return toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

}
