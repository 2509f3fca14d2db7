// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.Play: the AVTransport action Play (speed 1).
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

	public Play(Service service) {
		this(service, "1");
	}

	public Play(Service service, String speed) {
		super(new ActionInvocation(service, "Play"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Speed", speed);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
