// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.Seek: the AVTransport action Seek (unit and
// target, e.g. REL_TIME "00:01:05").
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

	public Seek(Service service, SeekMode mode, String target) {
		super(new ActionInvocation(service, "Seek"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Unit", mode.name());
		getActionInvocation().setInput("Target", target);
	}

	public Seek(Service service, String relativeTimeTarget) {
		this(service, SeekMode.REL_TIME, relativeTimeTarget);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
