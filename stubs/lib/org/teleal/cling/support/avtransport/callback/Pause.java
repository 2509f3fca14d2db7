// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.Pause: the AVTransport action Pause.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

	public Pause(Service service) {
		super(new ActionInvocation(service, "Pause"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
