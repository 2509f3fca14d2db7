// Stand-in for Cling 1.x's org.teleal.cling.model.types.DeviceType: e.g. urn:schemas-upnp-org:device:MediaRenderer:1.
package org.teleal.cling.model.types;

public class DeviceType {

	private final String namespace;
	private final String type;
	private final int version;

	public DeviceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	/**
	 * The one-argument form fills in the schemas-upnp-org namespace and version 1, as Cling's
	 * UDADeviceType does.
	 */
	public DeviceType(String type) {
		this("schemas-upnp-org", type, 1);
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":device:" + type + ":" + version;
	}
}
