// Stand-in for Cling 1.x's org.teleal.cling.support.model.TransportState: the AVTransport transport states.
package org.teleal.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

	/** The state of this name; CUSTOM for any other. */
	public static TransportState valueOrCustomOf(String s) {
		try {
			return valueOf(s);
		} catch (RuntimeException e) {
			return CUSTOM;
		}
	}
}
