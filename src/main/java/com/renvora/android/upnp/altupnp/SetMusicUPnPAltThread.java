package com.renvora.android.upnp.altupnp;

import com.renvora.android.objects.Track;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.upnp.UPNPManager;
import com.renvora.android.upnp.threads.SetMusicUPNPThread;

/**
 * Sets a Rocki's AVTransport to a phone track served by the local mp3 server (the track's
 * external URL), plays it unless the device is paused, then pushes the now-playing and playlist
 * JSON to the Rocki.
 */
public class SetMusicUPnPAltThread extends SetMusicUPNPThread {

	private UpnpMediaRenderDevice device;

	public SetMusicUPnPAltThread(UpnpMediaRenderDevice dev, Track t, RockiMediaService rms, UPNPManager um, boolean paused) {
		super(um, t.getExternalUrl(), t, !paused);
		this.device = dev;
	}

	@Override
	protected Void doInBackground(Void... params) {
		super.doInBackground(params);
		device.pushNowPlayingJson();
		return null;
	}

}
