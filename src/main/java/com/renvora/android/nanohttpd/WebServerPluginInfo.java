package com.renvora.android.nanohttpd;

/**
 * Web server plugin metadata
 */
public interface WebServerPluginInfo {

    /**
     * @return array of mime types
     */
    String[] getMimeTypes();

    /**
     * @param mimeType
     *            mime type
     * @return plugin class for this specific mime type
     */
    WebServerPlugin getWebServerPlugin(String mimeType);

    /**
     * @param mimeType
     *            mime type
     * @return array of index files (similar to index.html) for specific mime type
     */
    String[] getIndexFilesForMimeType(String mimeType);
}
