package com.renvora.android.cloud.deezer.threads;

/**
 * Adds a track to a Deezer playlist. Params: {playlist tracks URL, track id, token}, an order
 * that differs from the favourite threads. Yields "true" on success, or the error text; never null.
 */
public class AddTrackToDeezerPlaylistThread extends DeezerPostDataThread {
	@Override
	protected String doInBackground(String... params) {
		return post(params[0], "songs", params[1], "access_token", params[2]);
	}
}
