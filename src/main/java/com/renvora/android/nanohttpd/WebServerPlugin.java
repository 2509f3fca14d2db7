package com.renvora.android.nanohttpd;

import java.io.File;
import java.util.Map;

/**
 * Web server plugin for specific mime-type
 */
public interface WebServerPlugin {

    /**
     * Dependency injection hook
     *
     * @param parms
     *            parameter list (same as from WebServer for the 'serve' method)
     */
    void initialize(Map<String, String> parms);

    /**
     * Check if this plugin can serve the desired uri
     *
     * @param uri
     *            uri
     * @param homeDir
     *            home directory
     * @return true = uri can be served by the plugin
     */
    boolean canServeUri(String uri, File homeDir);

    /**
     * Serve the desired uri
     *
     * @param uri
     *            uri
     * @param header
     *            header parameters
     * @param homeDir
     *            home directory
     * @param mime
     *            desired mime type
     * @return response
     */
    NanoHTTPD.Response serveFile(String uri, Map<String, String> header, File homeDir, String mime);

}
