package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;

public class GetVolumeThread extends AsyncTask<String, Void,Integer>{

	private UpnpMediaRenderDevice d;

	public GetVolumeThread(UpnpMediaRenderDevice d) {
		this.d = d;
	}
	
	/**
	 * The filter strings passed to execute are ignored; only the device is queried.
	 */
	@Override
	protected Integer doInBackground(String... filters) {
		return d.getUpnpManager().getVolume();
	}

}
