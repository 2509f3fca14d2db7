/*
 * Callback that receives the Playlist a user picks from a list.
 */
package com.renvora.android.views.listeners;

import com.renvora.android.objects.Playlist;

public interface PlaylistSelectListener {

	void itemSelected(Playlist selectedPlaylist);

}
