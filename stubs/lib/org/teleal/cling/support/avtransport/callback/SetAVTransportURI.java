// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.SetAVTransportURI: the AVTransport action
// SetAVTransportURI (URI and its DIDL-Lite metadata).
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

	public SetAVTransportURI(Service service, String uri) {
		this(service, uri, null);
	}

	public SetAVTransportURI(Service service, String uri, String metadata) {
		super(new ActionInvocation(service, "SetAVTransportURI"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("CurrentURI", uri);
		getActionInvocation().setInput("CurrentURIMetaData", metadata);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
