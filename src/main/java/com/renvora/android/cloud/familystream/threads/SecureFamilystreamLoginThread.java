package com.renvora.android.cloud.familystream.threads;

import android.os.AsyncTask;

import com.renvora.android.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SecureFamilystreamLoginThread extends AsyncTask<String, Integer, String>{
	private URL url; // The URL to connect to.
	private URLConnection urlConnection; // A connection to the URL.
	private InputStream in; // The byte stream.
	private String token;
	@Override
	protected String doInBackground(String... params) {
		try {
			    url = new URL("https://familystream.example:444/gettokensec.php?userlogin=" + params[0]);
			    
			    
			    // Create the connection.
			    urlConnection = url.openConnection();
			    
				// Get an inputstream for reading.
				in = urlConnection.getInputStream();
				
				token = Util.streamToString(in);
				
			} catch (IOException e) {
				e.printStackTrace();
		}
		return token;
	}
}
