// Stand-in for Cling 1.x's org.teleal.cling.model.meta.DeviceDetails: friendly name, base URL (may be null) and
// the manufacturer and model.
package org.teleal.cling.model.meta;

import java.net.URL;

/**
 * Flat manufacturer and model getters, unlike Cling, which groups them in ManufacturerDetails and
 * ModelDetails.
 */
public class DeviceDetails {

	private final URL baseURL;
	private final String friendlyName;
	private final String manufacturer;
	private final String modelName;
	private final String modelNumber;

	public DeviceDetails(URL baseURL, String friendlyName, String manufacturer, String modelName, String modelNumber) {
		this.baseURL = baseURL;
		this.friendlyName = friendlyName;
		this.manufacturer = manufacturer;
		this.modelName = modelName;
		this.modelNumber = modelNumber;
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelNumber() {
		return modelNumber;
	}
}
