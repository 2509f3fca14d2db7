/*
 * Asks the UPnP manager, from a background task, to broadcast the currently playing song; nothing
 * is returned to the caller.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.upnp.UPNPManager;

public class RequestBroadcastCurrentPlayingSongUPNPThread extends AsyncTask<Void, Void, Void> {
	private UPNPManager um;

	public  RequestBroadcastCurrentPlayingSongUPNPThread(UPNPManager um){
		this.um = um;
	}

	@Override
	protected Void doInBackground(Void... params) {
		um.requestCurrentSongBroadcast();
		return null;
	}
}
