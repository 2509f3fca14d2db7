/*
 * Loads a radio station's stream URI into the UPnP manager on a background task, then starts
 * playback if autoPlay was requested.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.radio.RadioStation;
import com.renvora.android.upnp.UPNPManager;

public class SetRadioUPNPThread extends AsyncTask<Void, Void, Void> {
	private String uri;
	private RadioStation rs;
	private UPNPManager um;
	private boolean autoPlay = false;

	public SetRadioUPNPThread(UPNPManager um, String uri, RadioStation rs, boolean autoPlay) {
		this.um = um;
		this.uri =uri;
		this.rs = rs;
		this.autoPlay = autoPlay;
	}
	@Override
	protected Void doInBackground(Void... params) {
		um.setRadioUri(uri,rs);	
		// Play is issued only after the URI call returns.
		if(autoPlay){
			um.play();
		}
		return null;
	}
}
