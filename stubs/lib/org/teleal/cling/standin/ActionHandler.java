// Stand-in only (no Cling counterpart): the device side of the stand-in UPnP stack. A stand-in device implements it;
// ActionCallback.run() hands it each action addressed to the device, in place of a SOAP request.
package org.teleal.cling.standin;

import java.util.Map;

import org.teleal.cling.model.action.ActionException;

public interface ActionHandler {

	/**
	 * @param serviceType the service's type, e.g. "AVTransport", "RenderingControl", "ContentDirectory"
	 * @param actionName the action, e.g. "Play"
	 * @param input the action's input arguments by name
	 * @return the output arguments by name (may be empty)
	 * @throws ActionException when the device refuses the action (a UPnP error code and text)
	 */
	Map<String, Object> handle(String serviceType, String actionName, Map<String, Object> input) throws ActionException;
}
