/*
 * Lists a media server's content directory on a background task and returns the listing
 * synchronously: an empty first container id selects the root listing, and any other id lists that
 * container. The listener callbacks store the wrapper and set a completion flag, and
 * doInBackground polls that flag until a callback has run, so the task's result is whatever the
 * callback delivered.
 */
package com.renvora.android.upnp.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.renvora.android.objects.MediaServerDevice;
import com.renvora.android.upnp.ContainerItemWrapper;
import com.renvora.android.upnp.listeners.UpnpResultListener;

public class MediaServerListDirectoryThread extends AsyncTask<String,Void,ContainerItemWrapper>{

	private boolean retrievalComplete = false;
	private MediaServerDevice mediaServer;
	private ContainerItemWrapper containerItemWrapper = new ContainerItemWrapper();

	public MediaServerListDirectoryThread(MediaServerDevice d) {
		this.mediaServer = d;
		this.retrievalComplete = false;
	}
	@Override
	protected ContainerItemWrapper doInBackground(String... containerIds) {
		if(containerIds.length != 0){
			if(containerIds[0].length() == 0){
				mediaServer.getUpnpManager().listRootDirectory(new UpnpResultListener(){
					@Override
					public void onContentDirectoryResult(ContainerItemWrapper cdrData) {
						retrievalComplete = true;
						containerItemWrapper = cdrData;	
					}
				});
			}else{
				mediaServer.getUpnpManager().listDirectory(new UpnpResultListener(){
					@Override
					public void onContentDirectoryResult(ContainerItemWrapper cdrData) {
						retrievalComplete = true;
						containerItemWrapper = cdrData;
					}
				},containerIds[0]);
			}
		}
		// Wait for the listener callback to deliver the result
		while (!retrievalComplete){
			if(!retrievalComplete){
				try {
					// Polls every 50 ms; an interrupt is logged and polling continues.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("THREAD","MEDIASERVERLISTDIRECTORYTHREAD");
		return containerItemWrapper;
	}
}
