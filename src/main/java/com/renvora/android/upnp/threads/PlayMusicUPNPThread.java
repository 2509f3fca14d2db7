/*
 * Starts playback on the given UPnP manager from a background task, returning no result.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.upnp.UPNPManager;

public class PlayMusicUPNPThread extends AsyncTask<Void, Void, Void> {
	
	private UPNPManager um;
	
	public PlayMusicUPNPThread(UPNPManager um){
		this.um = um;
	}
	@Override
	protected Void doInBackground(Void... params) {
		um.play();
		return null;
	}

}
