/*
 * Seeks a track through the UPnP manager on a background task.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.Track;
import com.renvora.android.upnp.UPNPManager;

public class SeekMusicUPNPThread extends AsyncTask<Void, Void, Void> {
	private int targetTime;
	private Track track;
	private UPNPManager um;

	public  SeekMusicUPNPThread(UPNPManager um,int targetTimeMillis, Track t){
		this.track = t;
		// Seek receives the target minus the track's position: a 90000 ms target with a position
		// of 30000 gives 60000.
		this.targetTime = targetTimeMillis - t.getTrackPosition();

		this.um = um;
	}

	@Override
	protected Void doInBackground(Void... params) {
		um.seek(targetTime, track);
		return null;
	}
}
