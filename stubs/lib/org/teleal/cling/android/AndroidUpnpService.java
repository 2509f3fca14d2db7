// Stand-in for Cling 1.x's org.teleal.cling.android.AndroidUpnpService: what the bound service's binder offers.
package org.teleal.cling.android;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

	UpnpService get();

	Registry getRegistry();

	ControlPoint getControlPoint();
}
