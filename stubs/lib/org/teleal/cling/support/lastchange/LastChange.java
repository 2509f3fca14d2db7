// Stand-in for Cling 1.x's org.teleal.cling.support.lastchange.LastChange: only a holder of a LastChange event
// text; the app keeps a field of this type and reads nothing from it.
package org.teleal.cling.support.lastchange;

public class LastChange {

	private final String xml;

	public LastChange(String xml) {
		this.xml = xml;
	}

	@Override
	public String toString() {
		return xml;
	}
}
