// Stand-in for Cling 1.x's org.teleal.cling.UpnpServiceImpl: a registry and a control point over the in-process
// stand-in network (org.teleal.cling.standin.LocalNetwork) instead of SSDP and HTTP.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.LocalNetwork;

public class UpnpServiceImpl implements UpnpService {

	private final Registry registry = new Registry();
	private final ControlPoint controlPoint = new ControlPoint(registry);
	private boolean shutdown;

	public UpnpServiceImpl() {
		LocalNetwork.attach(registry);
	}

	public Registry getRegistry() {
		return registry;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public synchronized void shutdown() {
		if (shutdown) return;
		shutdown = true;
		LocalNetwork.detach(registry);
		registry.shutdown();
	}

	public boolean isShutdown() {
		return shutdown;
	}
}
