/*
 * Holds the playback state of one output device (volume, pause, repeat and shuffle flags, the
 * track list and the current track) and drives Last.fm scrobbling from that state. setTrack, play
 * and the pause methods steer a single java.util.Timer. A new track starts a countdown to half its
 * duration, pausing stores the position reached and cancels the countdown, and playing again
 * reschedules it for the time left. When the countdown fires on the timer's thread, the track is
 * scrobbled through the service's LastFM object and the timer is cancelled. nextTrack and
 * previousTrack return null here.
 */
package com.renvora.android.objects;

import com.renvora.android.service.RockiMediaService;
import com.renvora.android.utils.ShuffleTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaRenderDevice {

	protected String id = "";


	private String name = "";
	private String icon = "";
	protected boolean paused = false;
	protected boolean alive = true;
	protected int volume;
	
	private boolean lastFMScrobble = false;
	protected int curTrackPos = 0; // controls the current position, or track, in the song or list of songs
	private boolean shuffling = false;
	private boolean repeat = false;
	private Boolean active = false;
	protected boolean local = false; // If device is local or not
	protected boolean rocki = false;
	
	protected Track currentTrack = new Track();
	private List<Track> currentTracks = new ArrayList<Track>();

	
	private String fullName = "";
	
	protected RockiMediaService rockiMediaService;
	
	public MediaRenderDevice(RockiMediaService rms){
		this.rockiMediaService = rms;
	}
	
	public int getCurTrackPos() {
		return curTrackPos;
	}

	public void setCurTrackPos(int curTrackPos) {
		this.curTrackPos = curTrackPos;
	}
	
	public boolean isLastFMScrobbleEnabled() {
		return lastFMScrobble;
	}

	public void setLastFMScrobble(boolean lastFMScrobble) {
		this.lastFMScrobble = lastFMScrobble;
	}
	
	public boolean isShuffling() {
		return shuffling;
	}

	public void setShuffling(boolean shuffle) {
		this.shuffling = shuffle;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	// Go to the next track. return null if there is not any :)
	protected Track nextTrack() {
		return null;
	}
	
	// Go back to the previous track. return null is there is not any :).
	protected Track previousTrack() {
		return null;
	}
	
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
	
	public boolean isLocal() {
		return local;
	}

	protected void update()
	{
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int vol) {
		volume = vol;
	}
	
	public RockiMediaService getRockiMediaService()
	{
		return rockiMediaService;
	}
	
	/**
	 * Unlike pause, this stops the scrobbling countdown on pausing even when scrobbling is off.
	 */
	public void setPaused(boolean paused, boolean showNotification)
	{
		this.paused = paused;
		if (paused) {
			// pause scrobbling
			pauseScrobblingTimer();
		}
	}
	
	public boolean isPaused() {
		return paused;
	}

	public Track getCurrentTrack()
	{
		return currentTrack;
	}
	
	public List<Track> getCurrentTracks() {
		return currentTracks;
	}
	
	public void setCurrentTrack(Track t)
	{
		currentTrack = t;
	}
	
	public void setCurrentTracks(List<Track> currentTracks) 
	{
		// A new ShuffleTracker is built for each new list, so earlier shuffle state is dropped.
		// shuffleTracker stays null until this has been called once.
		if (shuffleTracker == null || currentTracks != this.currentTracks)
			shuffleTracker = new ShuffleTracker(currentTracks);
		this.currentTracks = currentTracks;
	}
	
	/**
	 * Whenever scrobbling is on, the countdown is stopped and the track position stored, for
	 * either value of paused; play is what schedules it again.
	 */
	public void pause(boolean paused)
	{
		this.paused = paused;
		if (lastFMScrobble)
			pauseScrobblingTimer();
	}
	
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	private String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	protected String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void play()
	{
		// Same track as the countdown and a position at or past the stored one: resume with only
		// the time left to the halfway point. Same track but a position before the stored mark:
		// restart the full half-duration countdown with the stored mark cleared. A different track
		// changes no timer here.
		if (lastFMScrobble && getCurrentTrack().getId() == curScrobbleId && getCurrentTrack().getTrackPosition() >= scrobblingTimerIndex) {
			resumeScrobblingTimer();
		} else if (lastFMScrobble && getCurrentTrack().getId() == curScrobbleId){
			scrobblingTimerIndex = 0;
			startScrobblingTimer(getCurrentTrack().getDuration()/2);
		}
		paused = false;
	}

	public void setTrack(Track t, boolean playFromBeginning)
	{
		// The reset changes the caller's Track object itself, so its stored position is lost.
		if (playFromBeginning)
			t.setTrackPosition(0);
		currentTrack = t;
		
		// A countdown starts only when the id differs from the one being timed, so setting the
		// same track again keeps its running countdown; the now-playing update below is still sent
		// every time.
		if (lastFMScrobble && getCurrentTrack().getId() != curScrobbleId) {
			scrobblingTimerIndex = 0;
			stopScrobblingTimer();
			startScrobblingTimer(getCurrentTrack().getDuration()/2);
		}
		
		if (this.lastFMScrobble) {
			this.rockiMediaService.getLastFM().setNowPlaying(getCurrentTrack(), true);
		}
	}
	
	public void setTrack(Track t) 
	{
		setTrack(t, true);
	}
	
	
	public void enableRepeat() {
		repeat = true;
		if (this.rockiMediaService != null)
			this.rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.repeaton");
	}

	public void disableRepeat() {
		repeat = false;
		this.rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.repeatoff");
	}
	
	public void enableShuffling() {
		shuffling = true;
		// Hands the playing track to the tracker as its initial song; before setCurrentTracks has
		// run once the tracker is null and nothing is handed over.
		if (getCurrentTrack() != null && shuffleTracker != null)
			shuffleTracker.setInitialSong(getCurrentTrack());
	}

	public void disableShuffling() {
		shuffling = false;
	}
	
	protected ShuffleTracker shuffleTracker;
	
	//Last FM
	
	private int curScrobbleId;
	/**
	 * Track position stored on pause; play compares the current position with it, and
	 * resumeScrobblingTimer subtracts it from half the duration.
	 */
	int scrobblingTimerIndex;
	private Timer lastFMTimer = new Timer();
	private Track lastScrobbled = null;
	
	public Track getLastScrobbleSong() {
		return lastScrobbled;
	}
	
	
	public boolean isRocki() {
		return rocki;
	}

	protected void setRocki(boolean rocki) {
		this.rocki = rocki;
	}
	
	public String getFullName() {
		return fullName;
	}


	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	private void pauseScrobblingTimer() {
		scrobblingTimerIndex = getCurrentTrack().getTrackPosition();
		stopScrobblingTimer();
	}
	
	private void resumeScrobblingTimer() {
		// Example: duration 200000 and stored position 40000 give 100000 - 40000 = 60000 before
		// the scrobble fires. A result of zero or less schedules nothing, and the pause has
		// already cancelled the old timer.
		int startScrobblingAt = getCurrentTrack().getDuration()/2-scrobblingTimerIndex;
		if (startScrobblingAt > 0) {
			if (lastFMTimer != null)
				lastFMTimer.cancel();
			lastFMTimer = new Timer();
			lastFMTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					scrobbleTimerMethod();
				}
			}, startScrobblingAt, startScrobblingAt);
		}
	}
	
	private void stopScrobblingTimer() {
		lastFMTimer.cancel();
	}
	
	private void startScrobblingTimer(final int interval) {
		curScrobbleId = getCurrentTrack().getId();
		// A cancelled Timer cannot schedule again, so a new one is made. Cancelling first keeps
		// only one timer running. A track of no known length (a radio station, duration 0) gets
		// no scrobble.
		lastFMTimer.cancel();
		lastFMTimer = new Timer();
		if (interval <= 0)
			return;
		lastFMTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				scrobbleTimerMethod();
			}
		}, interval, interval);
	}
	
	/**
	 * Runs on the Timer's own thread. The id checks skip a countdown whose track has since been
	 * replaced, and skip tracks with id 0. Cancelling after a scrobble ends the repeating
	 * schedule, so a matching track is scrobbled once per countdown.
	 */
	private void scrobbleTimerMethod() {
		if (getCurrentTrack().getId() == curScrobbleId && getCurrentTrack().getId() != 0) {
			rockiMediaService.getLastFM().scrobbleTrack(getCurrentTrack(), true);
			lastScrobbled = getCurrentTrack();
			lastFMTimer.cancel();
		}
	}
	
}
