// Stand-in for Cling 1.x's org.teleal.cling.model.meta.DeviceIdentity: the device's UDN (uuid:...).
package org.teleal.cling.model.meta;

public class DeviceIdentity {

	private final String udn;

	public DeviceIdentity(String udn) {
		this.udn = udn;
	}

	public String getUdn() {
		return udn;
	}

	@Override
	public String toString() {
		return udn;
	}
}
