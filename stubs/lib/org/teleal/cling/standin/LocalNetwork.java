// Stand-in only (no Cling counterpart): the "LAN" of this process. Stand-in devices join it when they start and
// leave it when they stop; each running stand-in UPnP stack (its Registry) hears of them as SSDP alive/byebye
// would tell it, and ControlPoint.search() finds every device that is on it.
package org.teleal.cling.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.Registry;

public final class LocalNetwork {

	private static final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private static final List<Registry> registries = new CopyOnWriteArrayList<Registry>();

	private LocalNetwork() {
	}

	/** A device comes online and announces itself to every running registry. */
	public static void join(Device device) {
		if (!devices.contains(device)) devices.add(device);
		for (Registry r : registries) r.addDevice(device);
	}

	/** A device goes offline; every registry that holds it drops it. */
	public static void leave(Device device) {
		devices.remove(device);
		for (Registry r : registries) r.removeDevice(device);
	}

	public static boolean isOnline(Device device) {
		return devices.contains(device);
	}

	public static List<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	public static void attach(Registry registry) {
		if (!registries.contains(registry)) registries.add(registry);
	}

	public static void detach(Registry registry) {
		registries.remove(registry);
	}
}
