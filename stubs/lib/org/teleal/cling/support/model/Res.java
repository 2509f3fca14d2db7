// Stand-in for Cling 1.x's org.teleal.cling.support.model.Res: a resource of a DIDL object (its URL, protocol info,
// size and duration "H:MM:SS").
package org.teleal.cling.support.model;

public class Res {

	private final ProtocolInfo protocolInfo;
	private final Long size;
	private final String duration;
	private final String value;

	public Res(ProtocolInfo protocolInfo, Long size, String duration, String value) {
		this.protocolInfo = protocolInfo;
		this.size = size;
		this.duration = duration;
		this.value = value;
	}

	public ProtocolInfo getProtocolInfo() {
		return protocolInfo;
	}

	public Long getSize() {
		return size;
	}

	public String getDuration() {
		return duration;
	}

	public String getValue() {
		return value;
	}
}
