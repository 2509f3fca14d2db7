/*
 * Sends a SyncPause action to one renderer from a background task, with PauseTime set to the
 * current sync time. The string reply from the sync client becomes the task result.
 */
package com.renvora.android.upnp.threads.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.upnp.sync.UPNPSyncClient;
import com.renvora.android.utils.Util;

import org.teleal.cling.model.meta.RemoteDeviceIdentity;

public class SyncPauseUPNPThread extends AsyncTask<Void, Void, String> {
	protected UpnpMediaRenderDevice syncDevice;
	private boolean relativeMode = false;
	private boolean up;
	private Context ctx;

	public SyncPauseUPNPThread( UpnpMediaRenderDevice iDevice , Context ctx) {
		syncDevice = iDevice;
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(Void... args) {
		// The address is built as in the other sync tasks: host plus descriptor URL port.
		// Util.getCurSyncTime() is read when doInBackground builds the body on the worker thread,
		// not when the task is constructed.
		return UPNPSyncClient.executeAvTransportPostCommand(
				"http://"+syncDevice.getHostAddress()+":"+((RemoteDeviceIdentity)syncDevice.getUpnpDevice().getIdentity()).getDescriptorURL().getPort(),
				"<?xml version=\"1.0\"?>\r\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\ns:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\r\n<s:Body><u:SyncPause xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><PauseTime>"+Util.getCurSyncTime()+"</PauseTime></u:SyncPause>\r\n</s:Body>\r\n</s:Envelope>"
				, "SyncPause");	
	}

}
