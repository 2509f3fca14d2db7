/*
 * Binds the Cling Android UPnP service from the media service and reports each device it sees back
 * to that service. doInBackground requests the binding, and onPostExecute shows a toast if binding
 * failed. Once connected, devices already in the registry are replayed, a registry listener
 * forwards later additions and removals, and a handler reruns a search every 10 seconds that
 * clears the remote devices and reports those that did not reappear as removed. unbindService
 * tears this down.
 */
package com.renvora.android.upnp.threads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.renvora.android.service.RockiMediaService;
import com.renvora.android.upnp.DeviceDisplay;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

import java.util.ArrayList;
import java.util.Collection;

public class UPNPScanner extends AsyncTask<Void,Void,Boolean>{

	private RockiMediaService rms;
	private AndroidUpnpService upnpService;
	private Handler repeatSearchHandler;
	private Runnable repeatSearchRunnable;
	private RegistryListener registryListener = new BrowseRegistryListener();
	private boolean skipRemove = false;
	/**
	 * Remote devices seen when the previous periodic search ran; compared against the registry on
	 * the next run to detect silent departures.
	 */
	private Collection<RemoteDevice> lastFound = new ArrayList<RemoteDevice>();

	public UPNPScanner(RockiMediaService rms){
		this.rms = rms;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// This will start the UPnP service if it wasn't already started     
		boolean upnpServiceStarted = 
				rms.bindService(
						new Intent(rms.getApplicationContext(), AndroidUpnpServiceImpl.class),
						serviceConnection,
						Context.BIND_AUTO_CREATE
						);
		// True when bindService accepted the request; the connection itself arrives later through
		// onServiceConnected.
		return upnpServiceStarted;
	}


	/**
	 * Releases the binding made in doInBackground with the same connection object. Android calls
	 * no onServiceDisconnected for an unbind, so the repeated search and the listener stop here.
	 */
	public void unbindService(){
		serviceConnection.onServiceDisconnected(null);
		if (upnpService != null)
			upnpService.getRegistry().removeListener(registryListener);
		rms.unbindService(serviceConnection);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(!result){
			Toast.makeText(rms, "UPNP Service Failed", Toast.LENGTH_LONG).show();
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// upnpService is set before devices are replayed because deviceAdded passes it to the
			// media service.
			upnpService = (AndroidUpnpService) service;

			// Refresh the list with all known devices 

			for (Device device : upnpService.getRegistry().getDevices()) {
				((BrowseRegistryListener) registryListener).deviceAdded(device);
			}	

			// Now add all devices to the list we discover 

			upnpService.getRegistry().addListener(registryListener);

			// Search again every 10 seconds

			repeatSearchHandler = new Handler();
			repeatSearchRunnable = new Runnable(){
				@Override
				public void run() {
					// A device found before the last search that did not answer it went offline
					// unannounced: it is reported removed now.
					for (RemoteDevice device : lastFound)
						if (!upnpService.getRegistry().getRemoteDevices().contains(device))
							((BrowseRegistryListener) registryListener).deviceRemoved(device);
					lastFound = upnpService.getRegistry().getRemoteDevices();
					// The listener is detached while the registry is cleared, so clearing reports
					// no removals; devices that answer the new search are added again.
					upnpService.getRegistry().removeListener(registryListener);
					upnpService.getRegistry().removeAllRemoteDevices();
					upnpService.getRegistry().addListener(registryListener);					
					upnpService.getControlPoint().search();	
					// After onServiceDisconnected nulls the handler and runnable, this check stops
					// rescheduling, which ends the 10-second cycle.
					if(repeatSearchHandler != null && repeatSearchRunnable != null){
						repeatSearchHandler.postDelayed(repeatSearchRunnable, 10000);
					}
				}
			};
			
			// A delay of 0 runs the first clearing and search as soon as the looper gets to it.
			repeatSearchHandler.postDelayed(repeatSearchRunnable, 0);	

		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Also called directly by unbindService with a null component name; removing pending
			// callbacks and nulling both fields stops the repeat search.
			if(repeatSearchHandler != null){
				repeatSearchHandler.removeCallbacks(repeatSearchRunnable);
				repeatSearchHandler = null;
			}
			repeatSearchRunnable = null;
		}
	};


	/**
	 * Turns registry events into calls on the media service; both discovery start and completion
	 * count as added, so a device may be reported twice. Discovery failures report nothing.
	 */
	private class BrowseRegistryListener extends DefaultRegistryListener {

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
			deviceAdded(device);
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex) {
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			deviceAdded(device);               
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			deviceRemoved(device);
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			deviceAdded(device);
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
			deviceRemoved(device);
		}

		/**
		 * Each report wraps the device in a new DeviceDisplay and passes the current upnpService
		 * along.
		 */
		public void deviceAdded(Device device) {
			DeviceDisplay d = new DeviceDisplay(device);
			rms.UPNPDetected(d,upnpService);
		}

		public void deviceRemoved(Device device) {
			DeviceDisplay d = new DeviceDisplay(device);
			rms.UPNPRemoved(d,upnpService);
		}
	}
}
