/*
 * Fetches a login token in the background. The single parameter is appended to a fixed HTTPS
 * address as the userlogin query value, and the whole response body is returned as text.
 */
package com.renvora.android.cloud.deezer.threads;

import android.os.AsyncTask;

import com.renvora.android.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SecureDeezerLoginThread extends AsyncTask<String, Integer, String> {
	private URL url;
	private URLConnection urlConnection;
	private InputStream in;
	private String token;
	
	@Override
	protected String doInBackground(String... params) {
		try {
			url = new URL("https://tokens.example:443/gettokensec.php?userlogin=" + params[0]);
			urlConnection = url.openConnection();				
			in = urlConnection.getInputStream();
			token = Util.streamToString(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return token;
	}
	
}
