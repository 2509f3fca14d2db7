package com.renvora.android.upnp;

import org.teleal.cling.model.meta.Device;

/**
 * One UPnP device as the scanner reports it (the Cling browser sample's wrapper): equal for the
 * same device, shown by its display name.
 */
public class DeviceDisplay {

	private Device device;

	public DeviceDisplay(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return device.equals(((DeviceDisplay) o).device);
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	@Override
	public String toString() {
		// Display a little star while the device is being loaded
		return device.isFullyHydrated() ? device.getDisplayString() : device.getDisplayString() + " *";
	}

}
