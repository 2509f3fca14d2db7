package com.renvora.android.cloud.deezer.threads;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GETs params[0] (getmp3androidsec.php?trackid=..&token=..) and yields the body, which is the
 * track's stream URL. Yields null when the request fails or the answer is not a URL (an error).
 */
public class GetDeezerMp3Thread extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		String streamUrl = null;
		try {
			streamUrl = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(params[0])).getEntity(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (streamUrl != null && !streamUrl.startsWith("http"))
			streamUrl = null;
		return streamUrl;
	}
}
