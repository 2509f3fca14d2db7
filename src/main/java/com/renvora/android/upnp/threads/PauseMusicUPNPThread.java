/*
 * Pauses or resumes a renderer from a background task: the constructor's flag picks pausing when
 * true and playing when false, and each is logged after the call.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.renvora.android.upnp.UPNPManager;

public class PauseMusicUPNPThread extends AsyncTask<Void, Void, Void> {

	private boolean pause;
	private UPNPManager um;

	public PauseMusicUPNPThread(UPNPManager um, boolean pause) {
		this.um = um;
		this.pause = pause;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(pause){
			um.pausePlayBack();
			Log.e("PAUSE FIRED","PAUSE FIRED");
		}else{
			um.play();
			Log.e("PLAY FIRED","PLAY FIRED");
		}
		return null;
	}
}
