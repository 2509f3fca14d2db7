package com.renvora.android.nanohttpd;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The app's embedded HTTP server, on org.nanohttpd: a server on a port with an optional root folder whose files
 * serve() answers, with byte ranges. Subclasses override serve().
 *
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	private static final String TAG = "NanoHTTPD";

	private final File rootDir;

	/**
	 * @param port the port to listen on, on all interfaces (0 picks a free one)
	 * @param rootDir the folder served by serve(), or null to serve nothing
	 */
	public NanoHTTPD(int port, File rootDir) {
		super(port);
		this.rootDir = rootDir;
	}

	/**
	 * Serves the file under the root folder that the URI names; 404 without a root or outside it.
	 */
	@Override
	@Deprecated
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		if (rootDir == null || uri == null)
			return notFound();
		try {
			File root = rootDir.getCanonicalFile();
			File file = new File(root, uri).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
				return notFound();
			return serveFile(file, getMimeTypeForFile(file.getName()), headers);
		} catch (IOException e) {
			Log.e(TAG, "Cannot serve " + uri, e);
			return notFound();
		}
	}

	/**
	 * Answers with the file: 200 and the whole file, or for a Range header 206 with the bytes asked for and their
	 * Content-Range (416 if the range lies outside the file).
	 */
	protected Response serveFile(File file, String mimeType, Map<String, String> headers) {
		if (file == null || !file.isFile())
			return notFound();
		long fileLength = file.length();
		String range = headers == null ? null : headers.get("range");
		try {
			if (range == null || !range.startsWith("bytes=") || range.indexOf(',') >= 0) {
				Response r = newFixedLengthResponse(Response.Status.OK, mimeType, new FileInputStream(file), fileLength);
				r.addHeader("Accept-Ranges", "bytes");
				return r;
			}
			String spec = range.substring("bytes=".length()).trim();
			int minus = spec.indexOf('-');
			long start;
			long end;
			if (minus < 0) {
				return unsatisfiable(fileLength);
			} else if (minus == 0) {
				long suffix = Long.parseLong(spec.substring(1).trim());
				start = Math.max(0, fileLength - suffix);
				end = fileLength - 1;
			} else {
				start = Long.parseLong(spec.substring(0, minus).trim());
				String last = spec.substring(minus + 1).trim();
				end = last.length() == 0 ? fileLength - 1 : Math.min(Long.parseLong(last), fileLength - 1);
			}
			if (start >= fileLength || start > end)
				return unsatisfiable(fileLength);

			long length = end - start + 1;
			InputStream in = new FileInputStream(file);
			long skipped = 0;
			while (skipped < start) {
				long n = in.skip(start - skipped);
				if (n <= 0)
					break;
				skipped += n;
			}
			Response r = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, in, length);
			r.addHeader("Accept-Ranges", "bytes");
			r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLength);
			return r;
		} catch (NumberFormatException e) {
			return unsatisfiable(fileLength);
		} catch (IOException e) {
			Log.e(TAG, "Cannot read " + file, e);
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Cannot read file");
		}
	}

	private static Response unsatisfiable(long fileLength) {
		Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
		r.addHeader("Content-Range", "bytes */" + fileLength);
		return r;
	}

	private static Response notFound() {
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
	}
}
