// Stand-in for Cling 1.x's org.teleal.cling.support.model.item.Item: a leaf object of a ContentDirectory.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

	public Item(String id, String parentID, String title, String creator) {
		super(id, parentID, title, creator);
	}
}
