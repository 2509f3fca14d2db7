/*
 * Holds one ContentDirectory browse reply, its child containers and its items, so a listener gets
 * both together.
 */
package com.renvora.android.upnp;

import java.util.List;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class ContainerItemWrapper {
	public List<Container> containers;
	public List<Item> items;
}
