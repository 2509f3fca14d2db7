/*
 * Keeps a Last.fm session and sends now-playing and scrobble updates for tracks. The two-argument
 * constructor configures the shared Caller and starts an asynchronous authentication task. That
 * task's completion callback stores the returned session, sets the authenticated flag and tells
 * any registered LoginListener. Until that callback runs with a session, authenticated stays
 * false, and both track methods build their ScrobbleData but send nothing.
 */
package com.renvora.android.cloud.lastfm;

import com.renvora.android.cloud.soundcloud.listeners.LoginListener;
import com.renvora.android.lastfm.threads.LastFMAuthThread;
import com.renvora.android.lastfm.threads.LastFMScrobbleThread;
import com.renvora.android.objects.Track;

import de.umass.lastfm.Caller;
import de.umass.lastfm.scrobble.ScrobbleData;
import de.umass.lastfm.scrobble.ScrobbleResult;

public class LastFMWrapper{
	private final static int MAXREQUESTSPERSECOND = 5;
	
	private boolean authenticated = false;
	private LastFMSessionInfo lastFmSessionInfo = new LastFMSessionInfo();
	private LoginListener loginListener;
	
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	public LastFMWrapper(){
		
	}
	public LastFMWrapper(String username, String password){
		
		lastFmSessionInfo.setUsername(username);
		lastFmSessionInfo.setPassword(password);
		// setup the configuration.		
	    if( !username.equals("null")){
	    	Caller.getInstance().setUserAgent("tst");
	    	Caller.getInstance().setDebugMode(true);
	    	Caller.getInstance().setCache(null);
	    	
	    	
	    	CustomLastFMAuthThread clfat = new CustomLastFMAuthThread();
	    	clfat.execute(lastFmSessionInfo);
	    }
	}
	
	public void setAuthenticated(boolean authenticated){
    	this.authenticated = authenticated;
    }
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	public void setNowPlaying(Track track, boolean chosenByUser)
	{
		// This is seconds since the epoch. The track duration is likewise divided by 1000, so
		// 215000 becomes 215.
		int now = (int)( System.currentTimeMillis() / 1000 );
		ScrobbleData sd = new ScrobbleData();
		sd.setArtist(track.getArtist().getArtistName());
		sd.setTrack(track.getTitle());
		sd.setDuration(track.getDuration() / 1000);
		sd.setChosenByUser(true);
		sd.setTimestamp(now);
		if(authenticated){
			CustomLastFMScrobbleThread clfst = new CustomLastFMScrobbleThread();
			clfst.setSession(lastFmSessionInfo.getSession());
			// Only this path sets the now-playing flag on the task; scrobbleTrack sends the same
			// data without it.
			clfst.setNowPlaying(true);
			clfst.execute(sd);
		}
	}
	
	public void scrobbleTrack(Track track, boolean chosenByUser)
	{
		int now = (int)( System.currentTimeMillis() / 1000 );
		ScrobbleData sd = new ScrobbleData();
		sd.setArtist(track.getArtist().getArtistName());
		sd.setTrack(track.getTitle());
		sd.setDuration(track.getDuration() / 1000);
		sd.setChosenByUser(true);
		sd.setTimestamp(now);
		if(authenticated){
			CustomLastFMScrobbleThread clfst = new CustomLastFMScrobbleThread();
			clfst.setSession(lastFmSessionInfo.getSession());
			clfst.execute(sd);
		}
	}
	
	private class CustomLastFMAuthThread extends LastFMAuthThread
	{
		@Override
		protected void onPostExecute(LastFMSessionInfo result) {
			super.onPostExecute(result);
			if(result != null)
			{
				lastFmSessionInfo = result;
				if(lastFmSessionInfo.getSession()!= null ){
					// The flag is set before loginSuccess, so the listener already sees the
					// wrapper as authenticated.
					authenticated = true;
					if(loginListener != null)
						loginListener.loginSuccess();
					authenticated = true;
				}
				else
				{
					if(loginListener != null)
						loginListener.loginFail();
					authenticated = false;
				}		
			}
			else
				authenticated = false;
		}
	}
	
	private class CustomLastFMScrobbleThread extends LastFMScrobbleThread{
		@Override
		protected void onPostExecute(ScrobbleResult result) {
			super.onPostExecute(result);
		}
	}
}
