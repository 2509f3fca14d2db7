// Stand-in for Cling 1.x's org.teleal.cling.model.types.UDAServiceId: a ServiceId in the upnp-org namespace.
package org.teleal.cling.model.types;

public class UDAServiceId extends ServiceId {

	public UDAServiceId(String id) {
		super("upnp-org", id);
	}
}
