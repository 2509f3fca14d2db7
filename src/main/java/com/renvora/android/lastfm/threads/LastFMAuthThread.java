/*
 * Gets a Last.fm mobile session off the main thread by logging in with the username and password
 * from the first LastFMSessionInfo and the shared key and secret. It then stores the session on
 * that same object and returns it.
 */
package com.renvora.android.lastfm.threads;

import android.os.AsyncTask;

import com.renvora.android.cloud.lastfm.LastFMSessionInfo;

import de.umass.lastfm.Authenticator;
import de.umass.lastfm.Session;

public class LastFMAuthThread extends AsyncTask<LastFMSessionInfo, Integer, LastFMSessionInfo> {

	@Override
	protected LastFMSessionInfo doInBackground(LastFMSessionInfo... params) {
		LastFMSessionInfo sInfo=null;
		try
		{
			sInfo = params[0];
			Session s = Authenticator.getMobileSession(sInfo.getUsername(), sInfo.getPassword(), 
					LastFMSessionInfo.getKey(), LastFMSessionInfo.getSecret());
			sInfo.setSession(s);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure, including an empty params array, gives null, so a null result means the
			// login failed.
			sInfo=null;
		}
		return sInfo;
	}
	
	@Override
	protected void onPostExecute(LastFMSessionInfo result)
	{
		super.onPostExecute(result);
	}

}
