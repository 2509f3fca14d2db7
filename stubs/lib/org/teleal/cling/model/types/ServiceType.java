// Stand-in for Cling 1.x's org.teleal.cling.model.types.ServiceType: e.g. urn:schemas-upnp-org:service:AVTransport:1.
package org.teleal.cling.model.types;

public class ServiceType {

	private final String namespace;
	private final String type;
	private final int version;

	public ServiceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	/**
	 * The one-argument form fills in the schemas-upnp-org namespace and version 1, as Cling's
	 * UDAServiceType does.
	 */
	public ServiceType(String type) {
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
		return "urn:" + namespace + ":service:" + type + ":" + version;
	}
}
