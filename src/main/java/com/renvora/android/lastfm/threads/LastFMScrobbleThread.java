/*
 * Sends one track to Last.fm off the main thread, either as a now-playing update or as a scrobble,
 * as the nowPlaying flag selects.
 */
package com.renvora.android.lastfm.threads;

import android.os.AsyncTask;

import de.umass.lastfm.Session;
import de.umass.lastfm.Track;
import de.umass.lastfm.scrobble.ScrobbleData;
import de.umass.lastfm.scrobble.ScrobbleResult;

public class LastFMScrobbleThread extends AsyncTask<ScrobbleData,Integer, ScrobbleResult> {

	private Session s;
	private boolean nowPlaying=false;
	public void setSession(Session session)
	{
		s=session;
	}
	public boolean isNowPlaying() {
		return nowPlaying;
	}
	public void setNowPlaying(boolean nowPlaying) {
		this.nowPlaying = nowPlaying;
	}

	@Override
	protected ScrobbleResult doInBackground(ScrobbleData... sdArray) {
		ScrobbleData sd=sdArray[0];
		ScrobbleResult result;
		// Call setSession and setNowPlaying before execute, because both fields are read here.
		// Only the first ScrobbleData is sent.
		if(nowPlaying)
			result=Track.updateNowPlaying(sd, s);
		else
			result=Track.scrobble(sd, s);
		// Counts as success only when Last.fm accepted the data and did not ignore it. The result
		// is returned either way.
		System.out.println("ok: " + (result.isSuccessful() && !result.isIgnored()));
		return result;
	}
	
}
