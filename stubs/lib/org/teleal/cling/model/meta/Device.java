// Stand-in for Cling 1.x's org.teleal.cling.model.meta.Device (not generic here): a UPnP device with identity, type,
// details, icons and services. Always fully hydrated. getHandler() is the stand-in's own: the device side that
// answers the actions (org.teleal.cling.standin.ActionHandler).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.standin.ActionHandler;

public abstract class Device {

	private final DeviceIdentity identity;
	private final DeviceType type;
	private final DeviceDetails details;
	private final Icon[] icons;
	private final Service[] services;
	private final ActionHandler handler;

	protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons, Service[] services,
			ActionHandler handler) {
		this.identity = identity;
		this.type = type;
		this.details = details;
		this.icons = icons == null ? new Icon[0] : icons;
		this.services = services == null ? new Service[0] : services;
		this.handler = handler;
		for (Service s : this.services) s.setDevice(this);
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public Icon[] getIcons() {
		return icons;
	}

	public boolean hasIcons() {
		return icons.length > 0;
	}

	public Service[] getServices() {
		return services;
	}

	/** The service with this id, or null when the device does not offer it. */
	public Service findService(ServiceId serviceId) {
		for (Service s : services) {
			if (s.getServiceId().equals(serviceId)) return s;
		}
		return null;
	}

	public boolean isFullyHydrated() {
		return true;
	}

	public ActionHandler getHandler() {
		return handler;
	}

	/** Manufacturer, model name and model number, as far as known; else the friendly name. */
	public String getDisplayString() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { details.getManufacturer(), details.getModelName(), details.getModelNumber() }) {
			if (part != null && part.length() > 0) {
				if (sb.length() > 0) sb.append(' ');
				sb.append(part);
			}
		}
		return sb.length() > 0 ? sb.toString() : details.getFriendlyName();
	}

	@Override
	public String toString() {
		return "(" + getClass().getSimpleName() + ") " + type + " " + identity;
	}
}
