/*
 * Fetches the media renderer's transport info through its UPnP manager off the main thread and
 * passes the result to onPostExecute, which does nothing beyond the superclass call.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;

import org.teleal.cling.support.model.TransportInfo;

public class GetCurrentUPNPStateThread extends AsyncTask<Void, Void, TransportInfo>{

	private UpnpMediaRenderDevice d;

	public GetCurrentUPNPStateThread(UpnpMediaRenderDevice d) {
		this.d = d;
	}
	
	@Override
	protected TransportInfo doInBackground(Void... params) {
		return d.getUpnpManager().getTransportInfo();
	}
	
	@Override
	protected void onPostExecute(TransportInfo transportInfo) {
		super.onPostExecute(transportInfo);
	}

}
