/*
 * Loads a track URI into the UPnP manager on a background task and, when autoPlay is set, starts
 * playback right after.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.Track;
import com.renvora.android.upnp.UPNPManager;

public class SetMusicUPNPThread extends AsyncTask<Void, Void, Void> {
	private String uri;
	private Track s;
	private UPNPManager um;
	private boolean autoPlay = false;

	public SetMusicUPNPThread(UPNPManager um, String uri, Track s, boolean autoPlay) {
		this.um = um;
		this.uri =uri;
		this.s = s;
		this.autoPlay = autoPlay;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A null manager makes the task do nothing.
		if(um != null){
			um.setMusicUri(uri, s);

			if(autoPlay){
				um.play();
			}
		}
		return null;
	}
}
