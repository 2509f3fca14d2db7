package com.renvora.android.cloud.deezer.threads;

/**
 * Makes a Deezer playlist. Params: {user playlists URL, title, token}. Yields Deezer's answer
 * ({"id":...} on success), or the error text; never null.
 */
public class CreateDeezerPlaylistThread extends DeezerPostDataThread {
	@Override
	protected String doInBackground(String... params) {
		return post(params[0], "title", params[1], "access_token", params[2]);
	}
}
