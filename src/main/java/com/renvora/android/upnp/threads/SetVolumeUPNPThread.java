/*
 * Changes a renderer's volume on a background task, either to an absolute level or relatively up
 * or down, and returns the volume the manager reports.
 */
package com.renvora.android.upnp.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.upnp.UPNPManager;

public class SetVolumeUPNPThread extends AsyncTask<Void, Void, Integer> {
	private UPNPManager um;
	private int volume;
	private Context ctx;
	/**
	 * relativeMode is set only by the boolean constructor and picks which setVolume overload runs;
	 * the other mode's field is ignored.
	 */
	private boolean up,relativeMode = false;

	public SetVolumeUPNPThread(UPNPManager um, int vol, Context ctx) {
		this.um = um;
		this.volume = vol;
		this.ctx = ctx;
	}

	public SetVolumeUPNPThread(UPNPManager um, boolean up, Context ctx) {
		this.um = um;
		this.up = up;
		this.ctx = ctx;
		this.relativeMode = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int vol;
		if(relativeMode){
			vol = um.setVolume(up, ctx);
		}else{
			vol = um.setVolume(volume, ctx);
		}
		return vol;
	}


	@Override
	protected void onPostExecute(Integer result) {
		
	}
}
