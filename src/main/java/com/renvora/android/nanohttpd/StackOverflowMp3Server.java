package com.renvora.android.nanohttpd;

import android.util.Log;

import java.io.File;
import java.util.Map;

/**
 * Streams the one audio file it is given, whatever the URI, to UPnP renderers: with its MIME type and byte ranges
 * so that the renderer can seek. setMusicPath switches to the next track.
 *
 */
public class StackOverflowMp3Server extends NanoHTTPD {

	private static final String TAG = "StackOverflowMp3Server";

	private volatile String musicPath;
	private volatile String mimeType;

	public StackOverflowMp3Server(int port) {
		super(port, null);
	}

	public void setMusicPath(String path, String mimeType) {
		this.musicPath = path;
		this.mimeType = mimeType;
	}

	@Override
	@Deprecated
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		String path = musicPath;
		String mime = mimeType;
		if (path == null) {
			Log.w(TAG, "No music path set for " + uri);
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No track");
		}
		if (mime == null)
			mime = getMimeTypeForFile(path);
		return serveFile(new File(path), mime, headers);
	}
}
