// Stand-in for Cling 1.x's org.teleal.cling.model.meta.Service: a service of a device, the names of its actions
// and its state variables.
package org.teleal.cling.model.meta;

import java.util.Arrays;
import java.util.List;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/**
 * Actions are kept as bare names, unlike Cling, whose Service holds Action objects with their
 * arguments.
 */
public class Service {

	private final ServiceType serviceType;
	private final ServiceId serviceId;
	private final List<String> actions;
	private final StateVariable[] stateVariables;
	private Device device;

	public Service(ServiceType serviceType, ServiceId serviceId, String[] actions, StateVariable[] stateVariables) {
		this.serviceType = serviceType;
		this.serviceId = serviceId;
		this.actions = Arrays.asList(actions == null ? new String[0] : actions);
		this.stateVariables = stateVariables == null ? new StateVariable[0] : stateVariables;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	public boolean hasAction(String name) {
		return actions.contains(name);
	}

	public String[] getActionNames() {
		return actions.toArray(new String[0]);
	}

	public StateVariable[] getStateVariables() {
		return stateVariables;
	}

	/** The state variable of this name, or null. */
	public StateVariable getStateVariable(String name) {
		for (StateVariable v : stateVariables) {
			if (v.getName().equals(name)) return v;
		}
		return null;
	}

	public Device getDevice() {
		return device;
	}

	void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public String toString() {
		return "(Service) " + serviceType + " " + serviceId;
	}
}
