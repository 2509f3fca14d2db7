/*
 * Sends a SyncPlay action to one renderer from a background task, logs the sync time, and returns
 * the client's reply. The request asks for speed 1 from relative-time position 0, with the current
 * sync time as the presentation time.
 */
package com.renvora.android.upnp.threads.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.upnp.sync.UPNPSyncClient;
import com.renvora.android.utils.Util;

import org.teleal.cling.model.meta.RemoteDeviceIdentity;

public class SyncPlayUPNPThread extends AsyncTask<Void, Void, String> {
	protected UpnpMediaRenderDevice syncDevice;
	private boolean relativeMode = false;
	private boolean up;
	private Context ctx;

	public SyncPlayUPNPThread( UpnpMediaRenderDevice iDevice , Context ctx) {
		syncDevice = iDevice;
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(Void... args) {
		// ReferencePosition 0 is given in REL_TIME units, and ReferencePresentationTime carries
		// the sync time read while the body is built.
		String result = UPNPSyncClient.executeAvTransportPostCommand(
				"http://"+syncDevice.getHostAddress()+":"+((RemoteDeviceIdentity)syncDevice.getUpnpDevice().getIdentity()).getDescriptorURL().getPort(),
				"<?xml version=\"1.0\"?>\r\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\ns:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\r\n<s:Body><u:SyncPlay xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed><ReferencePositionUnits>REL_TIME</ReferencePositionUnits><ReferencePosition>0</ReferencePosition><ReferencePresentationTime>"+Util.getCurSyncTime()+"</ReferencePresentationTime></u:SyncPlay>\r\n</s:Body>\r\n</s:Envelope>"
				, "SyncPlay");	

		// The sync time is read a second time here, after the request has returned, instead of
		// reusing the value placed in the body.
		Log.v("SYNCPLAY", "CurSyncTime: "+Util.getCurSyncTime());
		return result;
	}

}
