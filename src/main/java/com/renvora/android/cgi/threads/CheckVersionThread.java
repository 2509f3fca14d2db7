/*
 * Fetches a Rocki's version string off the UI thread; params[0] is its IP address.
 */
package com.renvora.android.cgi.threads;

import android.os.AsyncTask;

import com.renvora.android.cgi.CGIController;

public class CheckVersionThread extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		return CGIController.GetVersion(params[0]);
	}
}
