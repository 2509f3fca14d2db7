// Stand-in for Cling 1.x's org.teleal.cling.support.model.TransportInfo: the answer of GetTransportInfo.
package org.teleal.cling.support.model;

public class TransportInfo {

	private final TransportState currentTransportState;
	/**
	 * Cling types this status as a TransportStatus enum, but the stub keeps a plain string.
	 */
	private final String currentTransportStatus;
	private final String currentSpeed;

	public TransportInfo(TransportState currentTransportState, String currentTransportStatus, String currentSpeed) {
		this.currentTransportState = currentTransportState;
		this.currentTransportStatus = currentTransportStatus;
		this.currentSpeed = currentSpeed;
	}

	public TransportInfo(TransportState currentTransportState) {
		this(currentTransportState, "OK", "1");
	}

	public TransportState getCurrentTransportState() {
		return currentTransportState;
	}

	public String getCurrentTransportStatus() {
		return currentTransportStatus;
	}

	public String getCurrentSpeed() {
		return currentSpeed;
	}
}
