// Stand-in for Cling 1.x's org.teleal.cling.registry.Registry: the devices a UPnP stack knows, with listeners
// called synchronously on the thread that adds or removes a device.
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public class Registry {

	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();

	public Collection<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	public Collection<RemoteDevice> getRemoteDevices() {
		List<RemoteDevice> remote = new ArrayList<RemoteDevice>();
		for (Device d : devices) if (d instanceof RemoteDevice) remote.add((RemoteDevice) d);
		return remote;
	}

	public void addListener(RegistryListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(RegistryListener listener) {
		listeners.remove(listener);
	}

	public Collection<RegistryListener> getListeners() {
		return new ArrayList<RegistryListener>(listeners);
	}

	/** Adds a device not yet known and tells the listeners; a known one is left as it is. */
	public boolean addDevice(Device device) {
		if (device == null || devices.contains(device)) return false;
		devices.add(device);
		for (RegistryListener l : listeners) {
			if (device instanceof LocalDevice) l.localDeviceAdded(this, (LocalDevice) device);
			else l.remoteDeviceAdded(this, (RemoteDevice) device);
		}
		return true;
	}

	/** Removes a known device and tells the listeners. */
	public boolean removeDevice(Device device) {
		if (!devices.remove(device)) return false;
		for (RegistryListener l : listeners) {
			if (device instanceof LocalDevice) l.localDeviceRemoved(this, (LocalDevice) device);
			else l.remoteDeviceRemoved(this, (RemoteDevice) device);
		}
		return true;
	}

	public void removeAllRemoteDevices() {
		for (RemoteDevice d : getRemoteDevices()) removeDevice(d);
	}

	public void shutdown() {
		listeners.clear();
		devices.clear();
	}
}
