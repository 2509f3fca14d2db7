// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.GetTransportInfo: the AVTransport action
// GetTransportInfo; received() gets the answer.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {

	public GetTransportInfo(Service service) {
		super(new ActionInvocation(service, "GetTransportInfo"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
	}

	@Override
	public void success(ActionInvocation invocation) {
		TransportInfo info = new TransportInfo(
				TransportState.valueOrCustomOf(String.valueOf(invocation.getOutput("CurrentTransportState"))),
				String.valueOf(invocation.getOutput("CurrentTransportStatus")),
				String.valueOf(invocation.getOutput("CurrentSpeed")));
		received(invocation, info);
	}

	public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
