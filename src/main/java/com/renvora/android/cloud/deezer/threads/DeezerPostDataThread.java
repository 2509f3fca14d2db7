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
		return post(params[0], "access_token", params[1], "track_id", params[2]);
	}

	/**
	 * Posts the form of names and values that follow each other (name, value, name, value...) to url.
	 */
	protected String post(String url, String... namesAndValues) {
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2)
			form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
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
