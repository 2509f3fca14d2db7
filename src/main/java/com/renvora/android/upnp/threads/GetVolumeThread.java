package com.renvora.android.upnp.threads;

import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;

public class GetVolumeThread extends AsyncTask<String, Void,Integer>{

	private UpnpMediaRenderDevice d;

	public GetVolumeThread(UpnpMediaRenderDevice d) {
		this.d = d;
	}
	
	/**
	 * The strings passed to execute are ignored; only the device is queried.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		return d.getUpnpManager().getVolume();
	}

}
