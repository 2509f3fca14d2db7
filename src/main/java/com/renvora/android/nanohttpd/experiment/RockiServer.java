/*
 * NanoHTTPD server that answers every request with the file named through setUri, whatever URI or
 * method the client sends.
 */
package com.renvora.android.nanohttpd.experiment;

import com.renvora.android.nanohttpd.NanoHTTPD;

import java.io.File;
import java.util.Map;

public class RockiServer extends NanoHTTPD {
	
	private File path;
	private String filename;
	
	public RockiServer(int port) {
		super(port, null);
	}
	
	public void setUri(File path, String filename) {
		this.path = path;
		this.filename = filename;
	}
	
	@Override @Deprecated
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		// The incoming URI and method are replaced by a GET for "/"+filename, so before setUri is
		// called the requested path is "/null".
		return super.serve("/"+filename, Method.GET, headers, parms, files);
	}
}
