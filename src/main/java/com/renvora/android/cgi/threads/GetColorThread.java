/*
 * Fetches a Rocki's current color string in the background; params[0] is the IP address.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class GetColorThread extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		return CGIController.GetColor(params[0]);
	}
}
