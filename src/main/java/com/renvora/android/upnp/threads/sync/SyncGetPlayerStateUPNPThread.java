/*
 * Runs the AVTransport getPlayerState SOAP action against one renderer on a background thread and
 * returns the sync client's string reply as the task result.
 */
package com.renvora.android.upnp.threads.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.upnp.sync.UPNPSyncClient;

import org.teleal.cling.model.meta.RemoteDeviceIdentity;

public class SyncGetPlayerStateUPNPThread extends AsyncTask<Void, Void, String> {
	protected UpnpMediaRenderDevice syncDevice;
	private Context ctx;

	public SyncGetPlayerStateUPNPThread(UpnpMediaRenderDevice iDevice, Context ctx) {
		syncDevice = iDevice;
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(Void... args) {
		// The base URL is the device's host address with the port taken from its descriptor URL.
		// The cast requires a remote device identity; any other identity type throws
		// ClassCastException. InstanceID is fixed at 0.
		return UPNPSyncClient.executeAvTransportPostCommand(
				"http://"+syncDevice.getHostAddress()+":"+((RemoteDeviceIdentity)syncDevice.getUpnpDevice().getIdentity()).getDescriptorURL().getPort(),
				"<?xml version=\"1.0\"?>\r\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\ns:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\r\n<s:Body><u:getPlayerState xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID></u:getPlayerState>\r\n</s:Body>\r\n</s:Envelope>",
				"getPlayerState");	
	}

}
