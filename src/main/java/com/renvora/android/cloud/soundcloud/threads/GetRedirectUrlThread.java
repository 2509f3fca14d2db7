/*
 * Fetches one URL on a background thread without following redirects and parses the response body
 * as JSON into a SoundCloudRedirect, yielding null when the request or parsing fails.
 */
package com.renvora.android.cloud.soundcloud.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.renvora.android.cloud.soundcloud.SoundCloudRedirect;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetRedirectUrlThread extends AsyncTask<String, Void, SoundCloudRedirect> {

	@Override
	protected SoundCloudRedirect doInBackground(String... url) {
		Log.e("REDIRECTURL", url[0]);
	 	HttpClient httpclient = new DefaultHttpClient();
	 	// Turns off automatic redirect handling so the body of the first response itself is read
	 	// rather than the redirect target's.
	 	httpclient.getParams().setParameter("http.protocol.handle-redirects",false);
		HttpGet httpget = new HttpGet(url[0]);
		String responseStr = null;
		SoundCloudRedirect redir = null;
		try {
			HttpResponse response = httpclient.execute(httpget);
			responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.e("REDIRECTURL", responseStr);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Any request failure leaves responseStr null, so parsing is skipped and null is returned;
		// malformed JSON also ends in null.
		if (responseStr != null) {
			try {
				Gson gson = new Gson();
				redir = gson.fromJson(responseStr, SoundCloudRedirect.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return redir;
	}
}
