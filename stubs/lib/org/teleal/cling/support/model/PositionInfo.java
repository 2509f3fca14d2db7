// Stand-in for Cling 1.x's org.teleal.cling.support.model.PositionInfo: the answer of GetPositionInfo, times as
// UPnP strings with their values in seconds.
package org.teleal.cling.support.model;

import org.teleal.cling.model.ModelUtil;

public class PositionInfo {

	/**
	 * Cling keeps the track number as an UnsignedIntegerFourBytes, but this stub keeps a plain
	 * long.
	 */
	private final long track;
	private final String trackDuration;
	private final String trackMetaData;
	private final String trackURI;
	private final String relTime;
	private final String absTime;

	public PositionInfo(long track, String trackDuration, String trackMetaData, String trackURI, String relTime,
			String absTime) {
		this.track = track;
		this.trackDuration = trackDuration;
		this.trackMetaData = trackMetaData;
		this.trackURI = trackURI;
		this.relTime = relTime;
		this.absTime = absTime;
	}

	public long getTrack() {
		return track;
	}

	public String getTrackDuration() {
		return trackDuration;
	}

	public String getTrackMetaData() {
		return trackMetaData;
	}

	public String getTrackURI() {
		return trackURI;
	}

	public String getRelTime() {
		return relTime;
	}

	public String getAbsTime() {
		return absTime;
	}

	public long getTrackDurationSeconds() {
		return ModelUtil.fromTimeString(trackDuration);
	}

	public long getTrackElapsedSeconds() {
		return ModelUtil.fromTimeString(relTime);
	}
}
