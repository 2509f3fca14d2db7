package com.renvora.android.cloud.deezer.threads;

import android.net.Uri;

import org.apache.http.client.methods.HttpDelete;

/**
 * Removes a track from the user's Deezer favourites. Params: {favourites URL, token, track id}.
 * Yields Deezer's answer ("true" on success), or the error text; never null.
 */
public class DeezerDeleteDataThread extends DeezerPostDataThread {
	@Override
	protected String doInBackground(String... params) {
		String url = Uri.parse(params[0]).buildUpon()
				.appendQueryParameter("access_token", params[1])
				.appendQueryParameter("track_id", params[2]).build().toString();
		return send(new HttpDelete(url));
	}
}
