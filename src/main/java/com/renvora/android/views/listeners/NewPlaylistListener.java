/*
 * Callback that receives the name given for a new playlist.
 */
package com.renvora.android.views.listeners;

public interface NewPlaylistListener {

	public abstract void newPlaylist(String newPlaylist);

}
