/*
 * Asks the media renderer's UPnP manager for playback position info on a background task; the
 * result reaches onPostExecute, which only hands it to the superclass.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;

import org.teleal.cling.support.model.PositionInfo;

public class GetCurrentPositionInfoThread extends AsyncTask<Void, Void, PositionInfo> {

	
	private UpnpMediaRenderDevice d;

	public GetCurrentPositionInfoThread(UpnpMediaRenderDevice d) {
		this.d = d;
	}
	
	@Override
	protected PositionInfo doInBackground(Void... params) {
		return d.getUpnpManager().getPositionInfo();
	}
	
	@Override
	protected void onPostExecute(PositionInfo p) {
		super.onPostExecute(p);
	}

}
