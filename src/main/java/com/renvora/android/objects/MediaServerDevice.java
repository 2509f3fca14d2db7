/*
 * Pairs a cling Device with the UPNPManager it was found by and adds an id, a name and active and
 * alive flags; every field has a plain getter and setter.
 */
package com.renvora.android.objects;

import com.renvora.android.upnp.UPNPManager;

/**
 * A UPnP MediaServer seen on the LAN, browsed through its UPNPManager.
 */
public class MediaServerDevice {

	private String id = "";
	private String name = "";
	private boolean active = false;
	private boolean alive = true;

	private org.teleal.cling.model.meta.Device upnpDevice;
	private UPNPManager upnpManager;

	/**
	 * Sets only the device and manager; id and name stay empty strings, active stays false and
	 * alive stays true until the setters change them.
	 */
	public MediaServerDevice(UPNPManager um, org.teleal.cling.model.meta.Device d) {
		this.upnpManager = um;
		this.upnpDevice = d;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public org.teleal.cling.model.meta.Device getUpnpDevice() {
		return upnpDevice;
	}

	public void setUpnpDevice(org.teleal.cling.model.meta.Device upnpDevice) {
		this.upnpDevice = upnpDevice;
	}

	public UPNPManager getUpnpManager() {
		return upnpManager;
	}

	public void setUpnpManager(UPNPManager upnpManager) {
		this.upnpManager = upnpManager;
	}

}
