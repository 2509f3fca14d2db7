// Stand-in for Cling 1.x's org.teleal.cling.controlpoint.ActionCallback: run() hands the action to the addressed
// stand-in device (its ActionHandler) on the calling thread, then calls success(), or failure() when there is no
// service, the device is gone, it lacks the action or it refuses it. Both have been called when run() returns.
package org.teleal.cling.controlpoint;

import java.util.Map;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.standin.LocalNetwork;

/**
 * Cling sends a remote device's action as a SOAP request over HTTP, but this stub's run() hands
 * every action to the device's in-process handler on the calling thread. It then reports success
 * or failure synchronously, and it still throws when no control point is set.
 */
public abstract class ActionCallback implements Runnable {

	protected final ActionInvocation actionInvocation;
	protected ControlPoint controlPoint;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
		this(actionInvocation);
		this.controlPoint = controlPoint;
	}

	public ActionInvocation getActionInvocation() {
		return actionInvocation;
	}

	public synchronized ControlPoint getControlPoint() {
		return controlPoint;
	}

	public synchronized ActionCallback setControlPoint(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
		return this;
	}

	public void run() {
		if (getControlPoint() == null) throw new IllegalStateException("Callback must be executed through a ControlPoint");
		Service service = actionInvocation.getService();
		Device device = service == null ? null : service.getDevice();
		if (service == null) {
			fail(new ActionException(401, "No such service on the device"), null);
			return;
		}
		if (device == null || device.getHandler() == null || !LocalNetwork.isOnline(device)) {
			fail(new ActionException(0, "Device unreachable"), new UpnpResponse(404, "Not Found"));
			return;
		}
		if (!service.hasAction(actionInvocation.getActionName())) {
			fail(new ActionException(401, "Invalid Action " + actionInvocation.getActionName()), new UpnpResponse(500, "Internal Server Error"));
			return;
		}
		Map<String, Object> output;
		try {
			output = device.getHandler().handle(service.getServiceType().getType(), actionInvocation.getActionName(), actionInvocation.getInputMap());
		} catch (ActionException ex) {
			fail(ex, new UpnpResponse(500, "Internal Server Error"));
			return;
		} catch (RuntimeException ex) {
			fail(new ActionException(501, "Action Failed: " + ex), new UpnpResponse(500, "Internal Server Error"));
			return;
		}
		actionInvocation.setOutput(output);
		success(actionInvocation);
	}

	private void fail(ActionException ex, UpnpResponse response) {
		actionInvocation.setFailure(ex);
		failure(actionInvocation, response, createDefaultFailureMessage(actionInvocation, response));
	}

	protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse operation) {
		String msg = "Error: ";
		if (invocation.getFailure() != null) msg += invocation.getFailure().getMessage();
		if (operation != null) msg += " (HTTP response was: " + operation.getResponseDetails() + ")";
		return msg;
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

	@Override
	public String toString() {
		return "(ActionCallback) " + actionInvocation;
	}
}
