package com.renvora.android.cloud.deezer.threads;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Makes a Deezer playlist. Params: {user playlists URL, title, token}. Yields Deezer's answer
 * ({"id":...} on success), or the error text; never null.
 */
public class CreateDeezerPlaylistThread extends DeezerPostDataThread {
	@Override
	protected String doInBackground(String... params) {
		HttpPost httpPost = new HttpPost(params[0]);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("title", params[1]));
		form.add(new BasicNameValuePair("access_token", params[2]));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (Exception e) {
			return e.toString();
		}
		return send(httpPost);
	}
}
