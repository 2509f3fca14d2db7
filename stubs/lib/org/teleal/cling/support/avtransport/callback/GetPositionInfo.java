// Stand-in for Cling 1.x's org.teleal.cling.support.avtransport.callback.GetPositionInfo: the AVTransport action
// GetPositionInfo; received() gets the answer.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

	public GetPositionInfo(Service service) {
		super(new ActionInvocation(service, "GetPositionInfo"));
		// Cling sends an UnsignedIntegerFourBytes here, not a Long.
		getActionInvocation().setInput("InstanceID", 0L);
	}

	@Override
	public void success(ActionInvocation invocation) {
		Object track = invocation.getOutput("Track");
		PositionInfo info = new PositionInfo(
				track == null ? 0 : Long.parseLong(track.toString()),
				(String) invocation.getOutput("TrackDuration"),
				(String) invocation.getOutput("TrackMetaData"),
				(String) invocation.getOutput("TrackURI"),
				(String) invocation.getOutput("RelTime"),
				(String) invocation.getOutput("AbsTime"));
		received(invocation, info);
	}

	public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
