// Stand-in for Cling 1.x's org.teleal.cling.support.model.DIDLObject: an object of a ContentDirectory (id, parent,
// title, creator, resources, typed properties such as DIDLObject.Property.UPNP.ALBUM).
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Cling's DIDLObject, this stub keeps no UPnP class, restricted flag or write status. Its
 * id, parent, title and creator are final and set only by the constructor.
 */
public abstract class DIDLObject {

	public abstract static class Property<V> {

		private final V value;

		protected Property(V value) {
			this.value = value;
		}

		public V getValue() {
			return value;
		}

		public static class UPNP {

			public static class ALBUM extends Property<String> {
				public ALBUM(String value) {
					super(value);
				}
			}
		}
	}

	private final String id;
	private final String parentID;
	private final String title;
	private final String creator;
	private final List<Res> resources = new ArrayList<Res>();
	private final List<Property<?>> properties = new ArrayList<Property<?>>();

	protected DIDLObject(String id, String parentID, String title, String creator) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getTitle() {
		return title;
	}

	public String getCreator() {
		return creator;
	}

	public List<Res> getResources() {
		return resources;
	}

	public Res getFirstResource() {
		return resources.isEmpty() ? null : resources.get(0);
	}

	public DIDLObject addResource(Res res) {
		resources.add(res);
		return this;
	}

	public DIDLObject addProperty(Property<?> property) {
		properties.add(property);
		return this;
	}

	public List<Property<?>> getProperties() {
		return properties;
	}

	/** The value of the first property of that class, or null. */
	public <V> V getFirstPropertyValue(Class<? extends Property<V>> propertyClass) {
		for (Property<?> p : properties) {
			if (propertyClass.isInstance(p)) return propertyClass.cast(p).getValue();
		}
		return null;
	}
}
