// Stand-in for Cling 1.x's org.teleal.cling.controlpoint.ControlPoint: searches the in-process stand-in network
// and executes action callbacks against the devices found there.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.LocalNetwork;

public class ControlPoint {

	private final Registry registry;

	public ControlPoint(Registry registry) {
		this.registry = registry;
	}

	public Registry getRegistry() {
		return registry;
	}

	/** Every device on the network answers: new ones are added to the registry, gone ones are removed. */
	public void search() {
		for (Device d : LocalNetwork.getDevices()) registry.addDevice(d);
		for (Device d : registry.getDevices()) {
			if (!LocalNetwork.isOnline(d)) registry.removeDevice(d);
		}
	}

	/** Runs the callback synchronously, as ActionCallback.run() does. */
	public void execute(ActionCallback callback) {
		callback.setControlPoint(this);
		callback.run();
	}
}
