// Stand-in for Cling 1.x's org.teleal.cling.model.meta.RemoteDeviceIdentity: UDN plus the URL of the device's
// descriptor (its host is the device's address).
package org.teleal.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity extends DeviceIdentity {

	private final URL descriptorURL;

	public RemoteDeviceIdentity(String udn, URL descriptorURL) {
		super(udn);
		this.descriptorURL = descriptorURL;
	}

	public URL getDescriptorURL() {
		return descriptorURL;
	}

	@Override
	public String toString() {
		return getUdn() + " " + descriptorURL;
	}
}
