// Stand-in for Cling 1.x's org.teleal.cling.support.model.BrowseFlag: browse an object's metadata or its children.
package org.teleal.cling.support.model;

public enum BrowseFlag {
	METADATA("BrowseMetadata"), DIRECT_CHILDREN("BrowseDirectChildren");

	private final String protocolString;

	BrowseFlag(String protocolString) {
		this.protocolString = protocolString;
	}

	@Override
	public String toString() {
		return protocolString;
	}

	/** The flag of this protocol string ("BrowseDirectChildren"), or null. */
	public static BrowseFlag valueOrNullOf(String s) {
		for (BrowseFlag f : values()) {
			if (f.protocolString.equals(s)) return f;
		}
		return null;
	}
}
