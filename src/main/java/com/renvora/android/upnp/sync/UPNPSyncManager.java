package com.renvora.android.upnp.sync;

/**
 * Sync operations for UPNP renderers. None of them are implemented; each reports false.
 */
public class UPNPSyncManager{

	/**
	 * The url argument is ignored and nothing is sent to any renderer.
	 */
	public boolean syncSetUrl(String url) {
		return false;
	}

	public boolean syncPause() {
		return false;
	}

	public boolean syncPlay() {
		return false;
	}

	public boolean getProtocolInfo() {
		return false;
	}

	public boolean getPlayerState() {
		return false;
	}
}
