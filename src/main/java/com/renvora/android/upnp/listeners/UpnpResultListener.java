/*
 * Callback through which a content directory listing delivers its result.
 */
package com.renvora.android.upnp.listeners;

import com.renvora.android.upnp.ContainerItemWrapper;

public interface UpnpResultListener {

	public void onContentDirectoryResult(ContainerItemWrapper cdrData);
	
}
