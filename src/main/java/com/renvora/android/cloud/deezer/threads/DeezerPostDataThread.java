package com.renvora.android.cloud.deezer.threads;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Adds a track to the user's Deezer favourites. Params: {favourites URL, token, track id}.
 * Yields Deezer's answer ("true" on success), or the error text; never null.
 */
public class DeezerPostDataThread extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		HttpPost httpPost = new HttpPost(params[0]);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("access_token", params[1]));
		form.add(new BasicNameValuePair("track_id", params[2]));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (Exception e) {
			return e.toString();
		}
		return send(httpPost);
	}

	/**
	 * Runs the request and returns the body, or the exception text when it fails.
	 */
	protected String send(HttpUriRequest request) {
		try {
			return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
	}
}
