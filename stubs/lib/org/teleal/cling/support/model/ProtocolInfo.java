// Stand-in for Cling 1.x's org.teleal.cling.support.model.ProtocolInfo: protocol:network:contentFormat:additionalInfo,
// e.g. http-get:*:audio/mpeg:*. The content format is given back as a String here.
package org.teleal.cling.support.model;

public class ProtocolInfo {

	private final String protocol;
	private final String network;
	private final String contentFormat;
	private final String additionalInfo;

	public ProtocolInfo(String protocol, String network, String contentFormat, String additionalInfo) {
		this.protocol = protocol;
		this.network = network;
		this.contentFormat = contentFormat;
		this.additionalInfo = additionalInfo;
	}

	public ProtocolInfo(String s) {
		// Cling rejects a string without all four parts, but this stub fills missing parts with
		// "*", so "http-get" gives http-get:*:*:*.
		String[] p = s.split(":", 4);
		this.protocol = p[0];
		this.network = p.length > 1 ? p[1] : "*";
		this.contentFormat = p.length > 2 ? p[2] : "*";
		this.additionalInfo = p.length > 3 ? p[3] : "*";
	}

	public String getProtocol() {
		return protocol;
	}

	public String getNetwork() {
		return network;
	}

	public String getContentFormat() {
		return contentFormat;
	}

	public String getContentFormatMimeType() {
		return contentFormat;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	@Override
	public String toString() {
		return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
	}
}
