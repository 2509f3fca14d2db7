// Stand-in for Cling 1.x's org.teleal.cling.support.renderingcontrol.callback.GetVolume: the RenderingControl action
// GetVolume on the Master channel; received() gets the volume.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {

	public GetVolume(Service service) {
		super(new ActionInvocation(service, "GetVolume"));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
	}

	@Override
	public void success(ActionInvocation invocation) {
		Object volume = invocation.getOutput("CurrentVolume");
		received(invocation, volume == null ? 0 : Integer.parseInt(volume.toString()));
	}

	public abstract void received(ActionInvocation invocation, int currentVolume);
}
