// Stand-in for Cling 1.x's org.teleal.cling.model.action.ActionInvocation: one call of an action on a service, with
// its input and, once run, its output or failure.
package org.teleal.cling.model.action;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Service;

/**
 * Built from a service and an action name and holding raw values; Cling takes an Action and
 * rejects undeclared argument names.
 */
public class ActionInvocation {

	private final Service service;
	private final String actionName;
	private final Map<String, Object> input = new LinkedHashMap<String, Object>();
	private final Map<String, Object> output = new LinkedHashMap<String, Object>();
	private ActionException failure;

	public ActionInvocation(Service service, String actionName) {
		this.service = service;
		this.actionName = actionName;
	}

	public Service getService() {
		return service;
	}

	public String getActionName() {
		return actionName;
	}

	public void setInput(String name, Object value) {
		input.put(name, value);
	}

	public Object getInput(String name) {
		return input.get(name);
	}

	public Map<String, Object> getInputMap() {
		return Collections.unmodifiableMap(input);
	}

	public void setOutput(Map<String, Object> values) {
		output.clear();
		if (values != null) output.putAll(values);
	}

	public Object getOutput(String name) {
		return output.get(name);
	}

	public Map<String, Object> getOutputMap() {
		return Collections.unmodifiableMap(output);
	}

	public ActionException getFailure() {
		return failure;
	}

	public void setFailure(ActionException failure) {
		this.failure = failure;
	}

	@Override
	public String toString() {
		return "(ActionInvocation) " + actionName + " " + input;
	}
}
