// Stand-in for Cling 1.x's org.teleal.cling.support.model.container.Container: a folder of a ContentDirectory;
// its id is what Browse takes to list its children.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;

public class Container extends DIDLObject {

	private final Integer childCount;

	public Container(String id, String parentID, String title, String creator, Integer childCount) {
		super(id, parentID, title, creator);
		this.childCount = childCount;
	}

	public Integer getChildCount() {
		return childCount;
	}
}
