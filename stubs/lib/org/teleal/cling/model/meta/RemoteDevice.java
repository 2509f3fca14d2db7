// Stand-in for Cling 1.x's org.teleal.cling.model.meta.RemoteDevice: a device seen on the (stand-in) network.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.standin.ActionHandler;

public class RemoteDevice extends Device {

	public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
			Service[] services, ActionHandler handler) {
		super(identity, type, details, icons, services, handler);
	}

	@Override
	public RemoteDeviceIdentity getIdentity() {
		return (RemoteDeviceIdentity) super.getIdentity();
	}
}
