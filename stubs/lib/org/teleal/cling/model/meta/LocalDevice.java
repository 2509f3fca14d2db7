// Stand-in for Cling 1.x's org.teleal.cling.model.meta.LocalDevice: a device hosted by this UPnP stack itself.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.standin.ActionHandler;

public class LocalDevice extends Device {

	public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
			Service[] services, ActionHandler handler) {
		super(identity, type, details, icons, services, handler);
	}
}
