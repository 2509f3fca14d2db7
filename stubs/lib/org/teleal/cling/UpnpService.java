// Stand-in for Cling 1.x's org.teleal.cling.UpnpService: the UPnP stack of this process, without a network.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpService {

	Registry getRegistry();

	ControlPoint getControlPoint();

	void shutdown();
}
