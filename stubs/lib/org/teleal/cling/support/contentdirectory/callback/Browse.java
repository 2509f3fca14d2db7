// Stand-in for Cling 1.x's org.teleal.cling.support.contentdirectory.callback.Browse: the ContentDirectory action
// Browse; the device answers a DIDLContent as its "Result" output, which received() gets. updateStatus() follows
// the call: LOADING, then OK or NO_CONTENT.
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;

public abstract class Browse extends ActionCallback {

	public enum Status {
		NO_CONTENT("No Content"), LOADING("Loading..."), OK("OK");

		private final String defaultMessage;

		Status(String defaultMessage) {
			this.defaultMessage = defaultMessage;
		}

		public String getDefaultMessage() {
			return defaultMessage;
		}
	}

	public Browse(Service service, String objectID, BrowseFlag flag) {
		this(service, objectID, flag, "*", 0, 999L);
	}

	public Browse(Service service, String objectID, BrowseFlag flag, String filter, long firstResult, Long maxResults) {
		super(new ActionInvocation(service, "Browse"));
		getActionInvocation().setInput("ObjectID", objectID);
		getActionInvocation().setInput("BrowseFlag", flag.toString());
		getActionInvocation().setInput("Filter", filter);
		getActionInvocation().setInput("StartingIndex", firstResult);
		getActionInvocation().setInput("RequestedCount", maxResults == null ? 999L : maxResults);
		getActionInvocation().setInput("SortCriteria", "");
	}

	@Override
	public void run() {
		updateStatus(Status.LOADING);
		super.run();
	}

	@Override
	public void success(ActionInvocation invocation) {
		// Cling parses Result as DIDL-Lite XML text, but this stub wants the device to return a
		// DIDLContent object. It sends anything else, XML text included, to failure.
		Object result = invocation.getOutput("Result");
		if (!(result instanceof DIDLContent)) {
			failure(invocation, null, "Error: can't read the Browse result " + result);
			return;
		}
		DIDLContent didl = (DIDLContent) result;
		received(invocation, didl);
		updateStatus(didl.getCount() == 0 ? Status.NO_CONTENT : Status.OK);
	}

	public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

	public abstract void updateStatus(Status status);
}
