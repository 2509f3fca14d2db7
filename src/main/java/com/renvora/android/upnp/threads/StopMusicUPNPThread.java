/*
 * Stops playback on the given media render device through its UPnP manager from a background task,
 * returning nothing.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;

public class StopMusicUPNPThread extends AsyncTask<Void, Void, Void> {

	protected UpnpMediaRenderDevice umrd;

	public  StopMusicUPNPThread(UpnpMediaRenderDevice umrd){		
		this.umrd = umrd;
	}
	
	@Override
	protected Void doInBackground(Void... params) {		
		umrd.getUpnpManager().stopPlayBack();				
		return null;
	}
}
