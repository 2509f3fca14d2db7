// Stand-in for Cling 1.x's org.teleal.cling.model.meta.Icon: a device icon with its image bytes.
package org.teleal.cling.model.meta;

import java.net.URI;

public class Icon {

	private final String mimeType;
	private final int width;
	private final int height;
	private final int depth;
	private final URI uri;
	private final byte[] data;

	public Icon(String mimeType, int width, int height, int depth, URI uri, byte[] data) {
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.uri = uri;
		this.data = data == null ? new byte[0] : data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDepth() {
		return depth;
	}

	public URI getUri() {
		return uri;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return "Icon(" + width + "x" + height + ", " + mimeType + ") " + uri;
	}
}
