// Stand-in for Cling 1.x's org.teleal.cling.support.renderingcontrol.callback.SetVolume: the RenderingControl
// action SetVolume on the Master channel.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

	public SetVolume(Service service, long newVolume) {
		super(new ActionInvocation(service, "SetVolume"));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
		// Cling checks the range through UnsignedIntegerTwoBytes, but this stub accepts any long.
		getActionInvocation().setInput("DesiredVolume", newVolume);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
